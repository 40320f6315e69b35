/*
 * Base class for native plugins that reads loosely typed option maps. Typed getters look up a key
 * in a plain Map and coerce numbers, booleans and strings; a null map, missing key or
 * unconvertible value yields the default. The activity is captured once at construction, but
 * getActivity and getContext query ActivityHolder on every call. All lifecycle hooks except init
 * are empty, so subclasses override only what they need.
 */
package com.telnevel.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.activity.ActivityHolder;
import app.script.ComponentBase;

import java.util.List;
import java.util.Map;

/**
 * 插件的基类，所有native plugin都要继承该插件
 */
public abstract class JSPlugin extends ComponentBase implements Plugin {
    private final long serialVersionUID = -2816976153689213730L;
    /**
     * This is a snapshot taken at construction and can differ from what getActivity returns later.
     */
    protected Activity activity;

    public JSPlugin() {
        activity = ActivityHolder.getInstance().getActivity();
    }

    public static void onApplicationCreate(Application application) {
    }

    public static void onApplicationTerminate(Application application) {
    }

    @Override
    public Activity getActivity() {
        return ActivityHolder.getInstance().getActivity();
    }

    public Object[] getArray(Map map, String key){
        if (map != null) {
            Object object = map.get(key);
            if (object instanceof String) {
                // The string is split on commas with no trimming, so "a,b" gives [a, b] and "a, b"
                // gives [a,  b] with a leading space.
                return String.valueOf(object).split(",");
            } else if (object instanceof Object[]) {
                return (Object[]) object;
            } else if (object instanceof List){
                // Any List is accepted and copied into a fresh Object[] with its elements
                // unchanged.
                return ((List<Object>)object).toArray(new Object[0]);
            }
        }
        return null;
    }

    public boolean getBoolean(Map map, String key){
        return getBoolean(map, key, false);
    }

    public boolean getBoolean(Map map, String key, boolean defVal) {
        boolean value = defVal;
        if (map != null) {
            Object object = map.get(key);
            if (object instanceof Boolean) {
                value = (Boolean) object;
            } else if (object instanceof String) {
                // Any string replaces the default: only "true", case-insensitive, gives true, so
                // "yes" gives false even when defVal is true.
                value = Boolean.parseBoolean(String.valueOf(object));
            }
        }
        return value;
    }

    @Override
    public String getClassName() {
        return getPlugin().getClass().getSimpleName();
    }

    @Override
    public Context getContext() {
        return ActivityHolder.getInstance().getActivity();
    }

    public double getDouble(Map map, String key){
        return getDouble(map, key, 0);
    }

    public double getDouble(Map map, String key, double defVal) {
        double value = defVal;
        if (map != null) {
            Object object = map.get(key);
            // Only Double, Float, Integer, Boolean and String are recognised; other types such as
            // Long keep the default.
            if (object instanceof Double) {
                value = (double) object;
            } else if (object instanceof Float) {
                value = Double.valueOf(((Float) object).doubleValue());
            } else if (object instanceof Integer) {
                value = Double.valueOf(((Integer) object).doubleValue());
            } else if (object instanceof Boolean) {
                // A Boolean becomes 1.0 for true and 0.0 for false.
                value = Double.valueOf(((Boolean) object ? 1 : 0));
            } else if (object instanceof String){
                try {
                    // A parse failure is only printed, so "1.5" gives 1.5 while "abc" keeps
                    // defVal.
                    value = Double.parseDouble(String.valueOf(object));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    public JSFunction getFunction(Map map, String key){
        if (map != null) {
            Object value = map.get(key);
            if (value instanceof JSFunction) {
                return (JSFunction) value;
            }
        }
        return null;
    }

    public int getInteger(Map map, String key){
        return getInteger(map, key, 0);
    }

    public int getInteger(Map map, String key, int defVal) {
        int value = defVal;
        if (map != null) {
            Object object = map.get(key);
            if (object instanceof Double) {
                // intValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
                value = ((Double) object).intValue();
            } else if (object instanceof Float) {
                value = ((Float) object).intValue();
            } else if (object instanceof Integer) {
                value = ((Integer) object);
            } else if (object instanceof Boolean) {
                value = (Boolean) object ? 1 : 0;
            } else if (object instanceof String){
                try {
                    // parseInt rejects decimals, so "2.5" keeps defVal, while a Double 2.5 gives
                    // 2.
                    value = Integer.parseInt(String.valueOf(object));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    public Map getMap(Map map, String key){
        if (map != null) {
            Object value = map.get(key);
            if (value instanceof Map) {
                return (Map) value;
            }
        }
        return null;
    }

    public String getString(Map map, String key) {
        return getString(map, key, null);
    }

    public String getString(Map map, String key, String defVal) {
        String value = defVal;
        if (map != null) {
            Object object = map.get(key);
            // Any non-null value is stringified, so an Integer 3 gives "3"; only a null map or a
            // null value falls back to defVal.
            if (object != null) {
                value = String.valueOf(object);
            }
        }
        return value;
    }

    /**
     * The only abstract member, so every concrete plugin must define its own setup here.
     */
    public abstract void init();

    /**
     * 当Activity销毁时需要执行的部分的方法
     */
    public void onActivityDestroy() {
    }

    public void onActivityPause() {

    }

    /**
     * 当Activity通过startActivityForResult返回时执行的部分
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onActivityResume() {

    }

    public void onActivityStart() {

    }

    public void onActivityStop() {

    }

}
