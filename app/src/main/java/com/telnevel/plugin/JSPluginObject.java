/*
 * Base class for helper objects owned by a plugin. The activity is captured once at construction
 * and served by both getActivity and getContext. initObject records the owning plugin, and
 * getJSPlugin and getUIPlugin later cast that plugin. The static getters and getString accept only
 * Rhino NativeObject maps, coercing their values as the JSPlugin getters do but with script-side
 * types. getFunction also wraps a raw script Function so callers can invoke it through JSFunction.
 * initObject must run before the plugin accessors, which otherwise return null.
 */
package com.telnevel.plugin;

import android.app.Activity;
import android.content.Context;

import app.activity.ActivityHolder;
import app.script.ComponentBase;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import app.util.AppUtils;

import java.util.Map;

/**
 * Helper object tied to an owning plugin through initObject(). Its static getters read only NativeObject
 * instances.
 */
public abstract class JSPluginObject extends ComponentBase implements Plugin {
    protected Activity activity;
    /**
     * Set only by initObject, so it is null until then.
     */
    private Plugin plugin;

    public JSPluginObject() {
        activity = ActivityHolder.getInstance().getActivity();
    }

    /**
     * Any Map that is not a NativeObject gives null, even if it holds the key.
     */
    public static Object[] getArray(Map map, String key){
        if (map instanceof NativeObject) {
            Object object = ((NativeObject) map).get(key);
            if (object instanceof String) {
                return String.valueOf(object).split(",");
            } else if (object instanceof NativeArray) {
                // Only script arrays and comma-separated strings are accepted; a Java List or
                // Object[] gives null here, unlike in JSPlugin.
                return ((NativeArray) object).toArray(new Object[0]);
            }
        }
        return null;
    }

    public static boolean getBoolean(Map map, String key){
        return getBoolean(map, key, false);
    }

    public static boolean getBoolean(Map map, String key, boolean defVal) {
        boolean value = defVal;
        if (map instanceof NativeObject) {
            Object object = ((NativeObject) map).get(key);
            if (object instanceof Boolean) {
                value = (Boolean) object;
            } else if (object != null) {
                // Any non-null value is parsed from its string form, so the number 1 becomes "1"
                // and gives false, not true.
                value = Boolean.parseBoolean(String.valueOf(object));
            }
        }
        return value;
    }

    public static double getDouble(Map map, String key){
        return getDouble(map, key, 0);
    }

    public static double getDouble(Map map, String key, double defVal) {
        double value = defVal;
        if (map instanceof NativeObject) {
            Object object = ((NativeObject) map).get(key);
            // Script numbers usually arrive as Double, so this branch covers most numeric options.
            if (object instanceof Double) {
                value = (double) object;
            } else if (object instanceof Float) {
                value = Double.valueOf(((Float) object).doubleValue());
            } else if (object instanceof Integer) {
                value = Double.valueOf(((Integer) object).doubleValue());
            } else if (object instanceof Boolean) {
                value = Double.valueOf(((Boolean) object ? 1 : 0));
            } else if (object instanceof String){
                try {
                    value = Double.parseDouble(String.valueOf(object));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    public static JSFunction getFunction(Map map, String key){
        if (map instanceof NativeObject) {
            Object value = ((NativeObject) map).get(key);
            if (value instanceof JSFunction) {
                return (JSFunction) value;
            } else if (value instanceof Function) {
                // A new wrapper is created on every lookup, so two calls for the same key return
                // different JSFunction objects.
                return new JSFunction((Function) value);
            }
        }
        return null;
    }

    public static int getInteger(Map map, String key){
        return getInteger(map, key, 0);
    }

    public static int getInteger(Map map, String key, int defVal) {
        int value = defVal;
        if (map instanceof NativeObject) {
            Object object = ((NativeObject) map).get(key);
            if (object instanceof Double) {
                value = ((Double) object).intValue();
            } else if (object instanceof Float) {
                value = ((Float) object).intValue();
            } else if (object instanceof Integer) {
                value = ((Integer) object);
            } else if (object instanceof Boolean) {
                value = (Boolean) object ? 1 : 0;
            } else if (object instanceof String){
                // String parsing is delegated to AppUtils.parseInt, and no NumberFormatException
                // is caught here.
                value = AppUtils.parseInt((String)object);
            }
        }
        return value;
    }

    public static Map getMap(Map map, String key){
        if (map instanceof NativeObject) {
            Object value = ((NativeObject) map).get(key);
            if (value instanceof Map) {
                return (Map) value;
            }
        }
        return null;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getClassName() {
        return getPlugin().getClass().getSimpleName();
    }

    @Override
    public Context getContext() {
        return activity;
    }

    public JSPlugin getJSPlugin(){
        // The cast throws ClassCastException if the owner is not a JSPlugin, and returns null
        // before initObject has run.
        return (JSPlugin) plugin;
    }

    public String getString(Map map, String key) {
        return getString(map, key, null);
    }

    public String getString(Map map, String key, String defVal) {
        String value = defVal;
        if (map instanceof NativeObject) {
            Object object = ((NativeObject) map).get(key);
            if (object != null) {
                value = String.valueOf(object);
            }
        }
        return value;
    }

    public UIPlugin getUIPlugin(){
        // Same as getJSPlugin, but the owner must be a UIPlugin.
        return (UIPlugin) plugin;
    }

    public abstract void init(Object... params);

    public void initObject(Plugin plugin, Object... params) {
        // Only the owner is stored; params are ignored here and left for subclasses that override
        // this method.
        this.plugin = plugin;
    }

    public void jsConstructor() {
    }
}
