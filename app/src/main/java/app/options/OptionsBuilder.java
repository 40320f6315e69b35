/*
 * Holds eight option values in plain fields. Each setter stores its argument without any check and
 * returns this, so calls can chain, as in new OptionsBuilder().setTitle(t).setRatio(0.5f), and the
 * getters return the stored values.
 */
package app.options;

/**
 * Builder that holds the option values and returns itself from each setter.
 */
public class OptionsBuilder {
    /**
     * Fields start at Java defaults: null for the strings, 0 for the ints and 0.0f for ratio, so a
     * getter called before its setter returns that default.
     */
    private String title;
    private float ratio;
    private int count;
    private String summary;
    private String hint;
    private String footer;
    private String subtitle;
    private int priority;

    /**
     * Returns the title of the option.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the ratio.
     */
    public OptionsBuilder setRatio(float value) {
        // Any float is kept as given, including negative, NaN or infinite values.
        this.ratio = value;
        return this;
    }

    public OptionsBuilder setCount(int value) {
        this.count = value;
        return this;
    }

    /**
     * A null title is stored as is and later returned by getTitle.
     */
    public OptionsBuilder setTitle(String value) {
        this.title = value;
        return this;
    }

    public float getRatio() {
        return ratio;
    }

    public OptionsBuilder setPriority(int value) {
        this.priority = value;
        return this;
    }

    public OptionsBuilder setHint(String value) {
        this.hint = value;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public OptionsBuilder setSummary(String value) {
        this.summary = value;
        return this;
    }

    public String getSummary() {
        return summary;
    }

    public OptionsBuilder setFooter(String value) {
        this.footer = value;
        return this;
    }

    public String getFooter() {
        return footer;
    }

    public OptionsBuilder setSubtitle(String value) {
        this.subtitle = value;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getPriority() {
        return priority;
    }
}
