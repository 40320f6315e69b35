package com.telnevel.plugin.jsplugin.imagdownloader.utils;

import android.content.Context;

public class ConvertUtils {

    /**
     * Rounded to the nearest pixel: 50 dp at density 3 gives 150.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
