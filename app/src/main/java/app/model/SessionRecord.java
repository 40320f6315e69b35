/*
 * Parcelable holder for a named, tagged session with start and end times and an enabled flag.
 * writeToParcel and the Parcel constructor must use the same field order (name, tag, enabled,
 * start, end). CREATOR calls that constructor to rebuild instances on the receiving side.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionRecord implements Parcelable {
    public static final Parcelable.Creator<SessionRecord> CREATOR
            = new Parcelable.Creator<SessionRecord>() {
        @Override
        public SessionRecord createFromParcel(Parcel source) {
            return new SessionRecord(source);
        }

        @Override
        public SessionRecord[] newArray(int size) {
            return new SessionRecord[size];
        }
    };
    private String name;
    private long startTime;
    private long endTime;
    private boolean enabled;
    private String tag;

    public SessionRecord() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side misreads
     * every later field.
     */
    protected SessionRecord(Parcel source) {
        name = source.readString();
        tag = source.readString();
        // Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        enabled = source.readByte() != 0;
        startTime = source.readLong();
        endTime = source.readLong();
    }

    public String getName() {
        return name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTag() {
        return this.tag;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are flattened into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.tag);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
    }
}
