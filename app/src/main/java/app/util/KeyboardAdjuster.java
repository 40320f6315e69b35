/*
 * Moves page content out from under the soft keyboard, in portrait only. A global layout listener
 * calls onPageLayoutChanged on every pass. Pages with a web view go to adjustScrollView, which
 * gives the web view's enclosing ScrollView a negative top margin. Other pages go to
 * adjustForKeyboard and adjustChild, which translate the page containers upward. Both paths treat
 * the keyboard as open when rootHeight minus the visible bottom exceeds a quarter of rootHeight,
 * shift only while keyboardShown is true, and share lastBottom and the two flags.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.activity.ActivityHolder;

import com.telnevel.main.android.PageActivity;
import com.telnevel.main.ui.Page;
import com.telnevel.main.view.PageContainerView;
import com.telnevel.main.view.TabsViewPager;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

public class KeyboardAdjuster {

    private View contentView;
    private boolean keyboardShown = false;
    private boolean scrollAdjusted = false;
    /**
     * Starts at 0, so the first layout with a nonzero visible bottom is always processed.
     */
    private int lastBottom;
    private Rect visibleRect = new Rect();

    @SuppressLint("ClickableViewAccessibility")
    private KeyboardAdjuster(final PageActivity activity) {
        // In landscape no listener is added and contentView stays null, so install has no effect.
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> onPageLayoutChanged(activity));
        }
    }

    private int getVisibleBottom(){
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    private void adjustForKeyboard(Activity activity){
        int visibleBottom = getVisibleBottom();
        // Passes that leave the visible bottom where it was, including those triggered by the
        // requestLayout calls below, are skipped.
        if (visibleBottom != lastBottom) {
            Page page = Page.getInstance();
            if(page == null){
                return;
            }
            boolean tabs = false;
            boolean slidingmenu = false;
            Document xml = null;
            // The page title is parsed as XML; a parse error ends the pass without updating
            // lastBottom, so the next layout retries.
            String xmlContent = page.getPageTitle();
            try {
                xml = DocumentHelper.parseText(xmlContent);
            } catch (DocumentException e) {
                e.printStackTrace();
                return;
            }
            // Expects an imag element holding a page element; tabs or slidingmenu children change
            // the status bar offset in adjustChild.
            Node imag = xml.selectSingleNode("imag");
            Element root = (Element) imag.selectSingleNode("page");
            if(root.selectSingleNode("tabs") != null){
                tabs = true;
            }
            if(root.selectSingleNode("slidingmenu") != null){
                slidingmenu = true;
            }

        // Two levels down, a LinearLayout holds one page container at index 1, while a
        // RelativeLayout holds a TabsViewPager whose pages each keep their container at index 1.
        ViewGroup v = (ViewGroup) ((ViewGroup)((ViewGroup)contentView).getChildAt(0)).getChildAt(0);
        if(v instanceof LinearLayout){
            PageContainerView view = (PageContainerView) ((LinearLayout) v).getChildAt(1);
            View scrollView = view.findFocus();
            if (scrollView != null) {
                scrollView.getGlobalVisibleRect(visibleRect);
                // Example: a focused view ending at 1500 plus a 60 px status bar is 1560, which is
                // past a visible bottom of 1400, so keyboardShown becomes true.
                keyboardShown = visibleRect.bottom + AppUtils.getStatusBarHeight((Context) activity) > visibleBottom;
                adjustChild(activity, visibleBottom, tabs, slidingmenu, view);
            }
        }

            if(v instanceof RelativeLayout){
                TabsViewPager viewPager = (TabsViewPager) ((RelativeLayout) v).getChildAt(0);
                View content = viewPager.findFocus();
                if (content != null) {
                    content.getGlobalVisibleRect(visibleRect);
                    keyboardShown = visibleRect.bottom + AppUtils.getStatusBarHeight((Context) activity) > visibleBottom;
                    for (int i = 0; i < viewPager.getChildCount(); i++) {
                        View page1 = viewPager.getChildAt(i);
                        PageContainerView view = (PageContainerView) ((ViewGroup) page1).getChildAt(1);
                        adjustChild(activity, visibleBottom, tabs, slidingmenu, view);
                    }
                }
            }
           contentView.requestLayout();
            lastBottom = visibleBottom;
        }
    }

    private void adjustChild(Activity activity, int visibleBottom, boolean tabs, boolean slidingmenu, PageContainerView view) {
            ViewCompat.setTranslationZ(view, -1f);
        int rootHeight = contentView.getRootView().getHeight();
        // Example: a root height of 2000 and a visible bottom of 1400 give a keypad height of 600,
        // above the quarter mark of 500, so the keyboard counts as open.
        int keypadHeight = rootHeight - visibleBottom;
        // The lifecycle helper view is hidden on every call and shown again only once the keyboard
        // is judged closed.
        com.telnevel.main.view.ContentView contentView1 = ((PageActivity) ActivityHolder.getInstance().getActivity()).getLifecycleHelper();
        if (contentView1 != null) {
            contentView1.setVisibility(View.GONE);
        }

        if(keypadHeight > rootHeight * 0.25){
            if(keyboardShown){
                int statusBarHeight = 0;
                // The status bar height is subtracted only when the title is shown and the page
                // has neither tabs nor a sliding menu.
                if(!"false".equals(Page.getInstance().getShowTitle())
                        && !tabs && !slidingmenu){
                        statusBarHeight = AppUtils.getStatusBarHeight((Context) activity);
                }
                int navigationHeight = 0;
                if(AppUtils.hasNavigationBar((Context) activity) && !DeviceUtils.isSamsung() && !DeviceUtils.isXiaomi() && AppUtils.hasSoftNavigationBar(activity) && !DeviceUtils.isEbenModel() && !DeviceUtils.isKitKat()) {
                    navigationHeight = AppUtils.getNavigationBarHeight(activity);
                }
                // Example: keypad 600, screen 1920, no navigation bar, status bar 60 and focused
                // bottom 1500 give -600 + 1920 + 0 - 60 - 1500 = -240, lifting the container 240
                // px.
                view.setTranslationY(-keypadHeight + AppUtils.getScreenHeight(activity)
                        + navigationHeight - statusBarHeight - visibleRect.bottom);
            }
        } else {
            view.setTranslationY(0);
            if (contentView1 != null) {
                contentView1.setVisibility(View.VISIBLE);
            }
            keyboardShown = false;
            scrollAdjusted = false;
        }
    }

    public static void install(PageActivity activity) {
        new KeyboardAdjuster(activity);
    }

    /**
     * Only an ACTION_UP below the screen height divided by 1.6 sets the flag, for example below y
     * = 1000 on a 1600 px screen; every other event clears it. Returning false leaves the touch to
     * the web view.
     */
    private boolean onTouch(PageActivity activity, View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

            if (motionEvent.getY() > AppUtils.getScreenHeight(activity) / 1.6) {
                keyboardShown = true;
            } else {
                keyboardShown = false;
            }
            return false;
        }
        keyboardShown = false;
        return false;
    }

    private void adjustScrollView(PageActivity activity){
        int visibleBottom = getVisibleBottom();
        if (visibleBottom != lastBottom) {

        int rootHeight = contentView.getRootView().getHeight();
        int keypadHeight = rootHeight - visibleBottom;
        // The ScrollView is taken to be the web view's third ancestor, with LinearLayout params;
        // any other hierarchy makes these casts throw.
        ScrollView scrollView = (ScrollView) activity.getWebView().getParent().getParent().getParent();

        android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        if(keypadHeight > rootHeight * 0.25){
            if(keyboardShown){
                int statusBarHeight = 0;
                if(AppUtils.hasNavigationBar((Context) activity) && !DeviceUtils.isSamsung() && !DeviceUtils.isXiaomi() && !DeviceUtils.isEbenModel() && !DeviceUtils.isKitKat()) {
                    statusBarHeight = AppUtils.getStatusBarHeight((Context) activity);
                }
                // When the device check passes, the two status bar terms cancel and the margin is
                // -keypadHeight; otherwise it sits one status bar higher, for example -660 for a
                // 600 keypad and a 60 px bar.
                params.topMargin = -keypadHeight + statusBarHeight - AppUtils.getStatusBarHeight((Context) activity);
                scrollView.requestLayout();
                // lastBottom changes only when a shift or a restore happens, so while
                // keyboardShown is false the same bottom is examined again on the next layout.
                lastBottom = visibleBottom;
                contentView.requestLayout();
                scrollAdjusted = true;
            }
        } else {
            if(scrollAdjusted){
                params.topMargin = 0;
                activity.getWebView().getParent().getParent().getParent().requestLayout();
                lastBottom = visibleBottom;
                contentView.requestLayout();
            }
            keyboardShown = false;
            scrollAdjusted = false;
        }
    }
    }

    private void onPageLayoutChanged(PageActivity activity){
        if(activity.getWebView() != null){
            activity.getWebView().setOnTouchListener((view, motionEvent) -> onTouch(activity, view, motionEvent));
            adjustScrollView(activity);
        } else {
            adjustForKeyboard(activity);
        }
    }
}
