/*
 * Wraps the inherited container in scroll views chosen by a direction string and exposes scroll
 * options to script code. createComponentView creates the container and an empty root
 * LinearLayout. setScrollDirection then builds a ScrollView, a HorizontalScrollView or a
 * vertical-over-horizontal pair, nests container inside and adds the result to the root.
 * setScrollBarsEnabled and setOverScrollEnabled act only on scroll views that already exist, so
 * they must follow setScrollDirection. The touch listeners read the scrollable flag on every
 * event.
 */
package com.telnevel.main.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telnevel.main.javascript.JsAbstractContainer;

import me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.HorizontalScrollViewOverScrollDecorAdapter;
import me.everything.android.ui.overscroll.adapters.ScrollViewOverScrollDecorAdapter;

import org.apache.commons.lang.StringUtils;

/**
 * Puts container inside a ScrollView, a HorizontalScrollView, or both, depending on the
 * direction set.
 */
public class ScrollContainer extends JsAbstractContainer {
    private LinearLayout rootLayout;
    private ScrollView verticalScroll;
    private HorizontalScrollView horizontalScroll;
    private String scrollDirection;
    private boolean scrollBarsEnabled;
    private boolean overScrollEnabled;
    private boolean scrollable;
    /**
     * The listener fields are typed Object, so any value can be stored; this class only stores and
     * returns them.
     */
    private Object scrollListener;
    private Object flingListener;
    private Object dragListener;
    private Object stopListener;
    /**
     * Holds the most recently created bounce decorator, which setOverScrollEnabled(false)
     * detaches.
     */
    private IOverScrollDecor overScrollDecor;

    @Override
    protected View createComponentView() {
        // container has to exist before setScrollDirection wraps it.
        super.createContainer();
        // Clipping on the root keeps scrolled content from drawing outside its bounds.
        // setScrollDirection later replaces the height and weight set below.
        this.rootLayout = new LinearLayout(this.context);
        this.rootLayout.setClipChildren(true);
        this.rootLayout.setClipToPadding(true);

        // The params must be LinearLayout.LayoutParams, because setScrollDirection casts them back
        // to that type to change height and weight.
        this.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return this.rootLayout;
    }

    @Override
    public View getView() {
        // Returns the root, not container, so callers place the whole scroll structure; it is null
        // before createComponentView runs.
        return this.rootLayout;
    }

    public void setScrollListener(Object scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Must follow createComponentView, because the root's params are cast to
     * LinearLayout.LayoutParams. Call it only once: container cannot be added to a second
     * parent. "horizontal" and "both" are matched case-insensitively; anything else, null
     * included, gives vertical scrolling.
     */
    public void setScrollDirection(String scrollDirection) {
        this.scrollDirection = scrollDirection;
        if ("horizontal".equalsIgnoreCase(scrollDirection)) {
            // In horizontal mode a positive style.getLayer() becomes a fixed height; otherwise the
            // root wraps its content height. Weight 0 keeps it from taking a share of spare space
            // in a LinearLayout parent.
            LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) this.rootLayout.getLayoutParams());
            if (style != null && style.getLayer() > 0) {
                lp.height = style.getLayer();
            } else {
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            lp.weight = 0;
            this.rootLayout.setLayoutParams(lp);

            this.horizontalScroll = new HorizontalScrollView(context);
            this.horizontalScroll.setClipChildren(true);
            this.horizontalScroll.setClipToPadding(true);
            // setFillViewport(true) stretches container to the viewport when its content is
            // smaller. OVER_SCROLL_NEVER removes the platform edge glow, leaving the optional
            // bounce decorator as the only overscroll effect.
            this.horizontalScroll.setFillViewport(true);
            this.horizontalScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);

            this.horizontalScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.horizontalScroll.addView(container);
            this.rootLayout.addView(this.horizontalScroll);
            // Both container and root switch to horizontal, so children are laid out in a row and
            // can overflow sideways into the scroll area.
            this.container.setOrientation(LinearLayout.HORIZONTAL);
            this.rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            if ("both".equalsIgnoreCase(scrollDirection)) {
                // In vertical and both modes a positive style.getLayer() gives a fixed height with
                // weight 0; otherwise MATCH_PARENT with weight 1.0 lets the root fill the spare
                // space of a LinearLayout parent. Example: getLayer() of 300 gives height 300 and
                // weight 0, while 0 or no style gives MATCH_PARENT and weight 1.
                LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) this.rootLayout.getLayoutParams());
                if (style != null && style.getLayer() > 0) {
                    lp.height = style.getLayer();
                    lp.weight = 0;
                } else {
                    lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    lp.weight = 1.0f;
                }

                this.rootLayout.setLayoutParams(lp);
                //vertical layout
                this.verticalScroll = new ScrollView(context);
                this.verticalScroll.setClipChildren(true);
                this.verticalScroll.setClipToPadding(true);
                this.verticalScroll.setFillViewport(true);
                this.verticalScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);

                this.verticalScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // create horizontal scrollview
                this.horizontalScroll = new HorizontalScrollView(context);
                this.horizontalScroll.setClipChildren(true);
                this.horizontalScroll.setClipToPadding(true);
                this.horizontalScroll.setFillViewport(true);
                this.horizontalScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
                this.horizontalScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                this.horizontalScroll.addView(container);
                // Nesting order is root, then ScrollView, then HorizontalScrollView, then
                // container. container keeps its existing orientation in this mode.
                this.verticalScroll.addView(this.horizontalScroll);
                this.rootLayout.addView(this.verticalScroll);

            } else {
                // Any other value, null included, uses the same height and weight rule as "both",
                // but with a single ScrollView.
                LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) this.rootLayout.getLayoutParams());
                if (style != null && style.getLayer() > 0) {
                    lp.height = style.getLayer();
                    lp.weight = 0;
                } else {
                    lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    lp.weight = 1.0f;
                }
                this.rootLayout.setLayoutParams(lp);

                this.verticalScroll = new ScrollView(context);
                this.verticalScroll.setClipChildren(true);
                this.verticalScroll.setClipToPadding(true);
                this.verticalScroll.setFillViewport(true);
                this.verticalScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
                this.verticalScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                this.verticalScroll.addView(container);
                this.rootLayout.addView(this.verticalScroll);
            }
        }
        // scrollable is read on every event, so setScrollable takes effect without
        // re-registering listeners.
        if (verticalScroll != null)
            verticalScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the event, so the scroll view never sees it.
                    // scrollable stays false until setScrollable runs, so touches are consumed
                    // until then.
                    return !scrollable;
                }
            });
        if (horizontalScroll != null)
            horizontalScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return !scrollable;
                }
            });
    }

    public void setFlingListener(Object flingListener) {
        this.flingListener = flingListener;
    }

    public void setScrollBarsEnabled(String value) {
        // Null or empty means true; otherwise Boolean.parseBoolean accepts only a case-insensitive
        // "true", so "yes" or "1" turn bars off. Each scroll view gets only the bar for its own
        // axis.
        this.scrollBarsEnabled = StringUtils.isNotEmpty(value) ? Boolean.parseBoolean(value) : true;
        if (verticalScroll != null) {
            this.verticalScroll.setVerticalScrollBarEnabled(scrollBarsEnabled);
        }
        if (horizontalScroll != null) {
            this.horizontalScroll.setHorizontalScrollBarEnabled(scrollBarsEnabled);
        }
    }

    public String getScrollDirection() {
        return scrollDirection;
    }

    public void setDragListener(Object dragListener) {
        this.dragListener = dragListener;
    }

    public void setOverScrollEnabled(String value) {
        this.overScrollEnabled = StringUtils.isNotEmpty(value) ? Boolean.parseBoolean(value) : true;
        // Parsing follows setScrollBarsEnabled: null or empty enables bounce. A decorator is
        // created for each scroll view that exists, and in "both" mode the horizontal one is
        // assigned to the field last. The update listeners do nothing.
        if (overScrollEnabled) {
            if (verticalScroll != null) {
                this.overScrollDecor = new VerticalOverScrollBounceEffectDecorator(new ScrollViewOverScrollDecorAdapter(verticalScroll), 1, 1, -1);
                this.overScrollDecor.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
                    @Override
                    public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                    }
                });
            }
            if (horizontalScroll != null) {
                this.overScrollDecor = new HorizontalOverScrollBounceEffectDecorator(new HorizontalScrollViewOverScrollDecorAdapter(horizontalScroll), 1, 1, -1);
                this.overScrollDecor.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
                    @Override
                    public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                    }
                });
            }
        } else {
            // Disabling detaches the decorator held in overScrollDecor, if any; enabling before
            // setScrollDirection only records the flag.
            if (overScrollDecor != null) {
                overScrollDecor.detach();
            }
        }
    }

    public void setStopListener(Object stopListener) {
        this.stopListener = stopListener;
    }

    public void setScrollable(String value) {
        // Null or empty lets touches scroll; otherwise only a case-insensitive "true" does, and any
        // other value makes the listeners consume them.
        this.scrollable = StringUtils.isNotEmpty(value) ? Boolean.parseBoolean(value) : true;

    }

    public boolean isScrollBarsEnabled() {
        return scrollBarsEnabled;
    }

    public boolean isOverScrollEnabled() {
        return overScrollEnabled;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public Object getScrollListener() {
        return scrollListener;
    }

    public Object getFlingListener() {
        return flingListener;
    }

    public Object getDragListener() {
        return dragListener;
    }

    public Object getStopListener() {
        return stopListener;
    }
}
