// Stand-in for SwipeBackHelper (com.jude.swipbackhelper): one swipe-back page per activity.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackHelper {

    private static final List<SwipeBackPage> pages = new ArrayList<>();

    /** The activity's page, made on first use; pages of finished activities are dropped. */
    public static synchronized SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage found = null;
        for (int i = pages.size() - 1; i >= 0; i--) {
            SwipeBackPage page = pages.get(i);
            if (page.activity.isFinishing() || page.activity.isDestroyed()) {
                pages.remove(i);
            } else if (page.activity == activity) {
                found = page;
            }
        }
        // A page is made here on the first call for an activity, where SwipeBackHelper itself
        // throws unless its onCreate made the page first.
        if (found == null) {
            found = new SwipeBackPage(activity);
            pages.add(found);
        }
        return found;
    }

    /** The page opened before this one, whose content follows the swipe when relate is on. */
    static synchronized SwipeBackPage getPrePage(SwipeBackPage page) {
        int index = pages.indexOf(page);
        return index > 0 ? pages.get(index - 1) : null;
    }
}
