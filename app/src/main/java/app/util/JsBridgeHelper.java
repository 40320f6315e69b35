/*
 * Static helpers connect Rhino scripts with the Java side of pages: they read typed options from
 * script objects, convert values between script and Java shapes, run scripts and functions on the
 * Android UI thread, and build widgets from dom4j XML templates. Plugins are found by package-name
 * convention, either by scanning the app's dex entries or by a single class name, and are defined
 * as script constructors. For script calls to overloaded Java methods, findMatchingMethod chooses
 * among methods recorded by registerMethod in the same map, keyed by declaring class name, and
 * convertArgs coerces arguments to a Method's parameter types. No state is kept apart from
 * reservedGlobals.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import app.script.ComponentBase;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptRuntime;

import app.xml.GridItemBuilder;
import app.xml.ListItemParser;
import app.xml.PagerItemParser;
import app.xml.PathMenuItemParser;
import app.xml.ScheduleItemParser;
import app.xml.SlideImageItemParser;
import app.xml.SlidingMenuItemBuilder;
import app.xml.TabBarItemBuilder;
import app.xml.TabItemBuilder;

import com.telnevel.main.javascript.JsImag;
import com.telnevel.main.javascript.JsPage;
import com.telnevel.main.model.FinalResult;
import com.telnevel.main.ui.DialogComponent;
import com.telnevel.main.ui.JsListItem2;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PageComponent;
import com.telnevel.main.ui.WebViewWidget;
import com.telnevel.main.ui.XmlWidget;
import com.telnevel.plugin.JSFunction;
import com.telnevel.plugin.JSPlugin;
import com.telnevel.plugin.JSPluginObject;
import com.telnevel.plugin.UINode;
import com.telnevel.plugin.UIPlugin;
import com.telnevel.plugin.UIPluginItem;
import com.orhanobut.logger.Logger;

import dalvik.system.DexFile;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

public class JsBridgeHelper {

    /**
     * Names of functions from JsImag that PageLoader defines as globals on each page's imag.
     */
    public static String[] reservedGlobals = {"$", "$C", "alert", "confirm", "prompt", "hint", "exit", "log", "importScripts"};

    /**
     * A null map gives null, the same as a missing key, so callers can pass an absent options
     * object without checking it first.
     */
    public static Object getValue(Map map, String key) {
        return map != null ? map.get(key) : null;
    }

    /**
     * A missing key, a null value and a null map all give null. Other values become text through
     * String.valueOf, so a Double 3.0 gives "3.0", not "3".
     */
    public static String getString(Map map, String key) {
        return getStringOr(map, key, null);
    }

    /**
     * The default is returned only when the map is null or the key is missing or maps to null; an
     * empty string is a present value and is kept as is.
     */
    public static String getStringOr(Map map, String key, String defaultValue) {
        String value = defaultValue;
        if (map != null) {
            Object item = map.get(key);
            if (item != null) {
                value = String.valueOf(item);
            }
        }
        return value;
    }

    /**
     * Absent values read as false; getBooleanOr describes how values of other types are read.
     */
    public static boolean getBoolean(Map map, String key) {
        return getBooleanOr(map, key, false);
    }

    public static boolean getBooleanOr(Map map, String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (map != null) {
            Object item = map.get(key);
            // Non-Boolean values go through their text and Boolean.parseBoolean, which is true
            // only for "true" in any letter case. So "yes", "1" and the number 1 all give false,
            // and once any non-null value is present the default is never used.
            if (item instanceof Boolean) {
                value = (Boolean) item;
            } else if (item != null) {
                value = Boolean.parseBoolean(String.valueOf(item));
            }
        }
        return value;
    }

    /**
     * Reads a number from script options and always returns a non-null boxed value. Double, Float,
     * Integer and Boolean (1 or 0) are widened, and a String is parsed, so "2.5" gives 2.5. Text
     * such as "abc" prints a stack trace and leaves the default, and Long or any other type also
     * keeps the default.
     */
    public static Double getDouble(Map map, String key, double defaultValue) {
        double value = defaultValue;
        if (map != null) {
            Object item = map.get(key);
            if (item instanceof Double) {
                value = (Double) item;
            } else if (item instanceof Float) {
                value = (Float) item;
            } else if (item instanceof Integer) {
                value = (Integer) item;
            } else if (item instanceof Boolean) {
                value = ((Boolean) item) ? 1 : 0;
            } else if (item instanceof String) {
                try {
                    value = Double.parseDouble((String) item);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * The double result of getDouble is narrowed, which is why the default is passed as a double;
     * precision beyond float is lost, so 0.1 becomes 0.1f.
     */
    public static Float getFloat(Map map, String key, double defaultValue) {
        return getDouble(map, key, defaultValue).floatValue();
    }

    /**
     * Works like getDouble but truncates: Double 2.9 gives 2 and -2.9 gives -2, because intValue
     * rounds toward zero. defaultValue is unboxed at once, so it must not be null even when the
     * map holds the key. Long values and other types keep the default.
     */
    public static int getIntOr(Map map, String key, Integer defaultValue) {
        int value = defaultValue;
        if (map != null) {
            Object item = map.get(key);
            if (item instanceof Double) {
                value = ((Double) item).intValue();
            } else if (item instanceof Float) {
                value = ((Float) item).intValue();
            } else if (item instanceof Integer) {
                value = (Integer) item;
            } else if (item instanceof Boolean) {
                value = ((Boolean) item) ? 1 : 0;
            } else if (item instanceof String) {
                // Text is handed to AppUtils.parseInt, and whatever that returns replaces the
                // default; defaultValue is not consulted for strings.
                value = AppUtils.parseInt((String) item);
            }
        }
        return value;
    }

    /**
     * Only a script function counts. Script source text or any other value under the key gives
     * null, the same as a missing key or a null map.
     */
    public static Function getJsFunction(Map map, String key) {
        if (map != null) {
            Object value = map.get(key);
            if (value instanceof Function) {
                return (Function) value;
            }
        }
        return null;
    }

    /**
     * Returns the script array under key, or null when the value is missing or of another type,
     * including a plain Java array.
     */
    public static NativeArray getArray(Map map, String key) {
        Object item = getValue(map, key);
        return item instanceof NativeArray ? (NativeArray) item : null;
    }

    /**
     * Returns the script object under key, or null when the value is missing or of another type.
     */
    public static NativeObject getObject(Map map, String key) {
        Object item = getValue(map, key);
        return item instanceof NativeObject ? (NativeObject) item : null;
    }

    /**
     * Builds a one-element dom4j document from a script object whose "tag" entry names the
     * element; without a tag the result is null. Every entry, "tag" included, becomes an
     * attribute, except "text", which becomes CDATA content. For {tag: "button", text: "OK", id:
     * "b1"} the result is <button tag="button" id="b1"><![CDATA[OK]]></button>, with attributes in
     * the object's entry order.
     */
    public static Document toXml(NativeObject v) {
        Object tag = v.get("tag");
        if (tag != null) {
            Document document = DocumentHelper.createDocument();
            Element rootElement = document.addElement(String.valueOf(tag));
            Set<Map.Entry<Object, Object>> entries = v.entrySet();
            for (Map.Entry entry : entries) {
                String key = String.valueOf(entry.getKey());
                String value = String.valueOf(entry.getValue());
                if (key.equals("text")) {
                    rootElement.addCDATA(value);
                } else {
                    rootElement.addAttribute(key, value);
                }
            }
            return document;
        }
        return null;
    }

    // 将Java的数组、集合和Map转换为JS类型
    public static Object toJs(Object v) {
        // Null stays null. Object arrays, Lists and Sets become NativeArrays and Maps become
        // NativeObjects, converted recursively so that nested collections turn into script types
        // too; any other value is returned unchanged. List and Set contents are first copied into
        // a new array, but an Object[] argument is converted in place.
        if (v == null) {
            return null;
        } else if (v instanceof Object[]) {
            return toJsArray((Object[]) v);
        } else if (v instanceof List) {
            return toJsArray(((List) v).toArray(new Object[0]));
        } else if (v instanceof Set) {
            return toJsArray(((Set) v).toArray(new Object[0]));
        } else if (v instanceof Map) {
            return toJsObject((Map) v);
        }
        return v;
    }

    /**
     * Each slot of the given array is overwritten with its converted value before wrapping, so an
     * Object[] passed to toJs is changed for its caller as well.
     */
    private static NativeArray toJsArray(Object[] objects) {
        for (int i = 0; i < objects.length; i++) {
            objects[i] = toJs(objects[i]);
        }
        return new NativeArray(objects);
    }

    /**
     * Keys become text through String.valueOf, so a Map key 1 becomes the property "1"; values are
     * converted recursively through toJs.
     */
    private static NativeObject toJsObject(Map map) {
        NativeObject jsObject = new NativeObject();
        Set entries = map.entrySet();
        for (Object obj : entries.toArray(new Object[0])) {
            if (obj instanceof Map.Entry) {
                Map.Entry entry = (Map.Entry) obj;
                jsObject.put(String.valueOf(entry.getKey()), jsObject, toJs(entry.getValue()));
            }
        }
        return jsObject;
    }

    // 尝试将JS类型，转换到对应的Java类型
    public static Object[] convertArgs(Method method, Object[] args) {
        // Converts in place and returns the same array. args must have at least as many slots as
        // the method has parameters; extra trailing arguments are left untouched.
        Class[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            args[i] = convertToType(args[i], types[i]);
        }
        return args;
    }

    // 尝试将JS类型，转换到对应的Java类型
    private static Object convertToType(Object v, Class<?> goalClass) {
        // Only boxed and reference target types are matched here. For a primitive parameter such
        // as int, none of the isAssignableFrom tests holds, and the value passes through
        // unchanged. A String target turns any value into text, with null giving "null"; a Boolean
        // target is true only for the text "true" in any case. Container targets accept only
        // NativeArray or NativeObject values, and their elements go through toJsValue, so nested
        // script arrays become Object[] and nested objects become HashMaps.
        Object value = v;
        if (String.class.isAssignableFrom(goalClass)) {
            value = String.valueOf(v);
        } else if (Boolean.class.isAssignableFrom(goalClass)) {
            value = Boolean.parseBoolean(String.valueOf(v));
        } else if (Integer.class.isAssignableFrom(goalClass)
                || Long.class.isAssignableFrom(goalClass)
                || Short.class.isAssignableFrom(goalClass)
                || Byte.class.isAssignableFrom(goalClass)) {
            // Integer, Long, Short and Byte targets each get their own type. A script number is
            // narrowed as a Java cast does, so 3 (a Double 3.0) gives 3; text is parsed as an int,
            // so "3" gives 3, but "3.0" fails to parse and the original value is kept.
            try {
                Number parsed = v instanceof Number ? (Number) v : Integer.valueOf(String.valueOf(v));
                if (Long.class.isAssignableFrom(goalClass)) {
                    value = parsed.longValue();
                } else if (Short.class.isAssignableFrom(goalClass)) {
                    value = parsed.shortValue();
                } else if (Byte.class.isAssignableFrom(goalClass)) {
                    value = parsed.byteValue();
                } else {
                    value = parsed.intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Double.class.isAssignableFrom(goalClass)
                || Float.class.isAssignableFrom(goalClass)) {
            // Float targets get a Float narrowed from the parsed double.
            try {
                // The value's text is parsed, so a Double 2.0 or the string "2.5" works. A Boolean
                // or "abc" throws, prints a stack trace and leaves the value as it came in.
                double parsed = Double.parseDouble(String.valueOf(v));
                if (Float.class.isAssignableFrom(goalClass)) {
                    value = (float) parsed;
                } else {
                    value = parsed;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (JSFunction.class.isAssignableFrom(goalClass)) {
            // Values that are not functions pass through unchanged; each function gets a new
            // JSFunction wrapper.
            if (v instanceof Function) {
                value = new JSFunction((Function) v);
            }
        } else if (Object[].class.isAssignableFrom(goalClass)) {
            if (v instanceof NativeArray) {
                List<Object> array = new ArrayList<>();
                for (Object item : (NativeArray) v) {
                    array.add(toJsValue(item));
                }
                value = array.toArray(new Object[0]);
            }
        } else if (List.class.isAssignableFrom(goalClass)) {
            if (v instanceof NativeArray) {
                List<Object> array = new ArrayList<>();
                for (Object item : (NativeArray) v) {
                    array.add(toJsValue(item));
                }
                value = array;
            }
        } else if (Set.class.isAssignableFrom(goalClass)) {
            if (v instanceof NativeArray) {
                // Equal converted elements collapse, so a script array [1, 1] gives a one-element
                // set.
                Set<Object> set = new HashSet<>();
                for (Object item : (NativeArray) v) {
                    set.add(toJsValue(item));
                }
                value = set;
            }
        } else if (Map.class.isAssignableFrom(goalClass)) {
            if (v instanceof NativeObject) {
                Map<Object, Object> map = new HashMap<>();
                for (Map.Entry<Object, Object> entry : ((NativeObject) v).entrySet()) {
                    map.put(entry.getKey(), toJsValue(entry.getValue()));
                }
                value = map;
            }
        }
        return value;
    }

    /**
     * Converts one element of a script array or object to Java form. Nested arrays become Object[]
     * and nested objects become HashMaps, recursively, and functions are wrapped in JSFunction.
     * Strings and Booleans come back as equal values, Integer and Long go through
     * AppUtils.parseInt on their text, and Float and Double become Double. Null and any other type
     * are returned unchanged.
     */
    private static Object toJsValue(Object v) {
        Object value = v;
        if (v instanceof String) {
            value = String.valueOf(v);
        } else if (v instanceof Boolean) {
            value = Boolean.parseBoolean(String.valueOf(v));
        } else if (v instanceof Integer
                || v instanceof Long) {
            try {
                value = AppUtils.parseInt(String.valueOf(v));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v instanceof Float
                || v instanceof Double) {
            try {
                // A Float goes through its text, so 1.1f becomes the double 1.1 rather than the
                // widened 1.100000023841858.
                value = Double.parseDouble(String.valueOf(v));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v instanceof Function) {
            value = new JSFunction((Function) v);
        } else if (v instanceof NativeArray) {
            List<Object> array = new ArrayList<>();
            for (Object item : (NativeArray) v) {
                array.add(toJsValue(item));
            }
            value = array.toArray(new Object[0]);
        } else if (v instanceof NativeObject) {
            Map<Object, Object> map = new HashMap<>();
            for (Map.Entry<Object, Object> entry : ((NativeObject) v).entrySet()) {
                map.put(entry.getKey(), toJsValue(entry.getValue()));
            }
            value = map;
        }
        return value;
    }

    public static int toInt(String text, int defaultValue) {
        return AppUtils.parseIntOrDefault(text, defaultValue);
    }

    /**
     * Never returns null. Double and Float are truncated toward zero, Boolean gives 1 or 0, and
     * text is parsed with 0 as the fallback; null, Long and any other type give 0.
     */
    public static Integer toInteger(Object value) {
        if (value instanceof Double) {
            return ((Double) value).intValue();
        } else if (value instanceof Float) {
            return ((Float) value).intValue();
        } else if (value instanceof Integer) {
            return (Integer) value;
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        } else if (value instanceof String) {
            return toInt(String.valueOf(value), 0);
        }
        return 0;
    }

    // 为视图设置样式
    public static Object applyCss(Scriptable view, Object[] args) {
        // Serves as both getter and setter. One string without a colon, such as "color", returns
        // that property through getCss; "color:red" or a script object sets styles, and two
        // strings set a name and a value. Setter calls, views that are not XmlWidgets and
        // unmatched argument shapes all return the view itself, so the result can be used for
        // further calls.
        if (view instanceof XmlWidget) {
            XmlWidget v = (XmlWidget) view;
            if (args.length == 1) {
                if (args[0] instanceof String) {
                    String str = (String) args[0];
                    if (!str.contains(":")) {
                        return v.getCss(str);
                    } else {
                        v.setCss(str);
                    }
                } else if (args[0] instanceof NativeObject) {
                    v.setCss((NativeObject) args[0]);
                }
            } else if (args.length == 2) {
                if (args[0] instanceof String && args[1] instanceof String) {
                    v.setCss((String) args[0], (String) args[1]);
                }
            }
        }
        return view;
    }

    /**
     * Runs a function (called with scope as this) or a script (evaluated in scope). On the UI
     * thread it runs at once and its exceptions reach the caller; from any other thread it is
     * posted to the UI thread of the scope's page.
     */
    public static void runJs(final Scriptable scope, final Object object, final Object... args) {
        // Comparing the current Looper with the main one detects the UI thread; a thread without a
        // looper gives null and counts as a background thread. The posted Runnable re-enters runJs
        // on the UI thread, where this check passes. There any exception goes to
        // ErrorDialogs.handleException for the scope's page, because the original caller has
        // already returned.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final Page page = getPageOf(scope);
            page.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runJs(scope, object, args);
                    } catch (Exception ex) {
                        ErrorDialogs.handleException(page, ex);
                    }
                }
            });
            return;
        }

        // Rhino binds a Context to the current thread on enter, and each enter must be balanced by
        // an exit, so exit sits in finally and runs even when the script throws. Objects that are
        // neither a Function nor a String are ignored once the context is entered.
        final Context jsContext = Context.enter();
        // Android cannot load generated classes, so scripts run interpreted.
        jsContext.setOptimizationLevel(-1);
        try {
            if (object instanceof Function) {
                ((Function) object).call(jsContext, ComponentBase.getTopLevelScope(scope), scope, args);
            } else if (object instanceof String) {
                jsContext.evaluateString(scope, String.valueOf(object), "script", 1, null);
            }
        } finally {
            Context.exit();
        }
    }

    /**
     * Calls the function on the UI thread, with the component's page as scope and the component as
     * this. Activity.runOnUiThread runs the action at once when already on the UI thread, and then
     * the function's result is returned. From another thread the action is only queued, and
     * result.object is returned before the call happens. Other objects are not run, and exceptions
     * go to handleException rather than to the caller.
     */
    public static Object callOnUiThread(final PageComponent component, final Object object, final Object... args) {
        final FinalResult result = new FinalResult();
        if (object instanceof Function) {
            component.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        result.object = ((Function) object).call(component.getJsContext(), component.getPage(), component, args);
                    } catch (Exception ex) {
                        ErrorDialogs.handleException(component.getPage(), ex);
                    }
                }
            });
        }
        return result.object;
    }

    /**
     * Blank or null scripts are skipped. The script is evaluated with the component as scope, and
     * errors are shown through printException for the activity instead of being thrown.
     */
    public static void runScript(final PageComponent component, final String script) {
        if (StringUtils.isNotBlank(script)) {
            component.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        component.getJsContext().evaluateString(component, script, "script", 1, null);
                    } catch (Exception ex) {
                        ErrorDialogs.printException(component.getActivity(), ex);
                    }
                }
            });
        }
    }

    /**
     * Returns false only when the handler ran and returned Boolean false, or threw. A null
     * handler, a finishing activity, a non-Boolean result and a result not yet set (when called
     * off the UI thread, as in callOnUiThread) all give true.
     */
    public static boolean callFunction(final PageComponent component, final String script, final Object object, final Object... args) {
        if (object == null) {
            return true;
        }
        if (component.getActivity().isFinishing()) {
            return true;
        }
        final FinalResult result = new FinalResult();
        component.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PageComponent scope;
                // An XmlWidget is its own scope, so names in its handlers are looked up on the
                // widget first; other components run their handlers in the page scope.
                if (!(component instanceof XmlWidget)) {
                    scope = component.getPage();
                } else {
                    scope = component;
                }
                if (object instanceof String) {
                    // Wrapping the text in a function makes a return statement legal and turns its
                    // value into the result. With script "onclick" and the text "return false;",
                    // the code evaluated is "function imag_onclick() {return false;};
                    // imag_onclick()", which yields Boolean false, so callFunction returns false.
                    // The script name also serves as the source name in error reports.
                    String functionName = "imag_" + script;
                    try {
                        String str = "function " + functionName + "() {" + object + "}; " + functionName + "()";
                        result.object = component.getJsContext().evaluateString(scope, str, script, 0, null);
                    } catch (Exception ex) {
                        ErrorDialogs.printException(component.getActivity(), ex);
                        result.object = false;
                    }
                } else if (object instanceof Function) {
                    try {
                        // Function handlers are called with the page as their scope and the chosen
                        // scope as this; an exception counts as a false result.
                        result.object = ((Function) object).call(component.getJsContext(), component.getPage(), scope, args);
                    } catch (Exception ex) {
                        ErrorDialogs.printException(component.getActivity(), ex);
                        result.object = false;
                    }
                }
            }
        });
        if (result.object instanceof Boolean) {
            return (Boolean) result.object;
        }
        return true;
    }

    /**
     * Runs a click handler through callFunction under the name "onclick", so text handlers are
     * wrapped as imag_onclick; its boolean result is passed back unchanged.
     */
    public static boolean fireClick(XmlWidget view, Object object) {
        return callFunction(view, "onclick", object);
    }

    /**
     * Same as fireClick, but under the name "onlongclick".
     */
    public static boolean fireLongClick(XmlWidget view, Object object) {
        return callFunction(view, "onlongclick", object);
    }

    /**
     * Evaluates the script in the web view's imag scope, then calls the named callback inside the
     * web content with the result as one single-quoted string argument.
     * StringEscapeUtils.escapeJavaScript escapes quotes and backslashes so that the text stays
     * inside the literal: a result of it's becomes callback('it\'s'). A null result is sent as the
     * text "null", and blank scripts are skipped.
     */
    public static void runScriptWithCallback(final WebViewWidget webView, final String script, final String callback) {
        if (StringUtils.isNotBlank(script)) {
            webView.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Object object = webView.getJsContext().evaluateString(webView.getImag(), script, "script", 1, null);
                        webView.exec(callback + "('" + StringEscapeUtils.escapeJavaScript(String.valueOf(object)) + "');");
                    } catch (Exception ex) {
                        ErrorDialogs.printException(webView.getActivity(), ex);
                    }
                }
            });
        }
    }

    // 在包中查找所有的类，在动态加载过程中使用到
    public static List<String> listPackageClasses(Activity activity,
                                                        String packageName) {
        // Collects class names from the app's dex files whose name contains packageName anywhere,
        // not only as a prefix, so subpackages match too. Generated resource classes under
        // packageName.R$ are skipped. Any exception, such as a DexFile that fails to open, ends
        // the whole scan and returns the names gathered so far, possibly none.
        List<String> classes = new ArrayList<>();
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(
                    activity.getPackageName(), 0);
            String[] sourceDirs;
            // On API 21 and later, when split APKs exist, their paths are scanned as well as
            // sourceDir.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (info.splitSourceDirs != null && info.splitSourceDirs.length != 0) {
                    // The base APK takes slot 0 and the splits follow in their listed order, so
                    // two splits give three paths to scan.
                    sourceDirs = new String[info.splitSourceDirs.length + 1];
                    sourceDirs[0] = info.sourceDir;
                    System.arraycopy(info.splitSourceDirs, 0, sourceDirs, 1, info.splitSourceDirs.length);
                } else {
                    sourceDirs = new String[] { info.sourceDir };
                }
            } else {
                sourceDirs = new String[] { info.sourceDir };
            }
            DexFile df;
            for (String file : sourceDirs) {
                df = new DexFile(file);
                for (Enumeration entries = df.entries(); entries
                        .hasMoreElements();) {
                    String clsName = (String) entries.nextElement();
                    if (clsName.contains(packageName) && !clsName.startsWith(packageName + ".R$")) {
                        Logger.i("packageName" + clsName);
                        classes.add(clsName);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return classes;
    }

    /**
     * Defines on the page's imag each concrete JSPluginObject subclass found in the version's
     * package whose simple name is not yet a property of the imag, so a second call does not
     * redefine existing constructors. A class that fails to load or define is printed and skipped,
     * and loading goes on with the next one.
     */
    public static void loadPlugins(Page page, String version) {
        // The version is lowercased into the package name, so "V2" scans
        // com.telnevel.plugin.jsplugin.v2.
        String packageName = "com.telnevel.plugin.jsplugin." + version.toLowerCase();
        List<String> classes = listPackageClasses(page.getActivity(), packageName);
        for (String clsName : classes) {
            try {
                Class root = JSPluginObject.class;
                // Class.forName also runs the static initializer of each listed class, even one
                // that turns out not to be a plugin.
                Class<?> clazz = Class.forName(clsName);
                if (root.isAssignableFrom(clazz)
                        && !Modifier.isAbstract(clazz.getModifiers())
                        && !ComponentBase.hasProperty(page.getImag(),
                        clazz.getSimpleName())) {
                    try {
                        ComponentBase.defineClass(page.getImag(), clazz, false);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the UINode for a plugin class from an XML element by loading and instantiating a
     * companion class named after the plugin class with "Node" appended, so a class named Camera
     * pairs with CameraNode in the same package. Any failure, including a missing companion class,
     * returns null; the exception built for that case is caught by the outer handler, so callers
     * only ever see null.
     */
    public static UINode createNode(Class<?> clazz, Element e) {
        try {
            UINode node;
            Class<?> clz;
            try {
                String nodeClz = clazz.getName() + "Node";
                clz = Class.forName(nodeClz);
                node = (UINode) clz.newInstance();
            } catch (Exception ex) {
                throw new Exception("Then plugin must has a class extends from UINode!");
            }

            // Walks from the node class up through its superclasses and copies the same-named XML
            // attribute into each public instance field. Attribute values are strings, so a
            // matched field of another type makes field.set throw, and the whole method then
            // returns null. Subclass fields are filled before inherited ones.
            while (clz != null) {
                Field[] fields = clz.getDeclaredFields();
                if (fields != null) {
                    for (Field field : fields) {
                        if (Modifier.isPublic(field.getModifiers())
                                && !Modifier.isStatic(field.getModifiers())) {
                            String attr = e.attributeValue(field.getName());
                            if (attr != null) {
                                field.set(node, attr);
                            }
                        }
                    }
                }
                clz = clz.getSuperclass();
            }
            // The tag always comes from the element name. Text from the element body fills in only
            // when no "text" attribute already supplied it.
            node.tag = e.getName();
            if (StringUtils.isEmpty(node.text)
                    && StringUtils.isNotEmpty(e.getText())) {
                node.text = e.getText();
            }
            return node;
        } catch (Exception e1) {
            return null;
        }
    }

    /**
     * Parses XML text and builds a widget from it; malformed XML shows an error dialog with the
     * source and gives null.
     */
    public static XmlWidget parseWidget(Page page, String xml) {
        Document document;
        try {
            document = DocumentHelper.parseText(xml);
        } catch (Exception e) {
            ErrorDialogs.showSourceErrorDialog(page, e, xml);
            document = null;
        }
        if (document == null) {
            return null;
        }
        return createWidget(page, document);
    }

    // 按模板类型依次尝试，返回第一个能成功创建的项，否则按根元素创建
    public static XmlWidget createWidget(Page page, Document document) {
        // The path is relative to the document, so it matches only when the root element is named
        // list-item; the same holds for each template name below, so at most one block applies.
        // Inside that block, items are built in order with no parent, and the first one that
        // builds is returned. If every item fails, control falls through to the final step, which
        // builds the template root element itself.
        Node listNode = document.selectSingleNode("list-item");
        if (listNode != null) {
            List items = listNode.selectNodes("item");
            ListItemParser parser = new ListItemParser();
            for (int i = 0; i < items.size(); i++) {
                Element element = (Element) items.get(i);
                try {
                    return (JsListItem2) parser.build(page, null, element);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Node gridNode = document.selectSingleNode("grid-item");
        if (gridNode != null) {
            List items = gridNode.selectNodes("item");
            GridItemBuilder builder = new GridItemBuilder();
            for (int i = 0; i < items.size(); i++) {
                Element element = (Element) items.get(i);
                try {
                    return builder.build(page, null, element);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Node tabBarNode = document.selectSingleNode("tabbar-item");
        if (tabBarNode != null) {
            List items = tabBarNode.selectNodes("item");
            TabBarItemBuilder builder = new TabBarItemBuilder();
            for (int i = 0; i < items.size(); i++) {
                Element element = (Element) items.get(i);
                try {
                    return builder.build(page, null, element);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Node tabNode = document.selectSingleNode("tab-item");
        if (tabNode != null) {
            // Tab templates list their entries as tab elements rather than item elements.
            List items = tabNode.selectNodes("tab");
            TabItemBuilder builder = new TabItemBuilder();
            for (int i = 0; i < items.size(); i++) {
                Element element = (Element) items.get(i);
                try {
                    return builder.build(page, null, element);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Node scheduleNode = document.selectSingleNode("schedule-item");
        if (scheduleNode != null) {
            List items = scheduleNode.selectNodes("item");
            ScheduleItemParser parser = new ScheduleItemParser();
            for (int i = 0; i < items.size(); i++) {
                Element element = (Element) items.get(i);
                try {
                    return parser.build(page, null, element);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Node slideImageNode = document.selectSingleNode("slideimage-item");
        if (slideImageNode != null) {
            List items = slideImageNode.selectNodes("item");
            SlideImageItemParser parser = new SlideImageItemParser();
            for (int i = 0; i < items.size(); i++) {
                Element element = (Element) items.get(i);
                try {
                    return parser.build(page, null, element);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Node slidingMenuNode = document.selectSingleNode("slidingmenu-item");
        if (slidingMenuNode != null) {
            List items = slidingMenuNode.selectNodes("item");
            SlidingMenuItemBuilder builder = new SlidingMenuItemBuilder();
            for (int i = 0; i < items.size(); i++) {
                Element element = (Element) items.get(i);
                try {
                    return builder.build(page, null, element);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Node pathMenuNode = document.selectSingleNode("pathmenu-item");
        if (pathMenuNode != null) {
            List items = pathMenuNode.selectNodes("item");
            PathMenuItemParser parser = new PathMenuItemParser();
            for (int i = 0; i < items.size(); i++) {
                Element element = (Element) items.get(i);
                try {
                    return parser.build(page, null, element);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Node pagerNode = document.selectSingleNode("pager-item");
        if (pagerNode != null) {
            List items = pagerNode.selectNodes("item");
            PagerItemParser parser = new PagerItemParser();
            for (int i = 0; i < items.size(); i++) {
                Element element = (Element) items.get(i);
                try {
                    return parser.build(page, null, element);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the root is not one of the template names or all of its items failed to
        // build; a Document without a root gives null.
        Element rootElement = document.getRootElement();
        if (rootElement != null) {
            return ViewFactory.createViewFor(page, rootElement);
        }
        return null;
    }

    /**
     * Appends the method to the list for its declaring class, creating the list on first use; put
     * stores a new list and re-stores an existing one. Null is ignored and duplicates are kept, so
     * a method registered twice becomes a candidate twice.
     */
    public static void registerMethod(Map<String, List<Method>> methods,
                                      Method method) {
        if (method == null) {
            return;
        }
        String clsName = method.getDeclaringClass().getName();
        List<Method> list = methods.get(clsName);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(method);
        methods.put(clsName, list);
    }

    /**
     * Picks an overload for a call, looking only at registered methods of the same declaring class
     * with the same name as the given method. If the class has no entry, or no candidate fits, the
     * given method is returned.
     */
    public static Method findMatchingMethod(Map<String, List<Method>> methods,
                                            Method method, Object[] args) {
        String clsName = method.getDeclaringClass().getName();
        List<Method> list = methods.get(clsName);
        if (list == null) {
            return method;
        }

        // 第一优先级，严格参数匹配
        for (Method m : list) {
            if (!m.getName().equals(method.getName())) {
                continue;
            }
            Class<?>[] paramTypes = m.getParameterTypes();
            if (paramTypes.length == 0 && args.length == 0){
                return m;
            }
            if (paramTypes.length == args.length) {
                boolean match = true;
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null
                            && !isAssignableValue(args[i].getClass(), paramTypes[i])) {
                        match = false;
                    }
                }
                if (match) {
                    return m;
                }
            }
        }

        // 第二优先级，数字参数可以忽略类型差异
        for (Method m : list) {
            if (!m.getName().equals(method.getName())) {
                continue;
            }
            Class<?>[] paramTypes = m.getParameterTypes();
            if (paramTypes.length == args.length) {
                boolean match = true;
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null
                            && !isNumericConvertible(args[i].getClass(), paramTypes[i])) {
                        match = false;
                    }
                }
                if (match) {
                    return m;
                }
            }
            // 最有特征的方法，以参数个数相同为特征
            if (paramTypes.length == args.length) {
                return m;
            }
        }

        return method;
    }

    /**
     * Decides whether a script value's class fits a parameter type without conversion, using pairs
     * that convertToType can bridge. Integer fits Integer, Long, Short and Byte; Double fits
     * Double and Float; NativeObject fits Map; NativeArray fits NativeArray, Object[] and List;
     * Function fits JSFunction. Integer to Double is not accepted here. Other pairs use plain Java
     * assignability, so a String fits an Object parameter.
     */
    public static boolean isAssignableValue(Class<?> srcClass,
                                            Class<?> dstClass) {
        if (String.class.isAssignableFrom(srcClass)
                && String.class.isAssignableFrom(dstClass)) {
            return true;
        } else if (Boolean.class.isAssignableFrom(srcClass)
                && Boolean.class.isAssignableFrom(dstClass)) {
            return true;
        } else if (Integer.class.isAssignableFrom(srcClass)
                && (Integer.class.isAssignableFrom(dstClass)
                || Long.class.isAssignableFrom(dstClass)
                || Short.class.isAssignableFrom(dstClass)
                || Byte.class.isAssignableFrom(dstClass))) {
            return true;
        } else if (Double.class.isAssignableFrom(srcClass)
                && (Double.class.isAssignableFrom(dstClass)
                || Float.class.isAssignableFrom(dstClass))) {
            return true;
        } else if (NativeObject.class.isAssignableFrom(srcClass)
                && Map.class.isAssignableFrom(dstClass)) {
            return true;
        } else if (NativeArray.class.isAssignableFrom(srcClass)
                && (NativeArray.class.isAssignableFrom(dstClass)
                || Object[].class.isAssignableFrom(dstClass)
                || List.class.isAssignableFrom(dstClass))) {
            return true;
        } else if (Function.class.isAssignableFrom(srcClass)
                && JSFunction.class.isAssignableFrom(dstClass)) {
            return true;
        } else {
            return dstClass.isAssignableFrom(srcClass);
        }
    }

    /**
     * True for Integer values bound for Double or Float parameters, and for Double values bound
     * for Integer, Long, Short or Byte parameters; same-kind pairs such as Double to Double give
     * false.
     */
    public static boolean isNumericConvertible(Class<?> srcClass,
                                               Class<?> dstClass) {
        return (Integer.class.isAssignableFrom(srcClass)
                && (Double.class.isAssignableFrom(dstClass) || Float.class
                .isAssignableFrom(dstClass)))
                || (Double.class.isAssignableFrom(srcClass) && (Integer.class
                .isAssignableFrom(dstClass)
                || Long.class.isAssignableFrom(dstClass)
                || Short.class.isAssignableFrom(dstClass) || Byte.class
                .isAssignableFrom(dstClass)));
    }

    /**
     * True when the class extends or implements JSPlugin, UIPlugin or UIPluginItem.
     */
    public static boolean isPluginClass(Class<?> clazz) {
        return isJsPlugin(clazz) || isUiPlugin(clazz) || isUiPluginItem(clazz);
    }

    public static boolean isJsPluginObject(Class<?> clazz) {
        return JSPluginObject.class.isAssignableFrom(clazz);
    }

    public static boolean isJsPlugin(Class<?> clazz) {
        return JSPlugin.class.isAssignableFrom(clazz);
    }

    public static Class<? extends JSPlugin> findJsPluginClass(Page page,
                                                                String pluginName) {
        Class<?> pluginClass = null;
        try {
            // Tries the nested package first and then the flat one. "Camera" checks
            // com.telnevel.plugin.jsplugin.camera.Camera, then com.telnevel.plugin.jsplugin.Camera.
            // Null is returned after the error is shown.
            try {
                // A null pluginName fails at toLowerCase; the outer handler reports it as a load
                // error instead of as not found.
                pluginClass = Class.forName("com.telnevel.plugin.jsplugin."
                        + pluginName.toLowerCase() + "." + pluginName);
            } catch (ClassNotFoundException e) {
                try {
                    pluginClass = Class
                            .forName("com.telnevel.plugin.jsplugin." + pluginName);
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
            if (pluginClass == null) {
                ErrorDialogs.handleException(page, new Exception("插件" + pluginName + "未找到！"));
            }
        } catch (Exception e) {
            ErrorDialogs.handleException(page, new Exception("插件" + pluginName + "加载出错！"));
        }
        // The generic cast is unchecked, so the resolved class is returned without checking that
        // it is a JSPlugin; the result is null after either error dialog.
        return (Class<? extends JSPlugin>) pluginClass;
    }

    public static boolean isUiPlugin(Class<?> clazz) {
        return UIPlugin.class.isAssignableFrom(clazz);
    }

    public static boolean isUiPluginItem(Class<?> clazz) {
        return UIPluginItem.class.isAssignableFrom(clazz);
    }

    /**
     * Uses the same two-step lookup as findJsPluginClass, but in the uiplugin package: "Chart"
     * tries uiplugin.chart.Chart, then uiplugin.Chart, and shows the same error dialogs.
     */
    public static Class<? extends UIPlugin> findUiPluginClass(Page page,
                                                                String pluginName) {
        Class<?> pluginClass = null;
        try {
            try {
                pluginClass = Class.forName("com.telnevel.plugin.uiplugin."
                        + pluginName.toLowerCase() + "." + pluginName);
            } catch (ClassNotFoundException e) {
                try {
                    pluginClass = Class
                            .forName("com.telnevel.plugin.uiplugin." + pluginName);
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
            if (pluginClass == null) {
                ErrorDialogs.handleException(page, new Exception("插件" + pluginName + "未找到！"));
            }
        } catch (Exception e) {
            ErrorDialogs.handleException(page, new Exception("插件" + pluginName + "加载出错！"));
        }
        return (Class<? extends UIPlugin>) pluginClass;
    }

    /**
     * Calls a public method named methodName that takes a single Application, if the plugin has
     * one. The class is tried as a flat jsplugin name, then as a nested jsplugin name, then as a
     * flat uiplugin name, an order unlike findJsPluginClass. Method.invoke ignores its receiver
     * for static methods, and args must hold exactly one value that fits Application. A missing
     * class only prints a trace, and a missing method is ignored.
     */
    public static void invokePluginStatic(String pluginName, String methodName,
                                          Object... args) {
        if (StringUtils.isBlank(pluginName)) {
            return;
        }
        Class<?> pluginClass = null;
        try {
            pluginClass = Class
                    .forName("com.telnevel.plugin.jsplugin."
                            + pluginName);
        } catch (ClassNotFoundException e) {
            try {
                pluginClass = Class
                        .forName("com.telnevel.plugin.jsplugin."
                                + pluginName.toLowerCase() + "." + pluginName);
            } catch (ClassNotFoundException e1) {
                try {
                    pluginClass = Class.forName("com.telnevel.plugin.uiplugin."
                            + pluginName);
                } catch (ClassNotFoundException e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (pluginClass != null) {
            try {
                Method method = pluginClass.getMethod(methodName,
                        new Class<?>[] { Application.class });
                method.invoke(pluginClass, args);
            } catch (NoSuchMethodException e) {
                // 插件未提供该方法时忽略
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes sure the constructor name exists in scope, defining clazz there on first use, then
     * builds a new object with jsContext.newObject, which runs that constructor with args. The
     * same name serves both the presence check and the newObject lookup, so it must match the name
     * under which defineClass makes the constructor visible. Definition errors are only printed.
     */
    public static Scriptable defineAndCall(Context jsContext, Scriptable scope, Class<? extends ComponentBase> clazz, String name, Object... args) {
        if (!ComponentBase.hasProperty(scope, name)) {
            try {
                ComponentBase.defineClass(scope, clazz, false);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return jsContext.newObject(scope, name, args);
    }

    /**
     * Builds the object in the component's own scope and also stores it on the component under
     * $name; createPage, for example, passes "Page" and "$page".
     */
    public static Scriptable defineOnPageAndStore(DialogComponent component, Class clz, String shortName, String $name) {
        Scriptable object = defineAndCall(component.getJsContext(), component, clz, shortName);
        component.put($name, component, object);
        return object;
    }

    /**
     * Like defineOnPageAndStore, but on the page's imag: the object is created in that scope and
     * stored on the imag under $name.
     */
    public static Scriptable defineOnViewAndStore(Page page, Class clz, String shortName, String $name) {
        Scriptable result = defineOnView(page, shortName, clz);
        page.getImag().put($name, page.getImag(), result);
        return result;
    }

    /**
     * Constructs with no arguments; ScriptRuntime.emptyArgs is Rhino's shared empty argument
     * array.
     */
    public static Scriptable defineOnView(Page page, String shortName, Class<? extends ComponentBase> clazz) {
        return defineOnViewWithArgs(page, shortName, ScriptRuntime.emptyArgs, clazz);
    }

    public static Scriptable defineOnViewWithArgs(Page page, String shortName, Object[] args, Class<? extends ComponentBase> clazz) {
        return defineAndCall(page.getJsContext(), page.getImag(), clazz, shortName, args);
    }

    /**
     * The top-level scope of view must be a DialogComponent; any other top-level scope makes the
     * cast throw ClassCastException.
     */
    public static Page getPageOf(Scriptable view) {
        DialogComponent parent = (DialogComponent) ComponentBase.getTopLevelScope(view);
        return parent.getPage();
    }

    public static Page createPage(Context jsContext, Activity activity) {
        // Enters a new JsImag for the activity and defines Page on it as $page. The Page object is
        // returned. Android cannot load generated classes, so the page's scripts run interpreted.
        jsContext.setOptimizationLevel(-1);
        // initStandardObjects installs the standard script objects onto the new JsImag and returns
        // it, so the JsImag becomes the top-level scope for the page; passing false leaves those
        // objects unsealed.
        return (Page) defineOnPageAndStore((JsImag) jsContext.initStandardObjects(new JsImag(jsContext, activity), false), JsPage.class, "Page", "$page");
    }

}
