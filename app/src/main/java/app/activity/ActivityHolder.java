/*
 * Process-wide singleton keeping a weak reference to one Activity, so callers can reach the
 * current activity without preventing it from being garbage-collected.
 */
package app.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {

    private static ActivityHolder instance = new ActivityHolder();

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        return instance;
    }

    private WeakReference<Activity> activity;

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        if (activity != null) {
            return activity.get();
        }
        // Null until setActivity is first called.
        return null;
    }
}
