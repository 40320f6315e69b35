/*
 * Holds the state of one markup-driven screen that is bound to a JavaScript runtime: its URL and
 * query parameters, widgets indexed by id, radio groups, style sheet, script handler slots and
 * window settings such as orientation, screen mode, swipe-back and status bar color. jsConstructor
 * must run first, because it copies the activity, contexts and script scope from the top-level
 * scope. It then links the page into a global chain, where the static instance is the newest page
 * and each page points to its parent and its child. openPage and openPageWithParams record the
 * URL, keep the markup body in pageTitle, parse query parameters into params and hand the body to
 * PageLoader. Static helpers serve script calls for timers, file pickers and date and time
 * pickers, and return their results through JavaScript callbacks.
 */
package com.telnevel.main.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import com.githang.statusbar.StatusBarCompat;
import com.telnevel.main.android.ImagApplication;
import com.telnevel.main.javascript.JsImag;
import com.telnevel.main.view.ImagWebView;
import com.telnevel.plugin.JSPlugin;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;
import com.steadystate.css.dom.CSSStyleSheetImpl;
import com.steadystate.css.dom.CSSStyleSheetListImpl;

import res.R;
import app.script.ComponentBase;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import app.util.AppUtils;
import app.util.JsBridgeHelper;
import app.util.HttpUtils;
import app.util.ColorUtils;
import app.util.DateTimePickerDialog;
import app.util.StoragePaths;
import app.xml.PageLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.w3c.dom.css.CSSStyleSheet;

public abstract class Page extends PageComponent {
    /**
     * The newest page in the chain, shared by every Page. initPage makes each newly constructed
     * page the instance, and unlinkPage moves it back to the parent when the last page leaves.
     */
    private static Page instance;
    /**
     * Query parameters collected by setUrl, openPage and openPageWithParams. Entries are only
     * added or overwritten, so a repeated name keeps the last value parsed, and values from
     * earlier calls remain unless a later call uses the same name.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Widgets indexed by id. addWidget skips blank ids, and a second widget with the same id
     * replaces the first.
     */
    private Map<String, XmlWidget> widgets = new HashMap<String, XmlWidget>();
    private List<ClickableWidget> bindings = new ArrayList<ClickableWidget>();
    private DialogComponent imag;
    private TabsWidget tabs;
    private LayoutWidget navigator;
    private FormWidget currentForm;
    private SlidingMenuWidget slidingMenu;
    private String url;
    /**
     * openPage fills pageTitle with the markup body, and applyShowTitle and showSource read it
     * back as that markup.
     */
    private String pageTitle, screenMode, defaultOrientation, requestedOrientation,swipeMode;
    private Document document;
    private CSSStyleSheet styleSheet;
    private ImagWebView webView;
    private Page parentPage, childPage;
    /**
     * query is the "?" suffix that openPageWithParams keeps for reload. animation selects the
     * transition in applyPageTransition.
     */
    private String animation,pageTag,query;
    /**
     * Radio buttons grouped by their bind name. addRadioButton creates each list on first use.
     */
    private Map<String, List<RadioButtonWidget>> radioGroups = new HashMap<String, List<RadioButtonWidget>>();
    /**
     * Method lists keyed for JsBridgeHelper, filled by registerMethod and searched by findMethod.
     */
    private Map<String, List<Method>> methodCache = new HashMap<String, List<Method>>();
    private Set<JSPlugin> plugins = new HashSet<JSPlugin>();
    /**
     * Starts as "true". applyShowTitle replaces it with the value it is given, or with "false"
     * when the markup has its own title element.
     */
    private String showTitle = "true";
    private List<MediaPlayer> mediaPlayers = new ArrayList<MediaPlayer>();


    /**
     * Order matters here: setParentPage must read the previous instance before setInstance
     * replaces it. That way the old newest page becomes this page's parent and gets this page as
     * its child.
     */
    private void initPage() {
        setParentPage(Page.getInstance());
        Page.setInstance(this);
    }
    public static void setInstance(Page instance) {
        Page.instance = instance;
    }
    /**
     * Does nothing when no view has focus, because the keyboard is hidden through the focused
     * view's window token.
     */
    public void hideKeyboard(){
        View focus = this.activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        ((InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }


    public TabsWidget getTabs() {
        return tabs;
    }

    public LayoutWidget getNavigator() {
        return navigator;
    }

    /**
     * Reopens the page in place, with isReplace set to true. A kept query string is preferred, so
     * the parameters from openPageWithParams are requested again; otherwise the plain url is used.
     */
    public void reload() {
        openUrl(query != null ? query : url, true);
    }

    /**
     * Shows the stored markup body in an editable text field that fills a dialog, at a small text
     * size.
     */
    protected void showSource() {
        EditText edit = new EditText(context);
        edit.setText(pageTitle);
        edit.setTextSize(12.0f);
        Dialog dialog = new Dialog(context);
        dialog.setTitle("查看源码");
        dialog.setContentView(edit, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    public FormWidget getCurrentForm() {
        return currentForm;
    }

    public SlidingMenuWidget getSlidingMenu() {
        return slidingMenu;
    }

    public Map<String, List<RadioButtonWidget>> getRadioGroups() {
        return radioGroups;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Throws NullPointerException if no url has been set yet, because startsWith is called on the
     * field.
     */
    public boolean isSysUi() {
        return url.startsWith("sysui/");
    }

    public CSSStyleSheet getStyleSheet() {
        return styleSheet;
    }

    public List<ClickableWidget> getBindings() {
        return bindings;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public Set<JSPlugin> getPlugins() {
        return plugins;
    }

    public List<MediaPlayer> getMediaPlayers() {
        return mediaPlayers;
    }

    /**
     * Splits the color through toHex, which must yield eight hex digits, so alpha must be at least
     * 0x10. It then lowers red, green and blue by i and clamps each at zero, while alpha stays the
     * same. Example: 0xFF3C8000 with i 100 gives ff3c8000; red 60-100 clamps to 0, green 128-100
     * is 28, and blue clamps to 0, so the result is argb(255, 0, 28, 0).
     */
    public int darkenColor(int color, int i) {
        String hex = toHex(color);
        int alpha = Integer.parseInt(hex.substring(0, 2), 16);
        int red = Integer.parseInt(hex.substring(2, 4), 16) - i;
        int green = Integer.parseInt(hex.substring(4, 6), 16) - i;
        int blue = Integer.parseInt(hex.substring(6), 16) - i;

        red = (red < 0) ? 0 : red;
        green = (green < 0) ? 0 : green;
        blue = (blue < 0) ? 0 : blue;

        return Color.argb(alpha, red, green, blue);
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public String getRequestedOrientation() {
        return requestedOrientation;
    }

    /**
     * Looks up a method in methodCache that fits the given arguments, using the entries that
     * registerMethod stored.
     */
    public Method findMethod(Method method, Object[] args) {
        return JsBridgeHelper.findMatchingMethod(methodCache, method, args);
    }

    /**
     * Names are matched without regard to case. A blank animation or an unknown name leaves the
     * system transition in place. Otherwise the chosen pair is passed as the enter and exit
     * resources to overridePendingTransition on the given activity.
     */
    public void applyPageTransition(Activity activity) {
        if (StringUtils.isNotBlank(animation)) {
            int enterAnim = 0;
            int exitAnim = 0;
            if (animation.equalsIgnoreCase("FadeInOut")) {
                enterAnim = R.anim.hold;
                exitAnim = R.anim.finish_fade;
            } else if (animation.equalsIgnoreCase("DownToUp")) {
                enterAnim = R.anim.push_up_out;
                exitAnim = R.anim.finish_push_up_in;
            } else if (animation.equalsIgnoreCase("RightToLeft")) {
                enterAnim = R.anim.push_left_out;
                exitAnim = R.anim.finish_push_left_in;
            } else if (animation.equalsIgnoreCase("MoveToLeft")) {
                enterAnim = R.anim.finish_push_left_move;
                exitAnim = R.anim.finish_push_left_in;
            } else if (animation.equalsIgnoreCase("ZoomForward")) {
                enterAnim = R.anim.finish_my_alpha_action;
                exitAnim = R.anim.finish_my_scale_action;
            } else if (animation.equalsIgnoreCase("ZoomOut")) {
                enterAnim = R.anim.finish_zoom_exit;
                exitAnim = R.anim.finish_zoom_enter;
            } else {
                return;
            }
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * The scope object set by jsConstructor must be a JsImag at runtime; otherwise this cast
     * throws ClassCastException.
     */
    public XmlWidget $(Object selector) {
        return ((JsImag)(this.imag)).$(selector);
    }

    /**
     * An empty bind name leaves the button out of every group. Otherwise the button is appended to
     * its group's list, which is created on first use, and duplicates are not checked.
     */
    public void addRadioButton(RadioButtonWidget watcher, String bind) {
        if (StringUtils.isNotEmpty(bind)) {
            List<RadioButtonWidget> _listeners = radioGroups.get(bind);
            if (_listeners == null) {
                _listeners = new ArrayList<RadioButtonWidget>();
                radioGroups.put(bind, _listeners);
            }
            _listeners.add(watcher);
        }
    }

    public void setSlidingMenu(SlidingMenuWidget slidingMenu) {
        this.slidingMenu = slidingMenu;
    }

    public void setTabs(TabsWidget tabs) {
        this.tabs = tabs;
    }

    /**
     * A widget with a blank id is not stored, so getWidget can never find it.
     */
    public void addWidget(XmlWidget widget) {
        if (StringUtils.isNotBlank(widget.getId())) {
            widgets.put(widget.getId(), widget);
        }
    }

    public XmlWidget getWidget(String id) {
        return widgets.get(id);
    }

    public void setNavigator(LayoutWidget layout) {
        this.navigator = layout;
    }

    public void addBinding(ClickableWidget binding) {
        this.bindings.add(binding);
    }

    public void setCurrentForm(FormWidget widget) {
        this.currentForm = widget;
    }

    public void setWebView(ImagWebView webView) {
        this.webView = webView;
    }

    /**
     * Unboxes index, so a null index throws NullPointerException. Zero or more finishes this
     * activity with result code 50 and puts the count in the extra closePageSize. A negative value
     * finishes an earlier activity from the application's list, at position size + index - 1: with
     * five entries, -1 picks position 3 and -2 picks position 2. The transition is applied to
     * whichever activity was finished, and nothing happens while this activity is already
     * finishing.
     */
    public void closePage(Integer index) {
        if (!activity.isFinishing()) {
            int size = index;
            Activity toClose;
            if (size >= 0) {
                Intent intent = activity.getIntent();
                intent.putExtra("closePageSize", size);
                activity.setResult(50, intent);
                activity.finish();
                toClose = activity;
            } else {
                List<WeakReference<Activity>> activities = ((ImagApplication) this.activity.getApplication()).getActivities();
                toClose = activities.get(activities.size() + size - 1).get();
                toClose.finish();
            }
            applyPageTransition(toClose);
        }
    }

    /**
     * Always finishes this activity, whatever the sign of index, and passes both the count and the
     * callback name back in the result intent.
     */
    public void closePageWithCallback(Integer index, String callbackfun) {
        if (!activity.isFinishing()) {
            int size = index;
            Intent intent = activity.getIntent();
            intent.putExtra("closePageSize", size);
            intent.putExtra("callbackfunction",callbackfun);
            activity.setResult(50, intent);
            activity.finish();
            applyPageTransition(activity);
        }
    }

    public Object getOnLoadHandler() {
        return onLoadHandler;
    }

    public void setOnLoadHandler(Object handler) {
        this.onLoadHandler = handler;
    }

    /**
     * The url is stored trimmed, but parameters are parsed from the untrimmed argument and only
     * when it contains "?". URI.create throws IllegalArgumentException for text that is not valid
     * URI syntax, and here that is not caught, unlike in parseParams.
     */
    public void setUrl(String url) {
        this.url = StringUtils.trim(url);
        if (StringUtils.contains(url, "?")) {
            List<NameValuePair> params = URLEncodedUtils.parse(URI.create(url), "UTF-8");
            for (NameValuePair param : params) {
                this.params.put(param.getName(), param.getValue());
            }
        }
    }


    /**
     * The body is kept in pageTitle, and the query of url is parsed into params before PageLoader
     * receives the body.
     */
    public void openPage(String url, String body) {
        this.url = url;
        this.pageTitle = body;
        parseParams(url);
        new PageLoader().load(this, body);
    }
    /**
     * url stays the base for resolving links and for reload, while the parameters are taken from
     * param, not from url.
     */
    public void openPageWithParams(String url, String body,String param) {
        this.url = url;
        // Kept for reload: the query of param from its "?", which resolves against url.
        this.query = param.indexOf('?') < 0 ? null : param.substring(param.indexOf('?'));
        this.pageTitle = body;
        parseParams(param);
        new PageLoader().load(this, body);
    }

    /**
     * Parsing failures are printed and swallowed, so params keeps whatever was added before. A URI
     * without a query adds nothing. Example: "list.xml?id=7&id=9" leaves id mapped to "9", because
     * the later pair overwrites the earlier one.
     */
    private void parseParams(String url) {
        try {
            List<NameValuePair> params = URLEncodedUtils.parse(URI.create(url), "UTF-8");
            for (NameValuePair param : params) {
                this.params.put(param.getName(), param.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * target "_self" replaces the current page. "_browser" hands the raw url to an ACTION_VIEW
     * intent without resolving it. Any other value, including a missing one, opens a new page.
     * animation is used only by the first and last of these routes.
     */
    public void openLink(String url, Map options) {
        String target = JsBridgeHelper.getString(options, "target");
        String animation = JsBridgeHelper.getString(options, "animation");
        if ("_self".equals(target)) {
            openUrlWithAnimation(url, true, animation);
        } else if ("_browser".equals(target)) {
            Uri uri = Uri.parse(url);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            openUrlWithAnimation(url, false, animation);
        }
    }

    public void openUrl(String url, boolean isReplace) {
        openUrlWithAnimation(url, isReplace, null);
    }

    /**
     * The link is resolved against this page's url before the scheme check, so a relative link
     * builds on the current location. http and https links, matched without regard to case, go to
     * openPageOnce, and all others go to openPageAsync.
     */
    public void openUrlWithAnimation(String url, boolean isReplace, String animation) {
        url = HttpUtils.resolveUrl(this.url, url);
        if (StringUtils.startsWithIgnoreCase(url, "http://") || StringUtils.startsWithIgnoreCase(url, "https://")) {
            AppUtils.openPageOnce(url, isReplace, animation);
        } else {
            AppUtils.openPageAsync(url, isReplace, animation);
        }

    }


    public void registerMethod(Method method) {
        JsBridgeHelper.registerMethod(methodCache, method);
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    /**
     * The first sheet is stored as it is. Each later sheet is merged after the existing one into a
     * new combined sheet, which then replaces the field.
     */
    public void addStyleSheet(CSSStyleSheet styleSheet) {
        if (this.styleSheet != null) {
            CSSStyleSheetListImpl sheets = new CSSStyleSheetListImpl();
            sheets.add(this.styleSheet);
            sheets.add(styleSheet);
            styleSheet = (CSSStyleSheetImpl) sheets.merge();
        }
        this.styleSheet = styleSheet;
    }

    /**
     * Computes one minus the weighted brightness (0.299 red, 0.587 green, 0.114 blue, over 255)
     * and treats 0.5 or more as dark. White gives 0 and is light, black gives 1 and is dark, pure
     * red gives about 0.70 and is dark, and grey 128 gives about 0.498 and is light.
     */
    public boolean isDarkColor(@ColorInt int color) {
        boolean dark = false;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        double colorLight = 1 - (0.299 * r + 0.587 * g + 0.114 * b) / 255;
        if (colorLight >= 0.5) {//小于0.5才不是暗色
            dark = true;
        }
        return dark;
    }

    /**
     * Integer变16进制
     */
    public String toHex(int c) {
        // Colors with alpha 0x80 or above are negative ints and always give eight digits, for
        // example 0xFF000000 becomes ff000000. Only a single digit is padded, so 5 becomes 05, and
        // other short values keep their length.
        String hex = Integer.toHexString(c);
        if (hex.length() == 1) {
            hex = "0" + hex;
        }
        return hex;
    }

    public Document getDocument() {
        return document;
    }

    /**
     * A new parent gets this page as its child. Passing null instead clears the child link of the
     * current parent before the field is overwritten.
     */
    public void setParentPage(Page page) {
        if (page != null) {
            page.setChildPage(this);
        } else if (this.parentPage != null) {
            parentPage.setChildPage(null);
        }
        this.parentPage = page;
    }

    /**
     * Nothing is removed for a blank id. Removal goes by id, so if another widget was later
     * registered under the same id, that widget is the one removed.
     */
    public void removeWidget(XmlWidget widget) {
        if (StringUtils.isNotBlank(widget.getId())) {
            Log.i("id", widget.getId());
            widgets.remove(widget.getId());
        }
    }

    /**
     * Script handler slots. Each is stored and returned unchanged by its getter and setter, and
     * nothing in this class invokes them.
     */
    private Object onLoadHandler, onUnloadHandler, onActiveHandler, onInactiveHandler, onBeforeLoadHandler,
            onExitHandler, onBackHandler, onHomePressedHandler, onHomeLongPressedHandler, onShakeHandler,
            onRotateHandler, onKeyboardShownHandler, onKeyboardClosedHandler;

    public Object getOnUnloadHandler() {
        return onUnloadHandler;
    }

    public void setOnUnloadHandler(Object handler) {
        this.onUnloadHandler = handler;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * Always opens a new page, with isReplace set to false, using the given transition name.
     */
    public void openUrlAnimated(String url, String animation) {
        openUrlWithAnimation(url, false, animation);
    }

    public void setChildPage(Page childPage) {
        this.childPage = childPage;
    }

    public Object getOnActiveHandler() {
        return onActiveHandler;
    }

    public void setOnActiveHandler(Object handler) {
        this.onActiveHandler = handler;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public Page getParentPage() {
        return parentPage;
    }

    public Object getOnInactiveHandler() {
        return onInactiveHandler;
    }

    public void setOnInactiveHandler(Object handler) {
        this.onInactiveHandler = handler;
    }

    /**
     * "full", matched without regard to case, sets FLAG_FULLSCREEN and stores the value as given.
     * Any other value, null included, clears that flag and FLAG_LAYOUT_NO_LIMITS and stores
     * "normal".
     */
    public void setScreenMode(String screenMode) {
        this.screenMode = screenMode;
        Window window = this.activity.getWindow();
        if ("full".equalsIgnoreCase(screenMode)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attrs);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            this.screenMode = "normal";
        }
    }

    public Page getChildPage() {
        return childPage;
    }

    public Object getOnBeforeLoadHandler() {
        return onBeforeLoadHandler;
    }

    public void setOnBeforeLoadHandler(Object handler) {
        this.onBeforeLoadHandler = handler;
    }

    /**
     * Paths are comma separated and trimmed. The extension test runs on a lower-cased copy, so
     * "a.CSS" matches, while the original trimmed path is what gets passed on. A css path is read
     * as resource text and applied as a style sheet. Paths that are neither js nor css are
     * ignored.
     */
    public void loadScripts(String script) {
        if (StringUtils.isNotBlank(script)) {
            String[] paths = script.split(",");
            if(paths.length>0){
                for (int i = 0; i < paths.length; i++) {
                    String ext = paths[i].trim().toLowerCase();

                    if (FilenameUtils.isExtension(ext, "js")) {
                        AppUtils.setBackgroundImage(this, paths[i].trim());
                    } else if (FilenameUtils.isExtension(ext, "css")) {
                        AppUtils.applyStyleSheet(this, StoragePaths.readResourceText(this.getContext(), paths[i].trim()));
                    }
                }
            }

        }
    }

    /**
     * Uses the page field, which jsConstructor sets to this. With a chain A, B, C: unlinking B
     * relinks C to parent A, so A's child becomes C. Unlinking C, which has no child, moves the
     * global instance back to B and sets C's parent to null, which clears B's child link.
     */
    public void unlinkPage() {
        Page childPage = null, parentPage = null;
        if (page.getChildPage() != null) {
            childPage = page.getChildPage();
            parentPage = page.getParentPage();
        } else {
            Page.setInstance(page.getParentPage());
            childPage = page;
        }
        childPage.setParentPage(parentPage);
    }

    public Object getOnExitHandler() {
        return onExitHandler;
    }

    public void setOnExitHandler(Object handler) {
        this.onExitHandler = handler;
    }

    public void setDefaultOrientation(String orientation) {
        this.defaultOrientation = orientation;
    }

    public String getUrl() {
        return url;
    }

    public Object getOnBackHandler() {
        return onBackHandler;
    }

    public void setOnBackHandler(Object handler) {
        this.onBackHandler = handler;
    }

    /**
     * Takes effect at once through applyOrientation, where a non-null requested value overrides
     * the default.
     */
    public void setRequestedOrientation(String orientation) {
        this.requestedOrientation = orientation;
        applyOrientation();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Prefers the activity and falls back to the stored context while no activity is set.
     */
    @Override
    public Context getContext() {
        return activity != null ? activity : context;
    }

    @Override
    public DialogComponent getImag() {
        return imag;
    }

    @Override
    public org.mozilla.javascript.Context getJsContext() {
        return jsContext;
    }

    /**
     * Must run before any method that uses the activity or the scope, because it fills the
     * inherited activity, context, script context, application and page fields from the top-level
     * scope. initPage comes last, so the page joins the chain only after those fields are set.
     */
    @Override
    public void jsConstructor() {
        imag = (DialogComponent) ComponentBase.getTopLevelScope(this);
        jsContext = imag.getJsContext();
        activity = imag.getActivity();
        context = imag.getContext();
        // The activity's application must be an ImagApplication, or this cast throws
        // ClassCastException.
        application = (ImagApplication) activity.getApplication();
        page = this;
        imag.setPage(this);
        initPage();
    }

    public Object getOnHomePressedHandler() {
        return onHomePressedHandler;
    }

    public void setOnHomePressedHandler(Object handler) {
        this.onHomePressedHandler = handler;
    }

    public String getSwipeMode() {
        return swipeMode;
    }

    /**
     * The mode is stored first because the checks read it back through page, which is this. "edge"
     * enables swipe-back from a strip 30 dp wide, converted to pixels. "full" lets the whole width
     * start it, and any other value disables it. The sensitivity and relate settings are applied
     * in every case.
     */
    public void setSwipeMode(String mode) {
        SwipeBackPage swipeBackPage;
        this.swipeMode = mode;
        swipeBackPage = SwipeBackHelper.getCurrentPage(this.activity);
        if ("edge".equalsIgnoreCase(this.page.getSwipeMode())) {
            swipeBackPage.setSwipeBackEnable(true);
            swipeBackPage.setSwipeEdge(AppUtils.dpToPxInt(this.context, 30));
        } else if ("full".equalsIgnoreCase(this.page.getSwipeMode())) {
            swipeBackPage.setSwipeBackEnable(true);
            swipeBackPage.setSwipeEdgePercent(1f);
        } else {//none
            swipeBackPage.setSwipeBackEnable(false);
        }

        swipeBackPage.setSwipeSensitivity(0.5f)
                .setSwipeRelateEnable(true)
                .setSwipeRelateOffset(500);
    }

    public String getPageTag() {
        return pageTag;
    }

    public Object getOnHomeLongPressedHandler() {
        return onHomeLongPressedHandler;
    }

    public void setOnHomeLongPressedHandler(Object handler) {
        this.onHomeLongPressedHandler = handler;
    }

    /**
     * Opens the url as a new page without a transition name.
     */
    public void openUrlSimple(String url) {

        openUrl(url, false);
    }

    static public Page getInstance() {
        return instance;
    }

    public String getScreenMode() {
        return screenMode;
    }

    public Object getOnShakeHandler() {
        return onShakeHandler;
    }

    public void setOnShakeHandler(Object handler) {
        this.onShakeHandler = handler;
    }

    public boolean hasWidget(String id) {
        return this.getWidget(id) != null;
    }

    /**
     * Returns the requested orientation when one is set, and otherwise the default, which is the
     * same choice applyOrientation makes.
     */
    public String getOrientation() {
        if (this.requestedOrientation != null) return this.requestedOrientation;
        return this.defaultOrientation;
    }

    public Object getOnRotateHandler() {
        return onRotateHandler;
    }

    public void setOnRotateHandler(Object handler) {
        this.onRotateHandler = handler;
    }

    /**
     * When both values are null, setOrientation falls through to portrait.
     */
    public void applyOrientation() {
        String orientation = this.requestedOrientation == null ? this.defaultOrientation : this.requestedOrientation;
        setOrientation(orientation);
    }

    public Object getOnKeyboardShownHandler() {
        return onKeyboardShownHandler;
    }

    public void setOnKeyboardShownHandler(Object handler) {
        this.onKeyboardShownHandler = handler;
    }

    /**
     * Logs the id and removes the entry only when a widget is registered under it.
     */
    public void removeWidgetById(String id) {
        if (this.hasWidget(id)) {
            Log.i("widgetid", id);
            widgets.remove(id);
        }
    }

    public Object getOnKeyboardClosedHandler() {
        return onKeyboardClosedHandler;
    }

    public void setOnKeyboardClosedHandler(Object handler) {
        this.onKeyboardClosedHandler = handler;
    }

    /**
     * Set by applyStatusBarColor even when blank. applyShowTitle reads it when deciding on top
     * padding, so setting the color first changes that decision on KitKat.
     */
    protected String statusBarColor;

    /**
     * Blank colors are stored but change nothing on screen. Example on API 22: a white color is
     * light, so darkenColor lowers each channel by 100 and the bar becomes 155, 155, 155. A dark
     * color, or any other API level, is applied unchanged.
     */
    public void applyStatusBarColor(String color) {
        this.statusBarColor = color;
        if (StringUtils.isNotBlank(color)) {
            int oldVersion=22;

            // on this API level a light status bar color is darkened first
            if( Build.VERSION.SDK_INT==oldVersion && !this.isDarkColor(ColorUtils.parse(color))){
                StatusBarCompat.setStatusBarColor(page.getActivity(),this.darkenColor(ColorUtils.parse(color), 100));
            }else {
                StatusBarCompat.setStatusBarColor(page.getActivity(),ColorUtils.parse(color));
            }
        }
    }

    /**
     * An empty value counts as "true". The stored markup is parsed and checked for title, tabs and
     * slidingmenu under the page element of the imag root. When none of these exist and the value
     * is not "false", the content view gets a top padding equal to the status bar height, except
     * on KitKat with a status bar color set. A title element forces showTitle to "false".
     */
    public void applyShowTitle(String bool) {

        if(StringUtils.isEmpty(bool)){
            bool = "true";
        }


        showTitle = bool;
        //判断页面是否带有标题等组件
        try {
            // Only DocumentException is caught. Markup without the imag root or its page child
            // makes the next lookup throw NullPointerException, which propagates to the caller.
            Document document = DocumentHelper.parseText(this.getPageTitle());
            Node rootNode = document.selectSingleNode("imag");
            Element pageNode = (Element) rootNode.selectSingleNode("page");
            Node titleNode = pageNode.selectSingleNode("title");
            Node tabsNode = pageNode.selectSingleNode("tabs");
            Node slidingNode = pageNode.selectSingleNode("slidingmenu");
            boolean hasTitle = titleNode == null ? false : true;
            boolean hasTabs = tabsNode == null ? false : true;
            boolean hasSliding = slidingNode == null ? false : true;
            if (!hasTitle && !hasTabs && !hasSliding && !"false".equals(bool)) {
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT || !StringUtils.isNotBlank(statusBarColor)) {
                    FrameLayout main = (FrameLayout) activity.findViewById(android.R.id.content);
                    main.setPadding(0, AppUtils.getStatusBarHeight(activity), 0, 0);
                }
            }
            if (hasTitle) {
                showTitle = "false";
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The time text is converted with AppUtils.parseInt, and the timer is registered for this page
     * with the application's timer manager. The returned number identifies the timer.
     */
    protected static int setTimeout(Page page, Function callback, String time) {
        ImagApplication application = ((ImagApplication) page.getActivity().getApplication());
        int millis = AppUtils.parseInt(time);//延时
        return application.getTimerManager().setTimeout(page, callback, millis);
    }

    /**
     * Cancels through the same timer manager, passing timerId as text.
     */
    protected static void clearTimeout(Page page, String timerId) {
        ImagApplication application = ((ImagApplication) page.getActivity().getApplication());
        application.getTimerManager().clearTimeout(timerId);
    }

    /**
     * Works like setTimeout but registers a repeating timer with the same manager.
     */
    protected static int setInterval(Page page, Function callback, String time) {
        ImagApplication application = ((ImagApplication) page.getActivity().getApplication());
        int millis = AppUtils.parseInt(time);//延时
        return application.getTimerManager().setInterval(page, callback, millis);
    }

    protected static void clearInterval(Page page, String timerId) {
        ImagApplication application = ((ImagApplication) page.getActivity().getApplication());
        application.getTimerManager().clearInterval(timerId);
    }

    /**
     * "landscape" is matched without regard to case, but "sensor" only in lower case. Any other
     * value, null included, requests portrait and also sets defaultOrientation to "portrait".
     */
    private void setOrientation(String orient) {
        if ("landscape".equalsIgnoreCase(orient)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("sensor".equals(orient)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            defaultOrientation = "portrait";
        }
    }

    /**
     * 选择文件
     */
    protected static void pickFile(Page page, NativeObject options) {
        // The three pickers differ only in MIME type and request code: 1 for any file, 2 for
        // images and 3 for videos.
        pickFileWithType(page, options, "*/*", 1);
    }

    protected static void pickImage(Page page, NativeObject options) {
        pickFileWithType(page, options, "image/*", 2);
    }

    protected static void pickVideo(Page page, NativeObject options) {
        pickFileWithType(page, options, "video/*", 3);
    }

    /**
     * The complete callback is stored in the application's options manager before the activity
     * starts, because the result arrives later through onActivityResult, not here. On Android N
     * and later the initial data URI comes from FileProvider for the photo save directory; earlier
     * versions use a file URI of the data directory.
     */
    private static void pickFileWithType(Page page, NativeObject options, String type, int requestCode) {
        final Function complete = JsBridgeHelper.getJsFunction(options, "complete");
        page.getApplication().getOptionsManager().getFilePickerOptioins().setComplete(complete);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(page.getActivity(), "com.telnevel.android.lgdx.fileprovider", StoragePaths.getPhotoSaveDir(page.getActivity())) :Uri.fromFile(Environment.getDataDirectory());
        intent.setDataAndType(uri, type);
        page.getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * The default date is parsed with the same format. A bad pattern or an unparsable default is
     * printed and leaves the picker on the current date.
     */
    protected static void showDatePicker(final Page page, Map options) {
        final String format = JsBridgeHelper.getStringOr(options, "format", "yyyy-MM-dd");
        String defaultDate = JsBridgeHelper.getString(options, "default");
        String title = JsBridgeHelper.getStringOr(options, "title", "选择日期");
        final Function callback = JsBridgeHelper.getJsFunction(options, "complete");
        Calendar calendar = Calendar.getInstance();
        if (StringUtils.isNotEmpty(defaultDate)) {
            try {
                calendar.setTime(new SimpleDateFormat(format).parse(defaultDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(page.getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                GregorianCalendar calendar = new GregorianCalendar();
                // DatePicker and Calendar both use zero-based months, so m passes straight
                // through, and the time fields keep the current time of day.
                calendar.set(y, m, d);
                String result = null;
                // If SimpleDateFormat rejects the pattern, the result falls back to yyyy-MM-dd, so
                // the callback still receives a string.
                try {
                    result = new SimpleDateFormat(format).format(calendar.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                }
                // The callback receives the formatted text as its only argument, through
                // JsBridgeHelper.callOnUiThread.
                JsBridgeHelper.callOnUiThread(page, callback, new Object[]{result});
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dialog.setTitle(title);
        dialog.show();
    }

    /**
     * Follows the same flow as showDatePicker but shows a 24-hour clock. A default that fails to
     * parse leaves the current time.
     */
    protected static void showTimePicker(final Page page, Map options) {
        final String format = JsBridgeHelper.getStringOr(options, "format", "HH:mm");
        String defaultDate = JsBridgeHelper.getString(options, "default");
        String title = JsBridgeHelper.getStringOr(options, "title", "选择时间");
        final Function callback = JsBridgeHelper.getJsFunction(options, "complete");
        Calendar calendar = Calendar.getInstance();
        if (StringUtils.isNotEmpty(defaultDate)) {
            try {
                calendar.setTime(new SimpleDateFormat(format).parse(defaultDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TimePickerDialog dialog = new TimePickerDialog(page.getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int h, int m) {
                GregorianCalendar calendar = new GregorianCalendar();
                // Only hour and minute are replaced, so a format with date or seconds fields
                // reports today's date and the current seconds.
                calendar.set(Calendar.HOUR_OF_DAY, h);
                calendar.set(Calendar.MINUTE, m);
                String result = null;
                try {
                    result = new SimpleDateFormat(format).format(calendar.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new SimpleDateFormat("HH:mm").format(calendar.getTime());
                }
                JsBridgeHelper.callOnUiThread(page, callback, new Object[]{result});
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setTitle(title);
        dialog.show();
    }

    /**
     * Opens a combined date and time dialog, with the format defaulting to yyyy-MM-dd HH:mm. Of
     * the options, only complete and format are read.
     */
    protected static void setCompleteCallback(final Page page, Map options) {
        final Function callback = JsBridgeHelper.getJsFunction(options, "complete");
        // The dialog writes the chosen value into this field when its button is pressed.
        final EditText input = new EditText(page.getContext());
        new DateTimePickerDialog(page.getActivity(), null, JsBridgeHelper.getStringOr(options, "format", "yyyy-MM-dd HH:mm"))
                .showDialog(input).setOnDismissListener(dialog -> {
            // An empty field means nothing was chosen, so dismissing the dialog that way skips the
            // callback.
            if (input.length() > 0) {
                JsBridgeHelper.callOnUiThread(page, callback, new Object[]{input.getText().toString()});
            }
        });
    }
}
