package app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

public class BackPressHandler {

    private final long intervalMillis;
    /**
     * Irrelevant on the first press: pressCount starts at 0, so the first press always takes the
     * else branch.
     */
    private long lastPressTime = Integer.MAX_VALUE;
    int pressCount = 0;

    /**
     * Creates a handler with the default interval of 2000ms.
     */
    public BackPressHandler() {
        this(2000L);
    }

    /**
     * Creates a handler with the given interval.
     *
     * @param intervalMillis interval about press the 'BACK' triggers. default value is 2000ms.
     */
    public BackPressHandler(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * Every time pressed the 'BACK', this call back will be triggered.
     *
     * @param count count about pressed in specific interval.
     */
    protected void onPressed(int count) {
    }

    /**
     * Call it from onBackPressed() of your activity.
     *
     * @param activity current activity.
     * @return True if onBackPressed() should not fall any further.
     */
    @TargetApi(11)
    public boolean handleBackPress(Activity activity) {
        // A non-empty fragment back stack returns false so the caller's normal back handling pops
        // the fragment first.
        if (activity instanceof FragmentActivity) {
            if (!isSupportStackEmpty((FragmentActivity) activity)) {
                return false;
            }
        } else if (!isStackEmpty(activity)) {
            return false;
        }
        long pressTime = SystemClock.elapsedRealtime();
        // The interval counts from the first press of a sequence. With 2000ms: presses at 10000
        // and 11500 finish; 10000 then 12500 restarts at count 1.
        if (pressTime - lastPressTime <= intervalMillis && pressCount >= 2) {
            onPressed(pressCount);
            activity.finish();
        } else {
            pressCount = 1;
            onPressed(pressCount);
            lastPressTime = pressTime;
        }
        // After a fresh first press this makes the count 2, which arms the finish branch for the
        // next press.
        pressCount = pressCount + 1;
        return true;
    }

    protected boolean isSupportStackEmpty(FragmentActivity activity) {
        return activity.getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    @TargetApi(11)
    protected boolean isStackEmpty(Activity activity) {
        return activity.getFragmentManager().getBackStackEntryCount() == 0;
    }
}
