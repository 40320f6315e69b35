/*
 * Shows an abstract container's content in a PopupWindow, inside a ScrollView, while the
 * activity's main_overlay view fades in as a white tint behind it. createComponentView builds the
 * scroll view and the popup. show places the popup against the navigator's view and fades the
 * overlay in. Dismissing runs the stored callback and fades the overlay out again. getView returns
 * null, so the content is reached only through the popup. A subclass can return a layout from
 * getAnchorLayout to place a top popup right below it.
 */
package com.telnevel.main.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.telnevel.main.javascript.JsAbstractContainer;
import res.R;
import org.mozilla.javascript.Function;
import app.util.AppUtils;
import app.util.ColorUtils;
import app.util.ErrorDialogs;

import java.util.StringTokenizer;

public abstract class PopupContainer extends JsAbstractContainer implements ChildContainer2 {

    private ScrollView scrollView;

    private PopupWindow popup;

    /**
     * Null until setPopupPosition is called; show treats null like BOTTOM because it only tests
     * for TOP.
     */
    private PopupPosition position;

    private Object callback;

    /**
     * Starts as BOTTOM. show overwrites it with TOP for top popups and never resets it, so the
     * field keeps TOP for any later show.
     */
    private int gravity = Gravity.BOTTOM;

    /**
     * Gives the window y coordinate just below the anchor: its top in the window, plus its
     * measured height, plus 0 dp in pixels. An anchor at y 200 with height 80 gives 280; a null
     * anchor gives 0.
     */
    public int computeYOffset(LinearLayout anchorLayout) {
        if (anchorLayout != null) {
            int[] location = new int[2];
            anchorLayout.getLocationInWindow(location);
            return location[1] + anchorLayout.getMeasuredHeight() + AppUtils.dpToPxInt(context, 0);
        }
        return 0;
    }

    /**
     * A background of a single space-separated token, such as "#ffffff", gets " 33% 33% 50%"
     * appended and written back into the given style. Backgrounds with several tokens, or none,
     * stay as they are.
     */
    public void applyDefaultBackground(View background, CssStyle style) {
        if (ColorUtils.hasBackground(style)) {
            String color = style.getProperty("background");
            StringTokenizer tokenizer = new StringTokenizer(color, " ");
            if (tokenizer.countTokens() == 1) {
                //显示纹理样式
                color = color + " 33% 33% 50%";
                style.setProperty("background", color);
            }
        }
    }

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    /**
     * Only "top", in any case, picks TOP; null or any other value gives BOTTOM.
     */
    public void setPopupPosition(String value) {
        position = "top".equalsIgnoreCase(value) ? PopupPosition.TOP : PopupPosition.BOTTOM;
    }

    /**
     * The three ColorUtils calls read the style before applyDefaultBackground can rewrite its
     * background.
     */
    @Override
    protected void setWidgetStyle(CssStyle inlineStyle) {

        ColorUtils.applyViewStyle(this.scrollView, inlineStyle);

        ColorUtils.applyLayoutStyle(this.scrollView, inlineStyle);

        ColorUtils.applyPopupStyle(popup, inlineStyle);

        applyDefaultBackground(scrollView, inlineStyle);

    }

    /**
     * No anchor by default, so show places the popup with a y offset of 0.
     */
    public LinearLayout getAnchorLayout() {
        return null;
    }

    @Override
    protected View createComponentView() {
        // createContainer builds container, which is then made to fill the scroll view.
        super.createContainer();

        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        scrollView = new ScrollView(context);
        // Fill viewport stretches the container to the scroll view's height when its content is
        // shorter.
        scrollView.setFillViewport(true);
        scrollView.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Full width, content height and focusable, so the popup takes key and touch focus while
        // it is open.
        popup = new PopupWindow(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popup.setOutsideTouchable(true);
        // The keyboard may show for inputs inside the popup, and the popup resizes for it rather
        // than being covered.
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Alpha 0, so only the scroll view's own styling is visible.
        popup.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                String callBackType = "";
                // A String callback is run as script under "onclose", and a Function is
                // called directly. Other callbacks are ignored. Errors go to ErrorDialogs, so the
                // overlay still fades out.
                if (callback instanceof String) {
                    callBackType = (String) callback;
                    try {
                        jsContext.evaluateString(PopupContainer.this, callBackType, "onclose", 0, null); // popup container on close
                    } catch (Exception e) {
                        ErrorDialogs.handleException(page, e);
                    }
                } else if (callback instanceof Function) {
                    Function callBack = (Function) callback;
                    try {
                        callBack.call(jsContext, page, PopupContainer.this, new Object[0]);
                    } catch (Exception e) {
                        ErrorDialogs.handleException(page, e);
                    }
                }

                // This part runs after the callback on every dismissal, whether from dismiss() or
                // from a touch outside.
                Activity activity = page.getActivity();
                final ImageView overlay = (ImageView) activity.findViewById(R.id.main_overlay);

                //淡出
                AlphaAnimation anim = new AlphaAnimation(0.9f, 0f);
                // Fades from 0.9 to 0 over 300 ms and holds the end state. Once it ends, the
                // overlay is reset to black and hidden, and show tints it white again.
                anim.setDuration(300);
                anim.setFillAfter(true);
                anim.setAnimationListener(new AlphaAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        overlay.setBackgroundColor(Color.BLACK);
                        overlay.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                overlay.startAnimation(anim);

            }

        });
        popup.setAnimationStyle(R.style.DropAnimation);

        // Applies the animation style set just above to the popup.
        popup.update();

        return scrollView;
    }

    public void show() {
        // A top popup swaps in the DropAnimationtop style before it is shown.
        if (position == PopupPosition.TOP) {
            popup.setAnimationStyle(R.style.DropAnimationtop);
            popup.update();
        }

        Activity activity = page.getActivity();
        ImageView overlay = (ImageView) activity.findViewById(R.id.main_overlay);
        // The overlay is tinted white and faded up to 0.9 alpha over 300 ms, and holds that
        // opacity until dismissal fades it out.
        overlay.setBackgroundColor(Color.WHITE);

        //淡入
        AlphaAnimation anim = new AlphaAnimation(0f, 0.9f);
        anim.setDuration(300);
        anim.setFillAfter(true);

        LinearLayout anchorLayout = this.getAnchorLayout();

        // With an anchor, a top popup is shown at the anchor's bottom edge and the method returns
        // early; a bottom popup falls through to the final call and ignores the offset. Without an
        // anchor, the popup goes to the top or bottom edge at offset 0.
        if (anchorLayout != null) {
            int yOffset = this.computeYOffset(anchorLayout);
            overlay.setVisibility(View.VISIBLE);
            overlay.startAnimation(anim);
            if (position == PopupPosition.TOP) {
                gravity = Gravity.TOP;
                popup.showAtLocation(this.page.getNavigator().getView(), gravity, 0, yOffset);
                return;
            }
        } else {
            overlay.setVisibility(View.VISIBLE);
            overlay.startAnimation(anim);
            if (position == PopupPosition.TOP) {
                gravity = Gravity.TOP;
            }
        }

        // The navigator's view only supplies the window; the placement comes from gravity and the
        // offsets.
        popup.showAtLocation(this.page.getNavigator().getView(), gravity, 0, 0);
    }

    /**
     * Fires the OnDismissListener set in createComponentView, so the callback and the overlay fade
     * follow.
     */
    public void dismiss() {
        popup.dismiss();
    }

    public Object getCallback() {
        return callback;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();

    }

    /**
     * toString gives the lowercase label; for example, TOP prints "top".
     */
    public enum PopupPosition {
        TOP("top"), BOTTOM("bottom");

        private String label;

        PopupPosition(String input) {
            this.label = input;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }


}
