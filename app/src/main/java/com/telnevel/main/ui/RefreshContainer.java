/*
 * Lets script react to pull-to-refresh, to an upward over-drag, and to reaching the top or bottom
 * of the content. SmartRefreshLayout runs the pull gesture and is enabled only while a refresh
 * handler is set. A separate vertical bounce decorator reports over-scroll to onOverScrollChanged,
 * and it is attached once refresh is enabled or a drag-up handler is set. startRefresh and
 * finishRefresh drive the refresh animation from code, and show and hide toggle the CSS display of
 * parentWidget. createComponentView must run before any setter that touches refreshLayout or
 * scrollView.
 */
package com.telnevel.main.ui;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import res.R;
import app.util.AppUtils;
import app.util.ColorUtils;
import app.util.JsBridgeHelper;
import app.util.ReflectUtil;

import com.telnevel.main.view.ContentScrollView;
import com.telnevel.main.view.ViewBinder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;
import me.everything.android.ui.overscroll.adapters.ScrollViewOverScrollDecorAdapter;

/**
 * Wraps a SmartRefreshLayout inflated from content_frame. Children go into container inside a
 * ContentScrollView. When a reusing JsList2 is added, the scroll view is dropped and the
 * list's RecyclerView scrolls the content instead.
 */
public class RefreshContainer extends PagerItem {
    private boolean scrollEnabled = false;
    private boolean snapEnabled = false;
    private boolean refreshEnabled;
    private Object dragUpHandler;
    private Object refreshHandler;
    private Object scrollTopHandler;
    private Object scrollBottomHandler;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout contentFrame;
    private ContentScrollView scrollView;
    private RecyclerView recyclerView;
    private CenteredContainer parentWidget;
    private IOverScrollDecor overScrollDecor;
    private ViewBinder binder;
    /**
     * Last state the bounce decorator reported; onOverScrollChanged compares against it to detect
     * a move from state 2 to state 3.
     */
    int overScrollState;

    private void onRefresh(RefreshLayout layout) {
        JsBridgeHelper.callFunction(RefreshContainer.this, "onrefresh", refreshHandler);
    }

    private void onOverScrollChanged(IOverScrollDecor decor, int state, float offset) {
        // Fires ondragup only when the state goes from 2 to 3 and the offset is below minus 20dp
        // in pixels. If dpToPxInt gives 40, an offset of -50 fires and -30 does not.
        if (state == 3 && overScrollState == 2) {
            if (offset < -AppUtils.dpToPxInt(context, 20)) { // drag up 20dp
                JsBridgeHelper.callFunction(RefreshContainer.this, "ondragup", dragUpHandler);
            }
        }
        // Stored after the check, so the next update is compared with this one.
        overScrollState = state;
    }

    private void attachScrollViewOverScroll() {
        // Once a reusing list has replaced the scroll view, the decorator goes on the RecyclerView
        // instead.
        if (scrollView == null && recyclerView != null) {
            attachRecyclerOverScroll();
            return;
        }
        // With refresh disabled and no drag-up handler, no decorator is created.
        if (refreshEnabled || dragUpHandler != null) {
            overScrollDecor = new VerticalOverScrollBounceEffectDecorator(new ScrollViewOverScrollDecorAdapter(scrollView), 1, 1, -1);
            overScrollDecor.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
                @Override
                public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                    onOverScrollChanged(decor, state, offset);
                }
            });
        }
    }

    private void attachRecyclerOverScroll() {
        if (refreshEnabled || dragUpHandler != null) {
            overScrollDecor = new VerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(recyclerView), 1, 1, -1);
            overScrollDecor.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
                @Override
                public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                    onOverScrollChanged(decor, state, offset);
                }
            });
        }
    }

    @Override
    public void addChild(XmlWidget childView) {
        super.addChild(childView);
        // Only a JsList2 whose isReuse is true switches the content to its RecyclerView; other
        // children stay inside the scroll view. A second reusing list finds scrollView already
        // null, so only recyclerView and its decorator are replaced.
        if (childView instanceof JsList2) {
            JsList2 listContainer = (JsList2) childView;
            if (listContainer.isReuse()) {
                recyclerView = listContainer.getRecyclerView();
                if (scrollView != null) {
                    // container must leave the scroll view before it is added to contentFrame,
                    // because a view that still has a parent cannot be added elsewhere. Once
                    // scrollView is null, scrollToTop and scrollToBottom do nothing.
                    scrollView.removeView(container);
                    contentFrame.removeView(scrollView);
                    contentFrame.addView(container);
                    scrollView = null;
                }
                attachRecyclerOverScroll();
            }
        }
    }

    public void setParentWidget(CenteredContainer parentWidget) {
        // Keeps a typed reference for show and hide.
        this.parentWidget = parentWidget;
    }

    public void setDragUpHandler(Object dragUpHandler) {
        this.dragUpHandler = dragUpHandler;
        if (this.dragUpHandler != null) {
            attachScrollViewOverScroll();
        }
    }

    public void setRefreshEnabled(String refreshEnabled) {
        // parseBoolean treats only "true", in any case, as true; null or any other text disables
        // refresh. Disabling detaches the current decorator, which also stops drag-up events until
        // a decorator is attached again.
        this.refreshEnabled = Boolean.parseBoolean(refreshEnabled);
        if (this.refreshEnabled) {
            attachScrollViewOverScroll();
        } else {
            if (overScrollDecor != null) {
                overScrollDecor.detach();
            }
        }
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setRefreshHandler(Object refreshHandler) {
        this.refreshHandler = refreshHandler;
        // The pull gesture is enabled only while a handler exists, independent of refreshEnabled,
        // which controls the bounce decorator. refreshLayout must already exist, so
        // createComponentView must have run first.
        refreshLayout.setEnabled(this.refreshHandler != null);
    }

    public void setScrollEnabledFromString(String scrollEnabled) {
        this.scrollEnabled = Boolean.parseBoolean(scrollEnabled);
    }

    public void setSnapEnabled(boolean snapEnabled) {
        this.snapEnabled = snapEnabled;
    }

    public ViewBinder getBinder() {
        return binder;
    }

    public void setScrollTopHandler(Object scrollTopHandler) {
        this.scrollTopHandler = scrollTopHandler;
    }

    @Override
    protected View createComponentView() {
        // createContainer creates container, which is configured and added below.
        super.createContainer();
        container.setGravity(Gravity.TOP | Gravity.LEFT);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        binder = new ViewBinder(this);
        // The layout is inflated without a parent, so the layout_ attributes on the root element
        // in XML are not applied to refreshLayout.
        refreshLayout = (SmartRefreshLayout) LayoutInflater.from(context).inflate(R.layout.content_frame, null);
        contentFrame = (LinearLayout) refreshLayout.findViewById(R.id.content_frame);
        scrollView = (ContentScrollView) refreshLayout.findViewById(R.id.content_scrollview);
        scrollView.setScrollListener(new ContentScrollView.ScrollListener() {
            @Override
            public void onScrollTop() {
                JsBridgeHelper.callFunction(RefreshContainer.this, "onscrolltop", scrollTopHandler);
            }

            @Override
            public void onScrollBottom() {
                JsBridgeHelper.callFunction(RefreshContainer.this, "onscrollbottom", scrollBottomHandler);
            }
        });
        // The content starts inside the scroll view; addChild may move it out later.
        scrollView.addView(container);
        // Local reference to this for the lambda; from this line on, the name container means the
        // widget, not the layout field.
        RefreshContainer container = this;
        refreshLayout.setOnRefreshListener(layout -> container.onRefresh(layout));
        return refreshLayout;
    }

    public void setScrollBottomHandler(Object scrollBottomHandler) {
        this.scrollBottomHandler = scrollBottomHandler;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public Object getDragUpHandler() {
        return dragUpHandler;
    }

    public Object getRefreshHandler() {
        return refreshHandler;
    }

    public Object getScrollTopHandler() {
        return scrollTopHandler;
    }

    public Object getScrollBottomHandler() {
        return scrollBottomHandler;
    }

    /**
     * Click and long-click listeners go on the inner content frame rather than on the refresh
     * layout.
     */
    @Override
    protected View getEventView() {
        return contentFrame;
    }

    @Override
    public View getView() {
        return refreshLayout;
    }

    public void startRefresh() {
        // Posting runs autoRefresh later from the view's UI thread queue, rather than directly in
        // the caller.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    public void finishRefresh() {
        // keep showing the refreshing animation for at least 300ms
        Object lastOpenTime = ReflectUtil.getFieldValue(refreshLayout, "mLastOpenTime");
        long delt = System.currentTimeMillis()-(Long) lastOpenTime;
        refreshLayout.finishRefresh(Math.max(0, 300 - (int)delt));
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public void show() {
        // Without a parent widget, show and hide do nothing.
        if (parentWidget != null) {
            parentWidget.setCss("display", "block");
        }
    }

    public void hide() {
        if (parentWidget != null) {
            parentWidget.setCss("display", "none");
        }
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }


    public void scrollToTop() {
         if (scrollView != null) {
             // Posted so fullScroll runs after any pending layout, when the content height is
             // known.
             scrollView.post(new Runnable() {
                 @Override
                 public void run() {
                     scrollView.fullScroll(View.FOCUS_UP);
                 }
             });
         }
    }

    public void scrollToBottom() {
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    public boolean isSnapEnabled() {
        return snapEnabled;
    }

    @Override
    protected void setWidgetStyle(CssStyle cssStyle) {
        // Replaces the base styling entirely: size, appearance, background and container styles go
        // to refreshLayout, scroll styles go to scrollView, and setComponentStyle is not called.
        ColorUtils.applySize(refreshLayout, cssStyle);
        ColorUtils.applyAppearance(refreshLayout, cssStyle);
        ColorUtils.applyBackground((View) refreshLayout, cssStyle);
        ColorUtils.applyContainerStyle(refreshLayout, cssStyle);
        ColorUtils.applyScrollStyle(scrollView, cssStyle);
    }


}
