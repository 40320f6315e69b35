/*
 * Base widget for plugins whose XML element holds child elements, each turned into a UIPluginItem.
 * parseChidNodes passes each child to createPluginItem(Element), which picks a matching item class
 * by tag and "type" attribute from the classes found by scanning the app's dex files under a
 * package derived from the plugin class. Then it runs the item's constructor, XML parsing and init
 * steps. The page, activity and context fields must be set first, by jsConstructor or
 * initPlugin(Page), because the scan and the item setup read them. The typed getters read loosely
 * typed option maps, falling back to defaults.
 */
package com.telnevel.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import org.mozilla.javascript.NativeArray;

import app.util.JsBridgeHelper;

import com.telnevel.main.ui.ClickableWidget;
import com.telnevel.main.ui.CssStyle;
import com.telnevel.main.ui.Page;

import dalvik.system.DexFile;

import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

@SuppressWarnings("UnusedDeclaration")
public abstract class UIPlugin extends ClickableWidget implements Plugin {
    static final private String TAG = "UIPlugin";

    private static final long serialVersionUID = -7819918965392058013L;

    protected List<UIPluginItem> pluginItems = new ArrayList<>();

    /**
     * Creates a throwaway instance of every candidate class just to read its tag and type, and
     * returns the first match. Each call rescans the dex files, and a class that cannot be
     * instantiated stops the search with an exception.
     */
    private UIPluginItem createPluginItem(String tagName,String typeName) throws IllegalAccessException, InstantiationException {
        for (Class<? extends UIPluginItem> pluginClass : getPluginClasses()) {
            UIPluginItem pluginItem = pluginClass.newInstance();
            if (tagName.equals(pluginItem.getTagName())) {
                String typeValue = pluginItem.getTypeValue();
                // An item with an empty type value matches any type. For a "chart" element with
                // type="bar", an item declaring tag "chart" and type "bar" matches, but one
                // declaring "pie" does not. With no type attribute, typeName is null, so only
                // items with an empty type value match.
                if(TextUtils.isEmpty(typeValue) || typeValue.equals(typeName)){
                    // The returned object comes from JsBridgeHelper.defineOnView for this page,
                    // the item's script class name and the matching class, not from the probe
                    // instance.
                    return (UIPluginItem) JsBridgeHelper.defineOnView(page,pluginItem.getClassName(),pluginClass);
                }
            }
        }
        return null;
    }

    // Lists the classes in the app's dex files whose names contain the given package, skipping R classes.
    private List<String> getClassNames(String packageName) {
        List<String> classNames = new ArrayList<>();
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(activity.getPackageName(), 0);
            String[] apkPaths;
            // Split APKs can carry classes too, so on Lollipop and later their paths follow the
            // base APK path in the scan list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ai.splitSourceDirs != null) {
                apkPaths = new String[ai.splitSourceDirs.length + 1];
                apkPaths[0] = ai.sourceDir;
                System.arraycopy(ai.splitSourceDirs, 0, apkPaths, 1, ai.splitSourceDirs.length);
            } else {
                apkPaths = new String[1];
                apkPaths[0] = ai.sourceDir;
            }
            for (String apkPath : apkPaths) {
                DexFile dexFile = new DexFile(apkPath);
                Enumeration<String> dexEntries = dexFile.entries();
                while (dexEntries.hasMoreElements()) {
                    String className = dexEntries.nextElement();
                    // This is a substring test, so a class in a deeper package, or one that only
                    // contains the text elsewhere in its name, is also kept.
                    if (className.contains(packageName)) {
                        // Only the generated R inner classes directly under the package are
                        // skipped; for "a.b", "a.b.R$id" is dropped but "a.b.sub.R$id" is kept.
                        if (!className.startsWith(packageName + ".R$"))
                            classNames.add(className);
                    }
                }
            }
        } catch (Exception ex) {
            // On a failure, the names gathered before it are still returned.
            ex.printStackTrace();
        }
        return classNames;
    }

    private List<Class<? extends UIPluginItem>> getPluginClasses(){
        List<Class<? extends UIPluginItem>> objects = new ArrayList<>();
        Class plugin = getPlugin().getClass();
        // The package comes from the plugin's package plus its lowercased simple name; a plugin
        // class x.y.ChartView gives "x.y.chartview".
        String packageName = plugin.getPackage().getName() + "." + plugin.getSimpleName().toLowerCase();
        List<String> classNames = getClassNames(packageName);
        for (String className : classNames) {
            try {
                Class<UIPluginItem> superClass = UIPluginItem.class;
                Class<?> clazz = Class.forName(className);
                // Only concrete UIPluginItem subclasses are kept, because createPluginItem
                // instantiates each one.
                if (superClass.isAssignableFrom(clazz) && !Modifier.isAbstract(clazz.getModifiers()))
                    objects.add((Class<? extends UIPluginItem>) clazz);
            } catch (Exception ex) {
                // A class that fails to load is skipped and the scan goes on with the rest.
                ex.printStackTrace();
            }
        }
        return objects;
    }

    public static void onApplicationCreate(Application application){

    }

    public static void onApplicationTerminate(Application application){

    }

    @Override
    protected View createComponentView() {
        return getPluginView();
    }

    /**
     * Returns null when no class matches the element or when the lookup throws. If a later setup
     * step throws, the item is still returned in whatever state it reached.
     */
    public UIPluginItem createPluginItem(Element element){
        UIPluginItem pluginItem = null;
        try {
            pluginItem = createPluginItem(element.getName(), element.attributeValue("type"));
            if(pluginItem != null){
                // jsConstructor runs first, because it fills in the page, activity and context
                // that parsing and init may use.
                pluginItem.jsConstructor();
                pluginItem.parseXmlNode(this, element);
                UINode uiNode = JsBridgeHelper.createNode(pluginItem.getClass(),element);
                pluginItem.init(uiNode);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return pluginItem;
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

    /**
     * Only String, Object[] and List values are converted; a missing key, any other type or a null
     * map gives null.
     */
    public Object[] getArray(Map obj, String name){
        if(obj instanceof Map){
            Object value = obj.get(name);
            // A string is split on commas with no trimming, so "a, b" gives "a" and " b".
            if(value instanceof String)
                return String.valueOf(value).split(",");
            else if(value instanceof Object[]){
                return (Object[]) value;
            }else if(value instanceof List){
                return ((List)value).toArray(new Object[0]);
            }
        }
        return null;
    }

    public boolean getBoolean(Map obj, String name){
        return getBoolean(obj,name,false);
    }

    /**
     * Boolean.parseBoolean accepts only "true" ignoring case, so "yes" or the number 1 give false
     * rather than the default.
     */
    public boolean getBoolean(Map obj, String name, boolean defaultValue){
        boolean result = defaultValue;
        if(obj instanceof Map){
            Object value = obj.get(name);
            if(value instanceof Boolean)
                result = (Boolean)value;
            else if(value != null)
                result = Boolean.parseBoolean(String.valueOf(value));
        }
        return result;
    }

    public double getDouble(Map obj, String name){
        return getDouble(obj,name,0);
    }

    /**
     * Double, Float, Integer, Boolean and numeric strings are converted; other types, such as
     * Long, keep the default.
     */
    public double getDouble(Map obj, String name, double defaultValue){
        double result = defaultValue;
        if(obj instanceof Map){
            Object value = obj.get(name);
            if(value instanceof Double)
                result = (double)value;
            // A Double value is set above and passes through this chain unchanged, since it
            // matches none of these types.
            if(value instanceof Float)
                result = (float)value;
            else if(value instanceof Integer)
                result = (int)value;
            else if(value instanceof Boolean)
                result = (boolean)value ? 1 : 0;
            else if(value instanceof String){
                try {
                    // An unparsable string such as "abc" logs the error and keeps the default.
                    result = Double.parseDouble((String)value);
                }catch(NumberFormatException ex){
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    public JSFunction getFunction(Map obj, String name){
        if(obj instanceof Map) {
            Object value = obj.get(name);
            if (value instanceof JSFunction)
                return  (JSFunction) value;
        }
        return  null;
    }

    public int getInteger(Map obj, String name){
        return getInteger(obj,name,0);
    }

    /**
     * A Double or Float is truncated toward zero, so 3.7 gives 3 and -3.7 gives -3; true gives 1.
     */
    public int getInteger(Map obj, String name, int defaultValue){
        int result = defaultValue;
        if(obj instanceof Map){
            Object value = obj.get(name);
            if(value instanceof Double)
                result = (int)(double)value;
            if(value instanceof Float)
                result = (int)(float)value;
            else if(value instanceof Integer)
                result = (int)value;
            else if(value instanceof Boolean)
                result = (boolean)value ? 1 : 0;
            else if(value instanceof String){
                try {
                    // Integer.parseInt rejects decimals, so the string "3.7" keeps the default
                    // while the Double 3.7 gives 3.
                    result = Integer.parseInt((String)value);
                }catch(NumberFormatException ex){
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    public Map getMap(Map obj, String name){
        if(obj instanceof Map) {
            Object value = obj.get(name);
            if (value instanceof Map)
                return  (Map) value;
        }
        return  null;
    }

    public List<UIPluginItem> getPluginItems() {
        return pluginItems;
    }

    public abstract View getPluginView();

    public String getString(Map obj, String name){
        return getString(obj,name,null);
    }

    /**
     * Any non-null value is turned into text, so a Double 2.0 gives "2.0"; only a missing or null
     * value gives the default.
     */
    public String getString(Map obj, String name, String defaultValue){
        String result = defaultValue;
        if(obj instanceof Map){
            Object value = obj.get(name);
            if(value != null)
                result = String.valueOf(value);
        }
        return result;
    }

    public abstract String getTagName();

    public abstract void init(UINode node);

    public void initPlugin(Activity activity, String fileName){
    }

    public void initPlugin(Activity activity, String fileName, String chartsetName){
    }

    /**
     * Unlike jsConstructor, this leaves jsContext and imag unset.
     */
    public void initPlugin(Page page) {
        this.page = page;
        this.activity = page.getActivity();
        this.context = page.getContext();
    }

    public void initPlugin(Activity activity, InputStream inputStream){
    }

    @SuppressWarnings("UnusedDeclaration")
    public void initialize() {
        componentView = createComponentView();
    }

    @Override
    public void jsConstructor(){
        page = JsBridgeHelper.getPageOf(this);
        activity = page.getActivity();
        context = page.getContext();
        jsContext = page.getJsContext();
        imag = page.getImag();
    }

    public NativeArray jsGet_items(){
        // Scripts receive a new array holding the items at the time of the call, so later
        // additions do not show up in it.
        return new NativeArray(pluginItems.toArray(new Object[0]));
    }

    protected void onActivityDestroy() {
    }

    protected void onActivityPause() {
    }

    protected void onActivityResume() {
    }

    protected void onActivityStart() {
    }

    /**
     * Children that match no item class or fail to build are left out. Calling this again appends
     * to the existing list.
     */
    public void parseChidNodes(Element element) {
        List<Element> tuples = element.elements();
        for (int i = 0; i < tuples.size(); i++) {
            UIPluginItem pluginItem = createPluginItem(tuples.get(i));
            if(pluginItem != null)
                pluginItems.add(pluginItem);
        }
    }

    @Override
    protected void setComponentStyle(CssStyle style) {
    }
}
