/*
 * Reports whether any broadcast receiver on the device resolves the given intent, queried with no
 * flags; a null or empty list yields false.
 */
package intents;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentUtils {
    public static boolean hasBroadcastReceiver(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
        return receivers != null && receivers.size() > 0;
    }
}
