/*
 * Builds a script-driven button widget inside a BGABadgeFrameLayout, where createComponentView
 * makes a hidden text Button and parseWidgetXmlNode then feeds the node's attributes through the
 * setters in a fixed order. When an icon is given without text, an ImageButton is laid over the
 * frame and shown instead of the text button; otherwise the icon becomes a compound drawable
 * beside the text. Icons load asynchronously, so setIconDrawable runs later from a callback and
 * re-applies visibility, style and width. Styling is split: setWidgetStyle styles the container,
 * then setComponentStyle styles whichever inner view is active.
 */
package com.telnevel.main.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.badgeview.BGABadgeFrameLayout;
import cn.bingoogolapple.badgeview.BGABadgeViewHelper;

import com.telnevel.main.javascript.JsComponent;

import java.util.StringTokenizer;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import app.util.LanguageManager;
import app.util.AppUtils;
import app.util.JsBridgeHelper;
import app.util.ColorUtils;

/**
 * Assembles [Button].
 */
public abstract class BadgeButton extends JsComponent {
    /**
     * Created by createComponentView and starts GONE; it becomes visible only through the text
     * path of setIconDrawable.
     */
    private Button button;
    /**
     * Stays null until createIconButton runs; once set, getVisibleView, getEventView and
     * setComponentStyle all treat the widget as icon-only.
     */
    private ImageButton iconButton;
    private String text;
    private String icon;
    /**
     * Compared case-insensitively with "top", "right" and "bottom"; any other value, including
     * null, places the icon on the left.
     */
    private String iconPosition;
    /**
     * Only "_self" (any case) makes setHref's click handler call openUrl with true.
     */
    private String target;
    private boolean disabled;
    private String href;
    private BGABadgeFrameLayout badgeLayout;

    public BadgeButton() {
    }

    private void updatePadding() {
        Drawable background = button.getBackground();

        // Below Lollipop the padding is left unchanged; from Lollipop on, horizontal padding
        // becomes 10dp over a RippleDrawable background and 5dp otherwise, and vertical padding is
        // set to zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int padding = 5;
            if (background instanceof RippleDrawable) {
                padding = 10;
            }
            button.setPadding(AppUtils.dpToPxInt(context, padding), 0, AppUtils.dpToPxInt(context,
                    padding), 0);
            return;
        }
    }

    // Set the width of [button]'s [componentView] according to [text] and [icon]'s size.
    private void measureWidth() {
        int width=0;
        // Width is computed only when there is no style or its priority is 0, so a style with a
        // priority keeps its own sizing.
        if (style == null || (style != null && style.getPriority() == 0)) {

            // Compound drawables come in the order left, top, right, bottom, which is why index 1
            // is top, 2 is right, 3 is bottom and 0 is the left default.
            Drawable[] drawables = button.getCompoundDrawables();
            int textWidth = (int) button.getPaint().measureText(button.getText().toString());
            int paddingLeft = 0;
            int imageWidth = 0;
            if (ArrayUtils.isNotEmpty(drawables)) {
                if ("top".equalsIgnoreCase(iconPosition) && drawables[1] != null) {
                    imageWidth = drawables[1].getIntrinsicWidth();
                } else if ("right".equalsIgnoreCase(iconPosition) && drawables[2] != null) {
                    imageWidth = drawables[2].getIntrinsicWidth();
                    // The drawable padding is counted only for side icons, because a top or bottom
                    // icon does not sit beside the text on the same line.
                    paddingLeft = button.getCompoundDrawablePadding();
                } else if ("bottom".equalsIgnoreCase(iconPosition) && drawables[3] != null) {
                    imageWidth = drawables[3].getIntrinsicWidth();
                } else if (drawables[0] != null) {
                    imageWidth = drawables[0].getIntrinsicWidth();
                    paddingLeft = button.getCompoundDrawablePadding();
                }
            }

            // Despite its name, this holds the sum of the left and right padding.
            int paddingRight = button.getPaddingLeft() + button.getPaddingRight();


            // For example, 60px of text, a 24px left icon, 8px drawable padding and 20px padding
            // on each side give a width of 132px.
            width = paddingRight + paddingLeft + imageWidth + textWidth;

            AppUtils.setViewWidth(componentView, width);
        }

    }

    private void resetWidth() {
        // Only the button's height changes here: it becomes MATCH_PARENT when the style's layer is
        // above zero.
        if (style != null && style.getLayer() > 0) {
            AppUtils.setViewHeight(button, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    /**
     * Creates the icon button at most once and stacks it centered in badgeLayout over the text
     * button, so createComponentView must already have run.
     */
    private void createIconButton() {
        if (iconButton == null) {
            iconButton = new ImageButton(context);
            iconButton.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            iconButton.setScaleType(ImageView.ScaleType.FIT_XY);
            iconButton.setFocusable(false);
            // With a transparent background, only the FIT_XY-scaled image is drawn.
            iconButton.setBackgroundColor(Color.TRANSPARENT);
            badgeLayout.addView(iconButton);
        }
    }

    public View getVisibleView() {
        return iconButton == null ? button : iconButton;
    }

    /**
     * Chooses the mode from icon and text as they are when the image arrives, not when loading
     * started. The icon-only branch relies on iconButton already existing, which setIcon arranges
     * by calling createIconButton under the same icon-without-text condition.
     */
    public void setIconDrawable(Drawable drawable) {

        if (StringUtils.isNotEmpty(icon) && StringUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            iconButton.setVisibility(View.VISIBLE);
            iconButton.setImageDrawable(drawable);
            // The style is re-applied because setComponentStyle now takes the icon-button path,
            // and the stored long-click handler is set again after the switch.
            setWidgetStyle(style);
            setOnlongclick(getOnlongclick());
        } else {
            if (iconButton != null) {
                iconButton.setVisibility(View.GONE);
            }
            button.setVisibility(View.VISIBLE);
            // A null drawable clears all four compound positions; otherwise exactly one position
            // gets the drawable.
            if (drawable == null) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if ("top".equalsIgnoreCase(iconPosition)) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            } else if ("right".equalsIgnoreCase(iconPosition)) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else if ("bottom".equalsIgnoreCase(iconPosition)) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            } else {
                button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            // Width is re-measured because the icon's size and position change the width
            // measureWidth derives.
            measureWidth();
        }
    }

    public void setText(String text) {
        // The raw text is kept because setIcon and setIconDrawable test it to choose icon-only
        // mode, so text must be set before the icon.
        this.text = text;
        button.setText(text);
    }

    public String getText() {
        return text;
    }

    public void setIcon(String icon) {
        this.icon = icon;
        // A null or empty icon skips loading and goes straight to the text-button path.
        if (StringUtils.isNotEmpty(icon)) {
            if (StringUtils.isEmpty(text)) {
                createIconButton();
            }
            // The icon value is comma-separated: "a.png, b.png" gives normal "a.png" and selected
            // "b.png" after trimming, tokens past the second are ignored, and a value of only
            // commas yields no tokens and changes nothing.
            StringTokenizer stringTokenizer = new StringTokenizer(icon, ",");
            int tokenCount = stringTokenizer.countTokens();
            if (tokenCount == 1) {
                final String normalUrl = stringTokenizer.nextToken().trim();
                AppUtils.loadImageAsync(context, normalUrl, new AppUtils.LoadCallback() {
                    @Override
                    public void onLoad(Drawable drawable) {
                        setIconDrawable(drawable);
                    }
                });
            } else if (tokenCount > 1) {
                final String normalUrl = stringTokenizer.nextToken().trim();
                final String selectedUrl = stringTokenizer.nextToken().trim();

                AppUtils.loadImageAsync(context, normalUrl, new AppUtils.LoadCallback() {
                    @Override
                    public void onLoad(final Drawable normalDrawable) {

                        // The selected image is requested only after the normal one has loaded, so
                        // both drawables exist when the state list is built.
                        AppUtils.loadImageAsync(context, selectedUrl, new AppUtils.LoadCallback() {
                            @Override
                            public void onLoad(final Drawable selectedDrawable) {

                                StateListDrawable stateDrawable = new StateListDrawable();
                                // A StateListDrawable uses the first entry whose states match, so
                                // selected and pressed win over enabled, and the empty state set
                                // added last is the fallback, for example for a disabled button.
                                stateDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
                                stateDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
                                stateDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
                                stateDrawable.addState(new int[]{}, normalDrawable);

                                setIconDrawable(stateDrawable);
                            }
                        });
                    }
                });
            }
        } else {
            // Clearing the drawable also makes the text button visible, because the empty icon
            // takes the text path.
            setIconDrawable((Drawable) null);
        }
    }

    public String getIcon() {
        return icon;
    }

    public void setIconPosition(String iconPosition) {
        this.iconPosition = iconPosition;
    }

    public String getIconPosition() {
        return iconPosition;
    }

    public void setIconSpacing(String iconSpacing) {
        // Before createComponentView has run, the spacing is ignored; a value of 0 is passed to
        // parseDimension as its default.
        if (button != null) {
            button.setCompoundDrawablePadding(ColorUtils.parseDimension(context, iconSpacing, 0));
        }
    }

    public int getIconSpacing() {
        if (button != null) {
            return button.getCompoundDrawablePadding();
        }
        return 0;
    }

    public void setDisabled(String disabled) {
        // A null or empty value leaves the current state alone; any value other than "true" in any
        // case parses to false and enables the button.
        if (StringUtils.isNotEmpty(disabled)) {
            this.disabled = Boolean.parseBoolean(disabled);
            button.setEnabled(!this.disabled);
        }
    }

    public void setBadge(String text) {
        AppUtils.setBadgeText(badgeLayout, text);
    }

    public boolean isDisabled() {
        return disabled;
    }

    public String getBadge() {
        // Reads the text back from the badge helper rather than from a stored field.
        return badgeLayout.getBadgeViewHelper().getBadgeText();
    }

    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    protected View getEventView() {
        return iconButton == null ? button : iconButton;
    }

    public String getTarget() {
        return target;
    }

    /**
     * An empty href attaches no listener. The listener goes on whichever view getEventView returns
     * now, so in icon-only mode the icon button must already exist, which setIcon ensures
     * synchronously before parseWidgetXmlNode reaches setHref.
     */
    public void setHref(String href) {
        this.href = href;
        if (StringUtils.isNotEmpty(href)) {
            getEventView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The onclick script runs first, and a false result from fireClick cancels the
                    // navigation.
                    boolean cancel = false;
                    if (onclick != null) {
                        cancel = !JsBridgeHelper.fireClick(BadgeButton.this, onclick);
                    }

                    if (!cancel) {
                        // A null or any other target passes false to openUrl.
                        if ("_self".equalsIgnoreCase(target)) {
                            page.openUrl(href, true);
                        } else {
                            page.openUrl(href, false);
                        }
                    }
                }
            });
        }
    }

    public String getHref() {
        return href;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    @Override
    public void parseWidgetXmlNode() {
        // Order matters: text comes before icon so icon-only mode is detected, iconPosition comes
        // before icon so placement is known, and icon comes before href so the click listener
        // lands on the right view.
        setRole(node.attributeValue("role"));
        setText(LanguageManager.getInstance().translate(node.getText()));
        setIconPosition(node.attributeValue("iconPosition"));
        setIconSpacing(node.attributeValue("iconSpacing"));
        setIcon(node.attributeValue("icon"));
        setTarget(node.attributeValue("target"));
        setHref(node.attributeValue("href"));
        setBadge(node.attributeValue("badge"));
        setDisabled(node.attributeValue("disabled"));
    }

    @Override
    protected void setComponentStyle(CssStyle style) {
        // In icon-only mode only image styling goes to the icon button, and view styling goes to
        // the whole container.
        if (iconButton != null) {
            ColorUtils.applyImageStyle(iconButton, style);
            ColorUtils.applyViewStyle(componentView, style);
        } else {

            // On the text path, padding is set before measureWidth because the measured width
            // includes the padding, and the height rule runs last.
            ColorUtils.applyTextStyle(button, style);
            ColorUtils.applyFontStyle(button, style);
            ColorUtils.applyViewStyle((View) button, style);
            updatePadding();
            ColorUtils.applyLayoutStyle((View) button, style);
            measureWidth();
            resetWidth();

        }


    }

    @Override
    public void setOnclick(Object onclick) {
        super.setOnclick(onclick);
        // For the back role, a real handler, meaning one that is not null, "$page.close()" or ";",
        // drops the current icon drawable.
        if (StringUtils.isNotEmpty(role) && role.equals("back") && onclick != null && !"$page.close()".equals(onclick) && !";".equals(onclick)) {

            setIconDrawable((Drawable) null);
        }
    }

    @Override
    protected void setWidgetStyle(CssStyle style) {

        // Nothing is applied while the style or the view is missing; container-level styles come
        // first, then the inner view's styles through setComponentStyle.
        if (style == null || componentView == null) {
            return;
        }
        ColorUtils.applyBackgroundStyle(componentView, style);
        ColorUtils.applyOverlayStyle(componentView, style);
        ColorUtils.applyShadowStyle(componentView, style);
        ColorUtils.applyPaddingStyle(componentView, style);
        ColorUtils.applyMarginStyle(componentView, style);
        ColorUtils.applyAlignStyle(componentView, style);
        setComponentStyle(style);
    }

    @Override
    protected View createComponentView() {

        badgeLayout = new BGABadgeFrameLayout(context);
        // Clipping is turned off so that content is not cut at the frame's edges.
        badgeLayout.setClipChildren(false);
        badgeLayout.setClipToPadding(false);
        badgeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        button = new Button(context);
        button.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The button stays hidden until setIconDrawable chooses the text path.
        button.setVisibility(View.GONE);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(12);
        button.setFocusable(false);
        // The default size is 12, and all-caps is turned off so the text keeps the case it was
        // given.
        button.setAllCaps(false);
        badgeLayout.addView(button);

        // With zero margins, the badge sits flush at the top-right corner of the frame.
        badgeLayout.getBadgeViewHelper().setBadgeGravity(BGABadgeViewHelper.BadgeGravity.RightTop);
        badgeLayout.getBadgeViewHelper().setBadgeVerticalMarginDp(0);
        badgeLayout.getBadgeViewHelper().setBadgeHorizontalMarginDp(0);

        return badgeLayout;
    }


}
