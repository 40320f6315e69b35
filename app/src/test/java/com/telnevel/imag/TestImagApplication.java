/*
 * Test application that changes Robolectric's state before the app's own onCreate runs. It sets
 * the active network's type name by reflection and marks cssparser's SAC parser class as last
 * failed, so CSSOMParser builds its parser directly.
 */
package com.telnevel.imag;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.steadystate.css.parser.CSSOMParser;
import com.steadystate.css.parser.SACParserCSS3;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app on a device on a mobile network (Robolectric's default network has no type name).
 * Robolectric loads org.w3c.* outside its sandbox, so the SAC parser factory would make
 * cssparser's parsers there, where cssparser's own CSSOMParser cannot use them: it is told that
 * the factory failed, and makes its parser itself, as it does on a device.
 */
public class TestImagApplication extends ImagApplication {

    @Override
    public void onCreate() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        ReflectionHelpers.setField(network, "mTypeName", "MOBILE");
        ReflectionHelpers.setStaticField(CSSOMParser.class, "LastFailed_", SACParserCSS3.class.getName());
        // super.onCreate comes last, so the app's start-up already sees the changed network and
        // parser state.
        super.onCreate();
    }
}
