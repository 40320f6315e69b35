/*
 * Application subclass that, from API 14 on, listens to activity lifecycle events. Each created or
 * resumed activity becomes the ActivityHolder's current one. Created activities are also appended
 * to a static list of weak references, and destroyed ones are removed from it. finishAll walks
 * that list, finishes the tracked activities and then empties it.
 */
package app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTrackingApplication extends Application {
    /**
     * Static, so it is shared across instances; entries are weak so the list alone does not keep
     * destroyed activities reachable.
     */
    private static List<WeakReference<Activity>> activities = new ArrayList<>();

    private void registerLifecycleCallbacks() {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)) return; // lifecycle callbacks need API 14

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity,
                                          Bundle savedInstanceState) {
                ActivityHolder.getInstance().setActivity(activity);
                activities.add(new WeakReference<Activity>(activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityHolder.getInstance().setActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                WeakReference<Activity> wAct = null;
                // Scans newest first and stops at the first entry whose referent is this activity;
                // with no match, wAct stays null and remove(null) removes nothing, since only
                // non-null references are ever added.
                for (int i = activities.size() - 1; i >= 0; i--) {
                    WeakReference<Activity> wActivity = activities.get(i);
                    if (wActivity.get() == activity) {
                        wAct = wActivity;
                        break;
                    }
                }
                activities.remove(wAct);
            }
        });
    }

    public void finishAll() {
        // Finishes tracked activities in creation order, then clears the list so tracking starts
        // empty for later creations.
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            if (activities.get(i) != null) {
                activities.get(i).get().finish();
            }
        }
        activities.clear();
    }

    public List<WeakReference<Activity>> getActivities() {
        return activities;
    }

    @TargetApi(14)
    @Override
    public void onCreate() {
        super.onCreate();
        registerLifecycleCallbacks();
    }
}
