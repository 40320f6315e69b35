/*
 * Builds a popup whose view tree runs root layout, shadow view, scroll view, then the child
 * container, and shows it in a focusable PopupWindow 220dp wide. showPopup fades in the activity's
 * shared overlay image when enabled and places the popup by the chosen gravity, mostly relative to
 * a header or body view of the page's navigator. Every dismissal calls the script "onclose"
 * function and hides the overlay again. getView returns null, so the popup appears only through
 * showPopup.
 */
package com.telnevel.main.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import com.loopeer.shadow.ShadowView;

import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

import res.R;
import app.util.AppUtils;
import app.util.JsBridgeHelper;
import app.util.ColorUtils;

public abstract class PopupComponent extends ChildContainer implements ChildContainer2 {

    private ScrollView scrollView;
    private PopupWindow popup;
    private boolean overlayEnabled;
    private String position;

    private Object closeTarget;
    private TabItem anchor;
    /**
     * Starts as CENTER; a position text that matches no case is still stored, but the previous
     * gravity stays.
     */
    private int gravity = Gravity.CENTER;

    private ShadowView shadowView;
    private LinearLayout root;

    /**
     * Kept in dp; showPopup converts them to pixels each time it shows the popup.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * For the topcenter position, a background image given as one token gets " 33% 33% 50%"
     * appended, and the changed text is written back into the style, so the caller's style object
     * changes too.
     */
    private void applyBackground(final View layout, final CssStyle style) {
        if ("topcenter".equalsIgnoreCase(this.position)) {
            if (ColorUtils.hasBackgroundImage(style)) {
                String bg = style.getProperty("background");
                StringTokenizer tk = new StringTokenizer(bg, " ");
                if (tk.countTokens() == 1) {
                    bg += " 33% 33% 50%";
                    style.setProperty("background", bg);
                }
            }
        }

        ColorUtils.applyBackgroundDrawable(layout, style, new ColorUtils.DrawableCallback() {
            @Override
            public void apply(Drawable drawable) {
                layout.setBackground(drawable);
            }
        });
    }

    private void applyOffsets(final CssStyle style) {
        String value = style.getProperty("offset-x");
        if (StringUtils.isNotEmpty(value)) {
            this.offsetX = AppUtils.parseInt(value);
        }

        value = style.getProperty("offset-y");
        if (StringUtils.isNotEmpty(value)) {
            this.offsetY = AppUtils.parseInt(value);
        }
    }

    /**
     * shadow-color is read as "blur color" separated by a space, with blur an integer in dp; for
     * "4 #000000" the pixel size of 4dp becomes the right padding of the root and shadow view, the
     * shadow margin on all four sides and the shadow radius. shadow-offset "dx dy" is read the
     * same way, and the two properties apply independently.
     */
    public void applyShadow(final CssStyle style) {
        if (StringUtils.isNotEmpty(style.getProperty("shadow-color"))) {
            String shadowBlur = style.getProperty("shadow-color").split(" ")[0];
            String shadowColor = style.getProperty("shadow-color").split(" ")[1];
            int shadowMargin = AppUtils.dpToPxInt(this.activity, Integer.parseInt(shadowBlur));
            this.shadowView.setShadowColor(ColorUtils.parseColor(shadowColor));
            this.root.setPadding(0, 0, shadowMargin, 0);
            this.shadowView.setPadding(0, 0, shadowMargin, 0);
            this.shadowView.setShadowMargin(shadowMargin, shadowMargin, shadowMargin, shadowMargin);
            this.shadowView.setShadowRadius(shadowMargin);
        }
        if (StringUtils.isNotEmpty(style.getProperty("shadow-offset"))) {
            int shadowDx = AppUtils.dpToPxInt(this.activity, Integer.parseInt(style.getProperty("shadow-offset").split(" ")[0]));
            int shadowDy = AppUtils.dpToPxInt(this.activity, Integer.parseInt(style.getProperty("shadow-offset").split(" ")[1]));
            this.shadowView.setShadowDx(shadowDx);
            this.shadowView.setShadowDy(shadowDy);
        }
    }

    public void setCloseTarget(Object obj) {
        this.closeTarget = obj;
    }

    // value: true | false
    public void setOverlayEnabled(String value) {
        this.overlayEnabled = Boolean.parseBoolean(value);
    }

    // Position: TopLeft, TopRight, TopCenter, Center, BottomLeft, BottomRight, BottomCenter
    public void setPopupPosition(String value) {
        if (StringUtils.isNotEmpty(value)) {
            this.position = value;
            if (value.equalsIgnoreCase("topleft")) this.gravity = Gravity.TOP | Gravity.LEFT;
            else if (value.equalsIgnoreCase("topright")) this.gravity = Gravity.TOP | Gravity.RIGHT;
            else if (value.equalsIgnoreCase("topcenter")) this.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            else if (value.equalsIgnoreCase("center")) this.gravity = Gravity.CENTER;
            else if (value.equalsIgnoreCase("bottomleft")) this.gravity = Gravity.BOTTOM | Gravity.LEFT;
            else if (value.equalsIgnoreCase("bottomright")) this.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            else if (value.equalsIgnoreCase("bottomcenter")) this.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
    }

    public String getPopupPosition() {
        return this.position;
    }

    @Override
    protected View createComponentView() {
        // The base class builds the child container that the scroll view wraps below.
        super.createContainer();

        this.container.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        this.root = new LinearLayout(this.activity);
        this.scrollView = new ScrollView(this.context);
        this.scrollView.addView(this.container);

        this.shadowView = new ShadowView(this.activity);
        this.shadowView.addView(this.scrollView);
        this.root.addView(this.shadowView);

        int width = AppUtils.dpToPxInt(this.context, 220);
        // The fourth argument makes the window focusable; its height follows its content.
        this.popup = new PopupWindow(this.root, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popup.setOutsideTouchable(true);
        this.popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A fully transparent background, so the window has a background drawable without any
        // visible colour.
        ColorDrawable cd = new ColorDrawable(0x00FFFFFF);
        this.popup.setBackgroundDrawable(cd);
        this.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every dismissal, whether hide() or a touch outside the window closed
                // the popup.
                JsBridgeHelper.callFunction(PopupComponent.this, "onclose", closeTarget);

                final ImageView overlay = page.getActivity().findViewById(R.id.main_overlay);
                if (overlayEnabled) {
                    AlphaAnimation an = new AlphaAnimation(0.5f, 0.0f);
                    an.setDuration(300);
                    // Fill-after keeps the overlay at its final alpha until the end listener hides
                    // it.
                    an.setFillAfter(true);
                    an.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            overlay.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    overlay.startAnimation(an);
                } else {
                    overlay.setVisibility(View.INVISIBLE);
                }
            }
        });
        this.popup.update();

        return this.root;
    }

    public void showPopup() {
        // The overlay fades from 0 to half opacity over 300 ms and keeps that alpha while the
        // popup is open.
        if (this.overlayEnabled) {
            final ImageView overlay = this.page.getActivity().findViewById(R.id.main_overlay);
            AlphaAnimation an = new AlphaAnimation(0.0f, 0.5f);
            an.setDuration(300);
            an.setFillAfter(true);
            overlay.setVisibility(View.VISIBLE);
            overlay.startAnimation(an);
        }

        // The anchor is searched in order: the anchor tab page's header when the page has tabs and
        // an anchor is set, else this navigator's header, then its body, then the parent page's
        // header or body.
        View tb = null;
        NavigationBar ab = this.page.getNavigator().getHeader();
        if (this.page.getTabs() != null && this.anchor != null) {
            ab = this.anchor.getTabPage().getHeader();
        }

        if (ab != null) {
            tb = ab.getView();
        } else {
            TopLeftContainer tc = this.page.getNavigator().getBody();
            if (tc != null) tb = tc.getView();
        }

        if (tb == null) {
            if (this.page.getParentPage() != null) {
                ab = this.page.getParentPage().getNavigator().getHeader();
                if (ab != null) {
                    tb = ab.getView();
                } else {
                    TopLeftContainer tc = this.page.getParentPage().getNavigator().getBody();
                    if (tc != null) tb = tc.getView();
                }
            }
        }

        // For the top gravities y is the anchor's window top plus its measured height plus the
        // offset; an anchor at 75px that is 56px tall, with offsetY 10 at density 2, gives 75 + 56
        // + 20 = 151.
        if (tb != null) {
            int[] xy = new int[2];
            tb.getLocationInWindow(xy);
            int x = AppUtils.dpToPxInt(this.context, this.offsetX);
            int y = xy[1] + tb.getMeasuredHeight();
            y += AppUtils.dpToPxInt(this.context, this.offsetY);
            // The bottom gravities use only the offsets, with y negated; bottom-right also negates
            // x.
            if (this.gravity == (Gravity.BOTTOM | Gravity.LEFT) || this.gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
                this.popup.showAtLocation(tb, this.gravity,
                        AppUtils.dpToPxInt(this.context, this.offsetX),
                        - AppUtils.dpToPxInt(this.context, this.offsetY));
            }
            else if (this.gravity == (Gravity.BOTTOM | Gravity.RIGHT)) {
                this.popup.showAtLocation(tb, this.gravity,
                        - AppUtils.dpToPxInt(this.context, this.offsetX),
                        - AppUtils.dpToPxInt(this.context, this.offsetY));
            }
            else if (this.gravity == Gravity.CENTER) {
                // Center placement uses the navigator's own view rather than the anchor, with both
                // offsets unchanged.
                this.popup.showAtLocation(this.page.getNavigator().getView(), this.gravity,
                        AppUtils.dpToPxInt(this.context, this.offsetX),
                        AppUtils.dpToPxInt(this.context, this.offsetY));
            }
            else if (this.gravity == (Gravity.TOP | Gravity.RIGHT)) {
                // Top-right negates x; the other top gravities fall through to the last branch.
                this.popup.showAtLocation(tb, this.gravity, - x, y);
            }
            else {
                this.popup.showAtLocation(tb, this.gravity, x, y);
            }
        }
        else {
            // With no anchor found, the offsets are ignored and only the gravity places the popup.
            this.popup.showAtLocation(this.page.getNavigator().getView(), this.gravity, 0, 0);
        }
    }

    public void hide() {
        // Dismissing triggers the listener, so the script's "onclose" and the overlay fade-out
        // follow.
        this.popup.dismiss();
    }

    public Object getCloseTarget() {
        return this.closeTarget;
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
     * Offsets stored here take effect at the next showPopup, while the other styles change the
     * views at once.
     */
    @Override
    protected void setWidgetStyle(CssStyle style) {
        ColorUtils.applyLayoutStyle(this.root, style);
        ColorUtils.applyPaddingStyle(this.root, style);
        ColorUtils.applyPopupStyle(this.popup, style);
        this.applyBackground(this.root, style);
        this.applyOffsets(style);
        this.applyShadow(style);
    }
}
