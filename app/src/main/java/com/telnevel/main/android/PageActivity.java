/*
 * Ties a Page's life to this activity. onCreate enters a Rhino context, builds and opens the page,
 * shows its view and fires onbeforeload and onload. Each later lifecycle callback fires the
 * matching page handler and forwards the event to every plugin. onDestroy releases the page's
 * players, plugins and timers, then exits the context. page stays null when the intent only
 * carries a notification, which is why every callback checks it first.
 */
package com.telnevel.main.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;
import com.telnevel.main.model.CameraOptions;
import com.telnevel.main.ui.ClickableWidget;
import com.telnevel.main.ui.MaterialTabBar;
import com.telnevel.main.ui.MenuContainer;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PagerWidget;
import com.telnevel.main.ui.SlidingMenuWidget;
import com.telnevel.main.view.ContentView;
import com.telnevel.main.view.PagerAdapter;
import com.telnevel.main.view.TabPageFragment;
import com.telnevel.plugin.JSPlugin;

import org.apache.commons.lang.StringUtils;

import app.activity.BackPressHandler;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import app.util.AppUtils;
import app.util.JsBridgeHelper;
import app.util.KeyboardAdjuster;
import app.util.PushMessageHandler;
import res.R;

/**
 * Hosts one XML page: creates it in its own script context, puts its view on screen, fires the
 * page events and hands activity results to the page and its plugins.
 */
public class PageActivity extends AppCompatActivity {
    /**
     * Entered in onCreate and exited in onDestroy, both on the UI thread.
     */
    private Context jsContext;
    private Page page;
    private WebView webView;
    /**
     * Callback for request code 102. It is called at most once for each setting and then cleared.
     */
    private Function pendingCallback;
    private final BackPressHandler backPressHandler = new BackPressHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page is built again from its XML, so the fragments of a saved state are not restored.
        super.onCreate(null);
        Intent intent = getIntent();
        // A notification only names the page to open; opening it replaces this activity.
        if (StringUtils.isNotEmpty(intent.getStringExtra("NotificationUrl"))) {
            // page and jsContext stay null on this path, so onDestroy never calls Context.exit
            // without a matching enter.
            PushMessageHandler.openNotificationUrl(intent);
            return;
        }
        // The context stays entered on the UI thread for the page's life; every callback of the
        // page runs there.
        jsContext = Context.enter();
        page = JsBridgeHelper.createPage(jsContext, this);
        page.setAnimation(intent.getStringExtra("animation"));
        page.applyPageTransition(this);
        // The layout must be in place before showPageView looks up main_content.
        setContentView(R.layout.main);
        String paramUrl = intent.getStringExtra("paramUrl");
        if (paramUrl != null) {
            page.openPageWithParams(intent.getStringExtra("url"), intent.getStringExtra("xml"), paramUrl);
        } else {
            page.openPage(intent.getStringExtra("url"), intent.getStringExtra("xml"));
        }
        showPageView();
        KeyboardAdjuster.install(this);
        // The handlers fire only after the view is on screen, with onbeforeload first.
        JsBridgeHelper.callFunction(page, "onbeforeload", page.getOnBeforeLoadHandler());
        JsBridgeHelper.callFunction(page, "onload", page.getOnLoadHandler());
    }

    /**
     * Tabs go in as the tabs fragment; a sliding menu with its menus as menu fragments behind its
     * centre; any other page as its layout's view. Page contents are fragments of this activity.
     */
    private void showPageView() {
        ViewGroup content = (ViewGroup) findViewById(R.id.main_content);
        // Only one layout is shown: tabs take precedence over a sliding menu, and a sliding menu
        // over a navigator. A page with none of them adds nothing.
        if (page.getTabs() != null) {
            // commitNow adds the fragment at once, so its view exists when this method returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content, page.getTabs().getHost()).commitNow();
        } else if (page.getSlidingMenu() != null) {
            SlidingMenuWidget slidingMenu = page.getSlidingMenu();
            content.addView(slidingMenu.getView());
            addMenu(slidingMenu, slidingMenu.getLeftMenu(), false);
            addMenu(slidingMenu, slidingMenu.getRearMenu(), true);
            // The centre is the menu returned by getRightMenu. Its view is added after the left
            // and rear menu frames.
            MenuContainer centre = slidingMenu.getRightMenu();
            if (centre != null) {
                slidingMenu.getSlidingMenu().addView(centre.getView());
                showContents(centre.getMenuView().getFooter());
            }
        } else if (page.getNavigator() != null) {
            content.addView(page.getNavigator().getView());
            showContents(page.getNavigator().getFooter());
        }
    }

    private void addMenu(SlidingMenuWidget slidingMenu, MenuContainer menu, boolean secondary) {
        if (menu != null) {
            FrameLayout frame = new FrameLayout(this);
            // Each frame needs its own id and must be in the view tree before the transaction
            // runs, because the fragment manager finds the container by that id.
            frame.setId(View.generateViewId());
            slidingMenu.getSlidingMenu().addView(frame);
            getSupportFragmentManager().beginTransaction()
                    .add(frame.getId(), new TabPageFragment(page, secondary)).commitNow();
        }
    }

    /**
     * Menu pagers live in their menu fragments under the same view id, so the pager this
     * activity's fragments go into gets an id of its own. A tab bar that controls the contents
     * waits among the page's bindings for this pager.
     */
    private void showContents(PagerWidget contents) {
        // A pager that already has an adapter was handled before, so it gets no new id or adapter.
        if (contents != null && contents.getViewPager().getAdapter() == null) {
            contents.getViewPager().setId(View.generateViewId());
            contents.getViewPager().setAdapter(new PagerAdapter(getSupportFragmentManager(), contents));
            // Every MaterialTabBar binding is attached to the pager. With more than one, the last
            // of them ends up as the owner of contents.
            for (ClickableWidget binding : page.getBindings()) {
                if (binding instanceof MaterialTabBar) {
                    contents.setOwner((MaterialTabBar) binding);
                    ((MaterialTabBar) binding).setViewPager(contents.getViewPager());
                }
            }
        }
    }

    public Page getPage() {
        return page;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setPendingCallback(Function pendingCallback) {
        this.pendingCallback = pendingCallback;
    }

    public ContentView getLifecycleHelper() {
        return AppUtils.getCurrentView(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (page != null) {
            for (JSPlugin plugin : page.getPlugins()) {
                plugin.onActivityStart();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) {
            // onactive fires on every resume, including the first one after onCreate, so it
            // follows onload.
            JsBridgeHelper.callFunction(page, "onactive", page.getOnActiveHandler());
            for (JSPlugin plugin : page.getPlugins()) {
                plugin.onActivityResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (page != null) {
            JsBridgeHelper.callFunction(page, "oninactive", page.getOnInactiveHandler());
            for (JSPlugin plugin : page.getPlugins()) {
                plugin.onActivityPause();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (page != null) {
            for (JSPlugin plugin : page.getPlugins()) {
                plugin.onActivityStop();
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (page != null) {
            JsBridgeHelper.callFunction(page, "onhomepressed", page.getOnHomePressedHandler());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the activity declares it handles; any
        // other change recreates the activity.
        super.onConfigurationChanged(newConfig);
        if (page != null) {
            JsBridgeHelper.callFunction(page, "onrotate", page.getOnRotateHandler());
        }
    }

    /**
     * onback returning false keeps the page. The first page of the app closes on a second press.
     */
    @Override
    public void onBackPressed() {
        if (page == null) {
            super.onBackPressed();
            return;
        }
        if (!JsBridgeHelper.callFunction(page, "onback", page.getOnBackHandler())) {
            return;
        }
        // A child page finishes at once, which runs onexit and onunload in finish, and then
        // applies its page transition.
        if (page.getParentPage() == null) {
            backPressHandler.handleBackPress(this);
        } else {
            finish();
            page.applyPageTransition(this);
        }
    }

    /**
     * The page events of closing run here: once the activity is finishing no handler runs.
     */
    @Override
    public void finish() {
        if (page != null) {
            // Runs on every call to finish, including those from onBackPressed and from a closing
            // chain in onActivityResult. onexit always fires before onunload.
            JsBridgeHelper.callFunction(page, "onexit", page.getOnExitHandler());
            JsBridgeHelper.callFunction(page, "onunload", page.getOnUnloadHandler());
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (page == null) {
            return;
        }
        ImagApplication application = (ImagApplication) getApplication();
        if (resultCode == 50) {
            // A child page closed: a positive count closes this page too, one less further.
            int size = data.getIntExtra("closePageSize", 0);
            if (size > 0) {
                Intent intent = getIntent();
                intent.putExtra("closePageSize", size - 1);
                intent.putExtra("callbackfunction", data.getStringExtra("callbackfunction"));
                setResult(50, intent);
                finish();
            } else {
                JsBridgeHelper.runScript(page, data.getStringExtra("callbackfunction"));
            }
        } else if (requestCode >= 1 && requestCode <= 3 && resultCode == RESULT_OK && data != null) {
            // The complete callback receives the picked item's data URI as a string.
            JsBridgeHelper.callOnUiThread(page, application.getOptionsManager().getFilePickerOptioins().getComplete(),
                    data.getDataString());
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            CameraOptions options = application.getOptionsManager().getCameraOptions();
            // data is not read here; the path comes from the camera options kept in the
            // application.
            JsBridgeHelper.callOnUiThread(page, JsBridgeHelper.getJsFunction(options.getMap(), "complete"),
                    options.getPath());
        } else if (requestCode == 102 && pendingCallback != null) {
            JsBridgeHelper.callOnUiThread(page, pendingCallback, resultCode,
                    data == null ? null : data.getDataString());
            // Cleared so that a later result with the same code calls nothing.
            pendingCallback = null;
        }
        // Plugins see every result, including the ones handled above.
        for (JSPlugin plugin : page.getPlugins()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (page != null) {
            // Plugins and media players are torn down before the page is unlinked and the context
            // exited.
            for (JSPlugin plugin : page.getPlugins()) {
                plugin.onActivityDestroy();
            }
            for (android.media.MediaPlayer player : page.getMediaPlayers()) {
                player.release();
            }
            page.unlinkPage();
            ((ImagApplication) getApplication()).getTimerManager().clearTimer();
            // Pairs with Context.enter in onCreate. It runs only when page is set, which is
            // exactly when the enter happened.
            Context.exit();
        }
        super.onDestroy();
    }
}
