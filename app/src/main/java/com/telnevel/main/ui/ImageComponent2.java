/*
 * Shows an image for a script-driven widget inside a frame that can carry a badge, loading sources
 * through Glide and embedded images from Base64. parseWidgetXmlNode reads the widget's attributes
 * and passes each to its setter, calling setSrc last. It goes last because setEffect and
 * setCacheable only change the shared RequestOptions, which a load reads when it starts. The
 * placeholder arrives asynchronously and is shown while later sources load. When a source finishes
 * loading, the image is shown, GIF playback follows autoPlay and repeat, the layout style is
 * reapplied and the script's onload handler is called.
 */
package com.telnevel.main.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.badgeview.BGABadgeFrameLayout;
import cn.bingoogolapple.badgeview.BGABadgeViewHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telnevel.main.javascript.JsComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;

import org.apache.commons.lang.StringUtils;

import app.util.JsBridgeHelper;
import app.util.AppUtils;
import app.util.ColorUtils;

public class ImageComponent2 extends JsComponent {

    /**
     * Load settings shared by every setSrc call. setEffect and setCacheable add to them, and
     * nothing in this class resets them, so a setting stays in force for all following loads.
     */
    private RequestOptions options = new RequestOptions();
    private String effect;
    private boolean fillWidth;
    private boolean autoPlay;
    private boolean repeat;
    private Object onload;
    private boolean cacheable;
    private BGABadgeFrameLayout badgeLayout  ;
    private ImageView imageView  ;
    /**
     * Drawable shown while a source loads. It stays null until the placeholder image has arrived
     * and was applied to an empty view.
     */
    private Drawable defaultDrawable  ;
    private String base64;
    private String src;
    private String placeholder;

    public String getSrc() {
        return src;
    }

    public void setOnload(Object onload) {
        this.onload = onload;
    }

    /**
     * Shows the decoded bitmap at once, bypassing Glide, the shared options and the onload
     * handler.
     */
    public void setBase64(String base64) {
        this.base64 = base64;
        imageView.setImageBitmap(decodeBase64(base64));
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input. If the bytes are not a
     * decodable image, BitmapFactory returns null and the view is cleared.
     */
    public Bitmap decodeBase64(String base64){
        byte[] bytes= Base64.decode(base64,Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes,0,bytes.length);
    }

    public String getBase64() {
        return base64;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setSrc(String src) {
        this.src = src;
        // Clearing first and then showing the placeholder keeps an earlier image from lingering
        // while the new one loads. With no placeholder yet, the view stays empty.
        imageView.setImageDrawable(null);
        imageView.setImageDrawable(defaultDrawable);
        // A null or empty source stops here, so only the placeholder remains and onload is not
        // called.
        if(StringUtils.isNotEmpty(src)){
            Glide
                    .with(context)
                    .load(AppUtils.resolveUrl(context, src))
                    .apply(options)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            if (resource instanceof Drawable){
                                imageView.setImageDrawable((Drawable) resource);
                                if (resource instanceof GifDrawable){
                                    GifDrawable drawable = (GifDrawable) resource ;
                                    // A loop count of -1 repeats forever; 1 plays the GIF once.
                                    drawable.setLoopCount(repeat ? -1:1);
                                    // Without autoPlay the GIF stays still until playGif is
                                    // called.
                                    if (autoPlay) drawable.start();
                                }
                            }
                            // The layout style is applied again once the loaded image is in place,
                            // and the badge frame is then invalidated through postInvalidate.
                            ColorUtils.applyLayoutStyle(imageView,style);
                            badgeLayout.postInvalidate();
                            // Runs after every completed load, with no arguments, even when the
                            // result is not a Drawable.
                            JsBridgeHelper.callFunction(ImageComponent2.this,"onload",onload,new Object[0]);
                        }
                    });
        }
    }

    @Override
    protected View createComponentView() {
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. The image is stretched with FIT_XY across the
        // frame width, while adjustViewBounds lets its height follow the drawable's aspect ratio.
        badgeLayout = new BGABadgeFrameLayout(context);
        badgeLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        badgeLayout.addView(imageView);
        // The badge sits in the top-right corner with no margin.
        badgeLayout.getBadgeViewHelper().setBadgeGravity(BGABadgeViewHelper.BadgeGravity.RightTop);
        badgeLayout.getBadgeViewHelper().setBadgeVerticalMarginDp(0);
        badgeLayout.getBadgeViewHelper().setBadgeHorizontalMarginDp(0);
        return badgeLayout;
    }

    public String getBadgeText() {
        return badgeLayout.getBadgeViewHelper().getBadgeText();
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        if(StringUtils.isNotEmpty(placeholder)){
            AppUtils.loadImageAsync(context, placeholder, new AppUtils.LoadCallback() {
                @Override
                public void onLoad(Drawable drawable) {
                    // The view and defaultDrawable are set only when nothing is shown yet. So if a
                    // source finished loading first, the placeholder is neither shown nor kept for
                    // later setSrc calls.
                    if (imageView.getDrawable()==null){
                        imageView.setImageDrawable(drawable);
                        defaultDrawable = drawable;
                    }
                }
            });
        }
    }

    public Object getOnload() {
        return onload;
    }

    public void setBadge(String badge) {
        AppUtils.setBadgeText(badgeLayout,badge);
    }

    public void setFillWidth(String fillWidth) {
        // Only "true", in any case, gives true and a MATCH_PARENT (-1) width on both the frame and
        // the image. Null or any other text gives WRAP_CONTENT (-2).
        this.fillWidth = Boolean.parseBoolean(fillWidth) ;
        AppUtils.setViewWidth(this.badgeLayout, this.fillWidth ? -1 : -2);
        AppUtils.setViewWidth(this.imageView, this.fillWidth ? -1 : -2);
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public String getEffect() {
        return effect;
    }

    public void setCacheable(String cacheableStr) {
        // Caching stays on for null or any text other than "false". Turning it off skips both the
        // memory and the disk cache for every later load.
        cacheable = !"false".equalsIgnoreCase(cacheableStr);
        if (!cacheable){
            options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE) ;
        }
    }

    /**
     * Tokens are split on commas, trimmed and matched ignoring case, and unknown tokens are
     * dropped. For example, "square, blur" crops to a square and then blurs, in that order, while
     * "circle,foo" yields only CircleCrop. If no token matches, the options are left unchanged.
     */
    public void setEffect(String effect) {
        this.effect = effect;
        if (StringUtils.isNotEmpty(this.effect)){
            List<Transformation<Bitmap>> transformations = new ArrayList<Transformation<Bitmap>>();
            StringTokenizer st = new StringTokenizer(this.effect,",");
            while (st.hasMoreTokens()){
                String str = st.nextToken().trim();
                if ("round".equalsIgnoreCase(str)|| "circle".equalsIgnoreCase(str)){
                    transformations.add(new CircleCrop());
                }else if ("square".equalsIgnoreCase(str)){
                    transformations.add(new CropSquareTransformation(this.context));
                }else if("blur".equalsIgnoreCase(str)){
                    transformations.add(new BlurTransformation(this.context));
                }
            }
            if (!transformations.isEmpty()){
                options.transform(new MultiTransformation<Bitmap>(transformations));
            }
        }
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(String autoPlay) {
        // Null or any text other than "false" counts as true; setRepeat parses its value the same
        // way.
        this.autoPlay = !"false".equalsIgnoreCase(autoPlay) ;
    }

    public boolean isRepeat() {
        return repeat;
    }

    @Override
    public boolean isFillWidth() {
        return fillWidth;
    }

    /**
     * Acts only when the current drawable is a GIF; otherwise nothing happens. stopGif follows the
     * same rule.
     */
    public void playGif(){
        if(this.imageView.getDrawable() instanceof GifDrawable){
            ((GifDrawable) this.imageView.getDrawable()).start();
        }
    }

    public void setRepeat(String repeat) {
        this.repeat = !"false".equalsIgnoreCase(repeat) ;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public void stopGif(){
        if(this.imageView.getDrawable() instanceof GifDrawable){
            ((GifDrawable) this.imageView.getDrawable()).stop();
        }
    }

    @Override
    public void parseWidgetXmlNode() {
        // effect and cacheable must come before setSrc. autoPlay, repeat and onload are only read
        // inside the load callback, so their order matters less.
        setEffect(node.attributeValue("effect"));
        // A missing placeholder attribute falls back to the "default" attribute.
        setPlaceholder(node.attributeValue("placeholder") == null ? node.attributeValue("default") : node.attributeValue("placeholder"));
        setBadge(node.attributeValue("badge"));
        setFillWidth(node.attributeValue("isFillWidth"));
        setAutoPlay(node.attributeValue("autoPlay"));
        setRepeat(node.attributeValue("repeat"));
        setOnload(node.attributeValue("onload"));
        setCacheable(node.attributeValue("cacheable"));
        setSrc(node.attributeValue("src"));
    }

    @Override
    protected void setComponentStyle(CssStyle style) {
        // Styles go to the image view, not to the badge frame returned by createComponentView.
        ColorUtils.applyLayoutStyle(imageView, style);
        ColorUtils.applyViewStyle(imageView, style);
    }
}
