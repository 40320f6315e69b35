/*
 * Sets the app icon's badge count from a script value, using a vendor broadcast on devices whose
 * model name contains EBEN and ShortcutBadger on all others.
 */
package com.telnevel.plugin.jsplugin;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.telnevel.plugin.JSPlugin;
import com.telnevel.plugin.Plugin;

import me.leolin.shortcutbadger.ShortcutBadger;

public class ImagShortCutBadge extends JSPlugin {
    @Override
    public void init() {

    }

    @Override
    public Plugin getPlugin() {
        return this;
    }

    /**
     * A Double is truncated, so 3.9 becomes 3. A string such as "5" is parsed, and a non-numeric
     * string throws NumberFormatException before any badge call. Anything else, null included,
     * becomes 0.
     */
    public void jsFunction_setBadgeNum(Object count) {
        int num;
        if (count instanceof Double) {
            num = ((Double) count).intValue();
        } else if (count instanceof String) {
            num = Integer.parseInt((String) count);
        } else if (count instanceof Integer) {
            num = (int) count;
        } else {
            num = 0;
        }

        // The broadcast names the activity component whose badge should show num.
        if (Build.MODEL.contains("EBEN")) {
            Intent lve_int_updateitems = new Intent("ebensz.intent.action.ACTION_UPDATE_UNREADITEMS");
            lve_int_updateitems.putExtra("name", "com.telnevel.imag.ImagActivity");
            lve_int_updateitems.putExtra("count",num);
            getActivity().sendBroadcast(lve_int_updateitems);
        } else {
            // When ShortcutBadger fails, for example on a launcher it cannot handle, the message
            // is only logged and the script is not told.
            try {
                ShortcutBadger.applyCountOrThrow(super.getActivity(), num);
            } catch (Exception e) {
                Log.i("ImagShortCutBadge", "jsFunction_setBadgeNum: 设置角标失败" + e.getMessage());
            }
        }
    }

}
