package com.telnevel.imag;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app on a device connected by Wi-Fi (Robolectric's default network has no type name).
 */
public class TestImagApplication extends ImagApplication {

    @Override
    public void onCreate() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        shadowOf(network).setConnectionType(ConnectivityManager.TYPE_WIFI);
        ReflectionHelpers.setField(network, "mTypeName", "WIFI");
        super.onCreate();
    }
}
