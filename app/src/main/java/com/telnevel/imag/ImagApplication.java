/*
 * Extends the base application so that each plugin named in a comma-separated list gets a static
 * lifecycle call, onApplicationCreate after the base onCreate and onApplicationTerminate after the
 * base onTerminate.
 */
package com.telnevel.imag;

import app.util.JsBridgeHelper;

public class ImagApplication extends com.telnevel.main.android.ImagApplication {
    /**
     * The launch activity also passes this list to the main activity as the "PLUGIN_NAMES" extra.
     */
    public static String pluginNames = "ImagContacts,ImagDownloader,ImagGestureLock,ImagJPush,ImagQRCode,ImagShortCutBadge,";

    // Invokes the static onApplicationCreate callback of every plugin class
    private void notifyPluginsCreate() {
        if (isNotNullOrEmpty(pluginNames)) {
            // String.split drops the trailing empty entry left by the final comma, so six class
            // names are produced here.
            String[] names = pluginNames.split(",");
            for (String className : names) {
                JsBridgeHelper.invokePluginStatic(className,
                        "onApplicationCreate", new Object[]{this});
            }
        }
    }

    // Invokes the static onApplicationTerminate callback of every plugin class
    private void notifyPluginsTerminate() {
        if (isNotNullOrEmpty(pluginNames)) {
            String[] names = pluginNames.split(",");
            for (String className : names)
                JsBridgeHelper.invokePluginStatic(className,
                        "onApplicationTerminate", new Object[]{this});
        }
    }

    public boolean isNullOrEmpty(String object) {
        return (null == object || object.length() == 0);
    }

    public boolean isNotNullOrEmpty(String object) {
        return !isNullOrEmpty(object);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Plugins start only after the base onCreate has run.
        notifyPluginsCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Plugins are told to terminate only after the base class has run its own onTerminate.
        notifyPluginsTerminate();
    }
}
