/*
 * Activity base for plugins that routes runtime permission results. When every requested
 * permission is granted, it runs the success callback stored under the request code in the static
 * permissionSuccessMap and then removes it. On any denial, it shows the library's settings dialog
 * if a permission has been permanently denied.
 */
package com.telnevel.plugin;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件Activity基类
 */
public abstract class PluginActivity extends AppCompatActivity {
    /**
     * The map is static, so it is shared by every activity instance and keyed only by request
     * code. Entries are removed only on success, so a denied request's callback stays in the map.
     */
    public static Map<Integer, PluginUtils.OnPermissionSucceed> permissionSuccessMap = new HashMap<>();
    protected Application application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = getApplication();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                PluginUtils.OnPermissionSucceed success = permissionSuccessMap.get(requestCode);
                if (success != null) {
                    success.onSuccess();
                    permissionSuccessMap.remove(requestCode);
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                if (AndPermission.hasAlwaysDeniedPermission(PluginActivity.this, deniedPermissions)) {
                    AndPermission.defaultSettingDialog(PluginActivity.this, requestCode).show();
                }
            }
        };
        // All granted reports success; otherwise the denied ones are reported as a failure.
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // This assumes grantResults is parallel to permissions, with each index giving the
            // result for the same permission.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty result array, as for an interrupted request, counts as a failure with an empty
        // denied list.
        if (denied.isEmpty() && grantResults.length > 0) {
            listener.onSucceed(requestCode, Arrays.asList(permissions));
        } else {
            listener.onFailed(requestCode, denied);
        }
    }
}
