/*
 * Gives a widget an Android view, built by the subclass's createComponentView, and forwards touch
 * gestures on that view to script handlers through JsBridgeHelper. initialize creates the view,
 * tags it with the widget and installs one touch listener that feeds a double-tap, a rotate, a
 * scale and a swipe detector. Each detector's callback reads its handler field when it fires, so
 * the plain gesture setters take effect without reinstalling anything. The click and long-click
 * setters instead install view listeners on getEventView, which a subclass may point at an inner
 * view. setWidgetStyle applies CSS to the view in a fixed order and ends with the
 * setComponentStyle hook.
 */
package com.telnevel.main.ui;

import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AdapterView;

import app.util.ColorUtils;
import app.util.JsBridgeHelper;

import com.almeros.android.multitouch.RotateGestureDetector;
import com.github.pwittchen.swipe.library.Swipe;
import com.github.pwittchen.swipe.library.SwipeListener;
import com.telnevel.main.javascript.JsWidget;

import org.apache.commons.lang.StringUtils;

public abstract class ClickableWidget extends JsWidget  {

    /**
     * CSS position keyword; toString returns the lowercase keyword, so FIXED prints "fixed".
     */
    public enum Position {
        STATIC("static"), FIXED("fixed"), RELATIVE("relative");

        private String label;

        Position(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Set from createComponentView in initialize; it stays null until then, and also when a
     * subclass returns no view.
     */
    protected View componentView;
    protected Object onclick;
    protected Object onlongclick;
    protected Object ondoubleclick;

    private Swipe swipe;
    private RotateGestureDetector rotateGestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetectorCompat gestureDetectorCompat;

    private Position position = Position.STATIC;
    protected Object onrotate;
    protected Object onscale;
    protected Object onswipeup;
    protected Object onswiperight;
    protected Object onswipeleft;
    protected Object onswipedown;

    /**
     * create component's android view, which can be button, textview, embeddedview ...
     *
     * @return android view of component
     */
    protected abstract View createComponentView();

    public View getComponentView() {
        return componentView;
    }

    /**
     * View that setOnclick and setOnlongclick attach their listeners to; a subclass overrides it
     * to target a view inside componentView.
     */
    protected View getEventView() {
        return componentView;
    }

    public Object getOnclick() {
        return onclick;
    }

    public Object getOndoubleclick() {
        return ondoubleclick;
    }

    public Object getOnlongclick() {
        return onlongclick;
    }

    public Object getOnrotate() {
        return onrotate;
    }

    public Object getOnscale() {
        return onscale;
    }

    public Object getOnswipedown() {
        return onswipedown;
    }

    public Object getOnswipeleft() {
        return onswipeleft;
    }

    public Object getOnswiperight() {
        return onswiperight;
    }

    public Object getOnswipeup() {
        return onswipeup;
    }

    public Position getPosition() {
        return position;
    }

    /**
     * Builds no view; initialize runs later, from jsConstructor().
     */
    public ClickableWidget() {
        super();
    }

    /**
     * initialize, and so createComponentView, runs here before the subclass's field initializers
     * and constructor body. A subclass field that createComponentView sets and that also has an
     * initializer is therefore overwritten afterwards.
     */
    public ClickableWidget(Page page) {
        super(page);
        initialize();
    }

    @Override
    public View getView() {
        return componentView;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
        initialize();
    }

    /**
     * Unlike jsConstructor(), this variant does not call initialize, so it creates no view and no
     * gesture listener.
     */
    protected void jsConstructor(String subType) {
        super.jsConstructor();
    }

    private void initialize() {
        componentView = createComponentView();
        // Without a view, no detectors or touch listener are installed.
        if (componentView == null) return;
        // The tag links the Android view back to its widget, so code that holds only the view can
        // reach the widget.
        componentView.setTag(this);

        /*region 1.setup handler*/
        gestureDetectorCompat = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (ondoubleclick != null) {
                    JsBridgeHelper.callFunction(ClickableWidget.this, "ondoubleclick", ondoubleclick);
                }
                return false;
            }
        });

        rotateGestureDetector = new RotateGestureDetector(context,
                new RotateGestureDetector.OnRotateGestureListener() {
                    @Override
                    public boolean onRotate(RotateGestureDetector detector) {
                        if (onrotate != null) {
                            JsBridgeHelper.callFunction(ClickableWidget.this, "onrotate", onrotate);
                        }
                        return false;
                    }

                    @Override
                    public boolean onRotateBegin(RotateGestureDetector detector) {
                        return false;
                    }

                    @Override
                    public void onRotateEnd(RotateGestureDetector detector) {

                    }
                });
        scaleGestureDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (onscale != null) {
                            JsBridgeHelper.callFunction(ClickableWidget.this, "onscale", onscale);
                        }
                        return false;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        return false;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {

                    }
                });

        swipe = new Swipe();
        // Only the completed-swipe callbacks call script; the in-progress callbacks are left
        // empty.
        swipe.addListener(new SwipeListener() {
            @Override
            public void onSwipingLeft(MotionEvent event) {

            }

            @Override
            public void onSwipedLeft(MotionEvent event) {
                if (onswipeleft != null) {
                    JsBridgeHelper.callFunction(ClickableWidget.this, "onswipeleft", onswipeleft);
                }
            }

            @Override
            public void onSwipingRight(MotionEvent event) {

            }

            @Override
            public void onSwipedRight(MotionEvent event) {
                if (onswiperight != null) {
                    JsBridgeHelper.callFunction(ClickableWidget.this, "onswiperight", onswiperight);
                }
            }

            @Override
            public void onSwipingUp(MotionEvent event) {

            }

            @Override
            public void onSwipedUp(MotionEvent event) {
                if (onswipeup != null) {
                    JsBridgeHelper.callFunction(ClickableWidget.this, "onswipeup", onswipeup);
                }
            }

            @Override
            public void onSwipingDown(MotionEvent event) {

            }

            @Override
            public void onSwipedDown(MotionEvent event) {
                if (onswipedown != null) {
                    JsBridgeHelper.callFunction(ClickableWidget.this, "onswipedown", onswipedown);
                }
            }
        });

        componentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to all four detectors, so more than one gesture can be
                // recognized from the same touches. The listener then consumes the event only when
                // the view is not clickable and some gesture handler is set. Android sends the
                // rest of a gesture only to a view that consumed its ACTION_DOWN, so a plain view
                // with only onswipeleft set must return true to receive the moves that make up the
                // swipe. onclick and onlongclick are not part of this check.
                gestureDetectorCompat.onTouchEvent(event);
                rotateGestureDetector.onTouchEvent(event);
                scaleGestureDetector.onTouchEvent(event);
                swipe.dispatchTouchEvent(event);
                // Clickable views keep receiving the gesture through their own touch handling.
                return !v.isClickable() && (ondoubleclick != null || onrotate != null || onscale != null
                        || onswipeup != null || onswipedown != null || onswipeleft != null || onswiperight != null);
            }
        });
        /*endregion 1.setup handler*/
    }

    public void relayoutRelativeView() {
        // Does nothing when there is no style, no target name, no widget for that name on the
        // page, or no view for that widget.
        if (style == null) return;
        // position-target wins when it is non-empty; otherwise relative-target is used. For
        // example, an empty position-target with relative-target "header" aligns this view to the
        // widget that page.getWidget returns for "header".
        String relatedTo = StringUtils.isNotEmpty(style.getProperty("position-target"))?
                style.getProperty("position-target") : style.getProperty("relative-target");

        if (StringUtils.isNotEmpty(relatedTo)) {
            XmlWidget component = page.getWidget(relatedTo);
            if (component != null) {
                View targetView = component.getView();
                if (targetView != null) {
                    ColorUtils.alignRelativeTo(getView(), targetView, style);
                }
            }
        }
    }

    /**
     * apply the background of the component view
     * @param cssStyle style of component
     */
    protected void setBackgroundStyle(CssStyle cssStyle) {
        // Kept separate so a subclass can override where the background goes; the base class puts
        // it on componentView.
        ColorUtils.applyBackground(componentView, cssStyle);
    }

    /**
     * Empty hook that setWidgetStyle runs last, for styling specific to a subclass.
     */
    protected void setComponentStyle(CssStyle cssStyle) {
    }

    @Override
    protected void setWidgetStyle(CssStyle cssStyle) {
        // A null style or a missing view skips all styling. Background and setComponentStyle come
        // after the common steps, so a subclass hook sees a view that is already sized and
        // positioned.
        if (cssStyle != null && componentView != null) {
            ColorUtils.applyAppearance(componentView, cssStyle);
            ColorUtils.applySize(componentView, cssStyle);
            ColorUtils.applyPosition(componentView, cssStyle);
            ColorUtils.applyBorder(componentView, cssStyle);
            ColorUtils.applyAlpha(componentView, cssStyle);
            ColorUtils.applyVisibility(componentView, cssStyle);
            setBackgroundStyle(cssStyle);
            setComponentStyle(cssStyle);
        }
    }

    public void setOnclick(final Object handler) {
        this.onclick = handler;
        // AdapterView rejects setOnClickListener with a RuntimeException, so for such event views
        // only the handler is stored.
        if (getEventView() instanceof AdapterView) return;
        // A null handler installs no listener, so a subclass's own listener stays. The listener
        // reads the current onclick field, so clearing the handler silences it.
        if (handler != null) {
            getEventView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JsBridgeHelper.fireClick(ClickableWidget.this, onclick);
                }
            });
        }
    }

    /**
     * Only stores the handler; the touch listener from initialize reads ondoubleclick on each
     * double tap.
     */
    public void setOndoubleclick(Object ondoubleclick) {
        this.ondoubleclick = ondoubleclick;
    }

    public void setOnlongclick(final Object handler) {
        this.onlongclick = handler;
        if (handler != null) {
            getEventView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    JsBridgeHelper.fireLongClick(ClickableWidget.this, onlongclick);
                    // Returning false leaves the long press unconsumed, so when the finger lifts
                    // Android still performs the view's click.
                    return false;
                }
            });
        }
    }
    /**
     * Like setOndoubleclick, these setters only store handlers. The touch listener reads them when
     * a gesture completes and when it decides whether to consume a touch.
     */
    public void setOnrotate(Object onrotate) {
        this.onrotate = onrotate;
    }

    public void setOnscale(Object onscale) {
        this.onscale = onscale;
    }

    public void setOnswipedown(Object onswipedown) {
        this.onswipedown = onswipedown;
    }

    public void setOnswipeleft(Object onswipeleft) {
        this.onswipeleft = onswipeleft;
    }

    public void setOnswiperight(Object onswiperight) {
        this.onswiperight = onswiperight;
    }

    public void setOnswipeup(Object onswipeup) {
        this.onswipeup = onswipeup;
    }

    public void setPosition(Position position) {
        this.position = position;
    }
}
