/*
 * Renders one icon cell of a grid: a vertical layout holding an image frame with an attached
 * badge, followed by any child widgets added later. createComponentView must run before the
 * setters, since setImageSource, setBadgeText and the style methods use the views it builds.
 * Images arrive asynchronously, either as one picture through Glide or as a pair combined into a
 * state-dependent drawable, and fitDrawableSize then sizes the image to its natural size or to one
 * grid column. A click runs the stored script and then navigates to the target, optionally gated
 * by a blocking confirmation.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telnevel.main.javascript.JsAbstractContainer;
import com.telnevel.main.view.BadgeTextView;

import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import app.util.AppUtils;
import app.util.ErrorDialogs;
import app.util.ColorUtils;

public class IconContainer extends JsAbstractContainer {

    private GridListWidget grid;
    private LinearLayout contentLayout;
    private LinearLayout rootLayout;
    private String imageSource;
    private String target;
    private String targetFrame;
    private ImageView imageView;
    private String onClickScript;
    private String onLongClickScript;
    private String visibleCondition;
    private String label;
    private BadgeTextView badgeView;
    private String badgeText;
    private FrameLayout imageFrame;
    /**
     * Shared by every load of this icon: setImageSource turns off disk caching on it and loadImage
     * sets a new downsample strategy on it each call, so settings carry over between loads.
     */
    private RequestOptions requestOptions = new RequestOptions();

    /**
     * Sizes the image from the drawable's bounds. When a grid is set and the image is wider than
     * one column, it is shrunk to the column width keeping its aspect ratio: with a 1080 px
     * display and 4 columns the limit is 270, so a 540 x 400 drawable gets scale 0.5 and becomes
     * 270 x 200. Otherwise a drawable with both sides non-zero keeps its own size on both the
     * image view and its frame, and zero bounds leave the layout untouched.
     */
    private void fitDrawableSize(Drawable drawable) {
        int width = drawable.getBounds().width();  // 获取实际的宽度
        int height = drawable.getBounds().height();  // 获取实际的高度


        if (grid != null && width > (AppUtils.getDisplayWidth(activity) / grid.getColumns())) {
            float scale = (float) AppUtils.getDisplayWidth(activity) / grid.getColumns() / width;
            width = AppUtils.getDisplayWidth(activity) / grid.getColumns();
            height = (int) (height * scale);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            imageView.setLayoutParams(layoutParams);
        } else if (width != 0 && height != 0) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            imageView.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams imagFrameParam = new LinearLayout.LayoutParams(width, height);
            imageFrame.setLayoutParams(imagFrameParam);
        }
    }


    /**
     * 应用组件大小
     */
    private void applyIconSize(ImageView button, CssStyle cssStyle) {

        // Width and height are applied separately; each step builds new centered params that take
        // the other side from imageView's current params, so when both are set the height step
        // keeps the width just applied.
        String iconWidth = cssStyle.getProperty("icon-width");
        String iconHeight = cssStyle.getProperty("icon-height");
        if (StringUtils.isNotEmpty(iconWidth)) {

            try {
                int width = ColorUtils.parseDimension(context, iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, imageView.getLayoutParams().height, Gravity.CENTER);
                button.setLayoutParams(layoutParams);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (StringUtils.isNotEmpty(iconHeight)) {

            try {
                int height = ColorUtils.parseDimensionHeight(context, iconHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageView.getLayoutParams().width, height, Gravity.CENTER);
                button.setLayoutParams(layoutParams);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The script runs first; if it throws, the error goes to ErrorDialogs but navigation to the
     * target still follows.
     */
    private void handleClick() {
        if (StringUtils.isNotEmpty(onClickScript)) {
            try {
                jsContext.evaluateString(this, onClickScript, "onclick", 0, null);
            } catch (Exception e) {
                ErrorDialogs.handleException(page, e);
            }
        }

        if (StringUtils.isNotEmpty(target)) {
            // "_self", in any case, replaces this page; any other target opens a new page.
            if ("_self".equalsIgnoreCase(targetFrame)) {
                page.openUrl(target, true);
            } else {
                page.openUrlSimple(target);
            }
        }
    }

    private void applyDefaultStyle() {
        setDefaultStyle("background:null,#DDDAD6;");
    }

    /**
     * Resolves the source against the app context and loads it into a plain Glide target, so the
     * drawable is placed and sized by hand in onResourceReady.
     */
    private void loadImage(final String imageSrc) {
        final String imgUrl = AppUtils.resolveUrl(context, imageSrc);
        requestOptions.downsample(new DownsampleStrategy() {

            @Override
            public SampleSizeRounding getSampleSizeRounding(int i, int i1, int i2, int i3) {
                return SampleSizeRounding.QUALITY;
            }

            @Override
            public float getScaleFactor(int sourceWidth, int sourceHeight, int desiredWidth, int desiredHeight) {
                // A source that already fits the requested size is never rescaled; a larger one
                // uses the factor AppUtils.getImageScale gives for this source.
                if (sourceWidth <= desiredWidth && sourceHeight <= desiredHeight) {
                    return 1f;
                } else {
                    return AppUtils.getImageScale(context, imageSrc);
                }
            }
        });

        Glide.with(context).load(imgUrl).apply(requestOptions).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object o, Transition transition) {

                // Only Drawable results are shown; any other resource type is ignored.
                if (o instanceof Drawable) {
                    imageView.setImageDrawable((Drawable) o);
                    Drawable drawable = (Drawable) o;
                    fitDrawableSize(drawable);

                    if (o instanceof GifDrawable) {
                        ((GifDrawable) o).start();
                    }

                }
            }
        });

    }

    private void applyChildMargin() {
        // Index 0 is always the image frame added in createComponentView, so index 1 is the first
        // child from addChild; it gets a 5 top margin to sit below the icon.
        View icon = contentLayout.getChildAt(1);
        if (icon != null) {
            ColorUtils.applyMargin(icon, new CssStyle().setProperty("margin", "5 0 0 0"));
        }
    }

    @Override
    public void addChild(XmlWidget child) {
        // Null children are ignored. Badge text children get black, centered, size-16 defaults
        // before the widget's own CSS, and every child is stacked below the image frame at its
        // wrapped size.
        if (child != null) {
            if (child instanceof BadgeTextComponent) {
                child.setDefaultCss("color", "black");
                child.setDefaultCss("font-size", "16");
                child.setDefaultCss("text-align", "center");
            }
            children.add(child);
            child.setParent(this);
            contentLayout.addView(child.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setGrid(GridListWidget grid) {
        this.grid = grid;
    }

    public void setImageSource(final String imglist) {
        this.imageSource = imglist;
        // Disk caching is turned off on the shared options for this and every later load.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        // An empty or null source hides the image frame. A comma list with two or more entries
        // becomes a two-state image from the first two entries, ignoring the rest; a single entry
        // goes straight to loadImage.
        if (StringUtils.isNotEmpty(imglist)) {

            imageFrame.setVisibility(View.VISIBLE);
            final StringTokenizer tokenizer = new StringTokenizer(imglist, ",");
            if (tokenizer.countTokens() > 1) {
                final String disabled = tokenizer.nextToken().trim();
                final String enabled = tokenizer.nextToken().trim();

                // 依次加载两张图片，组合成按状态切换的图片
                AppUtils.loadImageAsync(context, disabled, new AppUtils.LoadCallback() {
                    // The second image is requested only after the first arrives, so both
                    // drawables exist when the state list is built.
                    @Override
                    public void onLoad(final Drawable disabledDrawable) {
                        AppUtils.loadImageAsync(context, enabled, new AppUtils.LoadCallback() {
                            @Override
                            public void onLoad(Drawable enabledDrawable) {
                                StateListDrawable stateListDrawable = new StateListDrawable();
                                // A state list uses the first entry whose states match, so the
                                // selected and pressed entries must come before the enabled one;
                                // the empty set matches any state and serves as the fallback.
                                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, enabledDrawable);
                                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, enabledDrawable);
                                stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, disabledDrawable);
                                stateListDrawable.addState(new int[]{}, disabledDrawable);
                                imageView.setImageDrawable(stateListDrawable);

                                fitDrawableSize(stateListDrawable);
                            }
                        });
                    }
                });

            } else {
                loadImage(imglist);
            }
        } else {
            imageFrame.setVisibility(View.GONE);
        }
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setTargetFrame(String targetFrame) {
        this.targetFrame = targetFrame;
    }

    @Override
    protected View createComponentView() {

        // View tree: rootLayout holds contentLayout, which stacks imageFrame (holding imageView)
        // and then any children added later.
        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentParams);


        rootLayout = new LinearLayout(context);
        // Clipping is off on the root and the frame so content such as the badge may draw outside
        // their bounds.
        rootLayout.setClipChildren(false);
        rootLayout.setClipToPadding(false);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);


        imageFrame = new FrameLayout(context);
        imageFrame.setClipChildren(false);
        imageFrame.setClipToPadding(false);

        // 创建ImageView
        imageView = new ImageView(context);
        imageView.setPadding(0, AppUtils.dpToPxInt(context, 5), 0, 0);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageFrame.addView(imageView);

        // 创建BadgeTextView
        badgeView = new BadgeTextView(context);
        // 设置BadgeTextView的样式
        badgeView.setVisibility(View.INVISIBLE);
        badgeView.setTextSize(9);
        badgeView.setBadgeMargin(0, 0, 0, 0);
        // The badge is attached to the image view and starts hidden until setBadgeText shows it.
        badgeView.attachToTarget(imageView);

        rootLayout.addView(contentLayout);
        contentLayout.addView(imageFrame);

        applyDefaultStyle();
        return rootLayout;
    }


    /**
     * 执行onclick脚本
     */
    public void clickIfCondition() {
        // A non-empty visibleCondition is passed to DialogComponent.confirmBlocking; a false
        // result stops the click, so neither the script nor navigation runs.
        if (StringUtils.isNotEmpty(visibleCondition)) {
            page.getImag();
            if (!DialogComponent.confirmBlocking(visibleCondition)) {
                return;
            }
        }
        handleClick();

    }

    public void setVisibleCondition(String visibleCondition) {
        this.visibleCondition = visibleCondition;
    }

    public String getOnLongClickScript() {
        return onLongClickScript;
    }

    public void setOnClickScript(String onclick) {
        this.onClickScript = onclick;
    }

    public String getLabel() {
        return label;
    }

    public void setOnLongClickScript(String onLongClickScript) {
        this.onLongClickScript = onLongClickScript;
    }

    public String getBadgeText() {
        return badgeText;
    }


    public void setLabel(String label) {
        this.label = label;
    }


    @Override
    public Object getOnlongclick() {
        return getOnLongClickScript();
    }

    @Override
    public View getView() {
        // The first child's margin is reapplied every time the view is requested, so children
        // added after construction also get it.
        applyChildMargin();
        return rootLayout;
    }

    public void setBadgeText(String badgeText) {
        // "dot" shows an empty 9 dp red dot aligned right instead of text; any other non-empty
        // text is shown as is, and empty or null hides the badge.
        if (StringUtils.isNotEmpty(badgeText)) {
            this.badgeText = badgeText;
            if ("dot".equals(badgeText)) {
                badgeView.setText("");
                badgeView.setBadgeBackground(11, Color.parseColor("#d3321b"));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AppUtils.dpToPxInt(context, 9), AppUtils.dpToPxInt(context, 9), Gravity.RIGHT);
                badgeView.setLayoutParams(layoutParams);
            } else {
                badgeView.setText(badgeText);
            }
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.INVISIBLE);
        }


    }


    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    @Override
    protected void setWidgetStyle(CssStyle cssStyle) {
        // Background and layout rules go to the outer layout; border, padding and margin go to the
        // inner one, and icon size to the image last.
        ColorUtils.applyBackground(rootLayout, cssStyle);
        ColorUtils.applyBorder((View) contentLayout, cssStyle);
        ColorUtils.applyPadding(contentLayout, cssStyle);
        ColorUtils.applyMargin(contentLayout, cssStyle);
        ColorUtils.applyLayoutStyle(rootLayout, cssStyle);
        applyIconSize(imageView, cssStyle);
    }
}
