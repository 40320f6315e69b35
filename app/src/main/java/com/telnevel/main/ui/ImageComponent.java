/*
 * Shows an image or a frame animation, loaded through Glide, in an ImageView wrapped in a badge
 * frame layout. parseWidgetXmlNode applies the node's attributes and calls setSrc last, so effect,
 * repeat, autoPlay, interval and onload are already set when loads start. A src with several
 * comma-separated URLs starts one load per frame into a slot array. The frames are added to an
 * AnimationDrawable in src order once the last one arrives. A single URL is shown directly, with
 * GIF looping and autoplay applied. Every finished load reapplies the size style, redraws the
 * badge and calls the onload script.
 */
package com.telnevel.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.AppUtils;
import app.util.ColorUtils;
import app.util.JsBridgeHelper;

import cn.bingoogolapple.badgeview.BGABadgeFrameLayout;
import cn.bingoogolapple.badgeview.BGABadgeViewHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telnevel.main.javascript.JsComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;

import org.apache.commons.lang.StringUtils;

public class ImageComponent extends JsComponent {
	protected AnimationDrawable animation;

	private ImageView imageView;
	private BGABadgeFrameLayout badgeLayout;

	private String src;
	private String effect;

	private boolean fillWidth;
	private boolean autoPlay;
	private boolean repeat;

	/**
	 * Script callback run after each completed load, including once per frame of a multi-frame
	 * src.
	 */
	private Object onload;
	private int interval = 1000;

	private int frameCount = 0;
	private int loadedFrames = 0;
	private int requestedFrames = 0;
	/**
	 * Slot per frame in src order; null when src is a single URL, which loadFrame uses to choose
	 * the direct-display path.
	 */
	private Drawable[] frames;

	/**
	 * Shared by every load of this component: setEffect adds transformations, setSrc turns off
	 * disk caching and each loadFrame replaces the downsample strategy.
	 */
	private RequestOptions options;

	public ImageComponent() {
		this.options = new RequestOptions();
	}

	private void loadFrame(final String url) {
		String resolvedUrl = AppUtils.resolveUrl(this.context, url);
		final Drawable[] frameSlots = this.frames;
		// Post-increment gives each call of one setSrc its own slot: the first URL gets 0, the
		// second 1, and so on.
		final int frameIndex = this.requestedFrames++;
		// The strategy may run after the load is queued, so the context is held weakly; if it has
		// been collected, get returns null and that null is passed to getImageScale.
		final WeakReference<Context> contextRef = new WeakReference<Context>(this.context);

		this.options.downsample(new DownsampleStrategy() {
			@Override
			public DownsampleStrategy.SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight,
					int requestedWidth, int requestedHeight) {
				return DownsampleStrategy.SampleSizeRounding.QUALITY;
			}

			@Override
			public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
				// An image that already fits the requested size is never scaled; only larger ones
				// take the scale from AppUtils for this URL.
				if ((sourceWidth <= requestedWidth) && (sourceHeight <= requestedHeight)) {
					return 1.0F;
				}

				return AppUtils.getImageScale(contextRef.get(), url);
			}
		});

		Glide.with(this.context).load(resolvedUrl).apply(this.options).into(new SimpleTarget() {
			@Override
			public void onResourceReady(Object resource, Transition transition) {
				if ((resource instanceof Drawable)) {
					// Frames are kept at their position in src and appended in that order once all have
					// loaded.
					if (frameSlots != null) {
						// A frame of an earlier src is dropped.
						if (frameSlots != ImageComponent.this.frames) return;
						frameSlots[frameIndex] = (Drawable) resource;
						ImageComponent.this.loadedFrames += 1;
						// Frames can finish in any order, so nothing is added until the count
						// matches. For "a.png,b.png,c.png", if c loads first it waits in slot 2;
						// when the third load lands, a, b, c are added in that order, each shown
						// for interval milliseconds.
						if (ImageComponent.this.loadedFrames == ImageComponent.this.frameCount) {
							for (Drawable frame : frameSlots) {
								ImageComponent.this.animation.addFrame(frame, interval);
							}
							ImageComponent.this.imageView.setImageDrawable(ImageComponent.this.animation);
							// setOneShot(true) plays the sequence once, so repeat false stops on
							// the last frame.
							ImageComponent.this.animation.setOneShot(!repeat);
							if (autoPlay) {
								ImageComponent.this.animation.start();
							}
						}
					} else {
						ImageComponent.this.imageView.setImageDrawable((Drawable) resource);
						if ((resource instanceof GifDrawable)) {
							GifDrawable drawable = (GifDrawable) resource;
							if (repeat) {
								// -1 is Glide's loop-forever count; 1 plays the GIF once.
								drawable.setLoopCount(-1);
							} else {
								drawable.setLoopCount(1);
							}
							if (autoPlay) {
								drawable.start();
							}
						}
					}
				}

				// Size style is applied again now that the drawable, and so the image's measured
				// size, is known.
				ColorUtils.applySizeStyle(ImageComponent.this.imageView, ImageComponent.this.style);
				ImageComponent.this.badgeLayout.postInvalidate();

				JsBridgeHelper.callFunction(ImageComponent.this, "onload", ImageComponent.this.onload, new Object[0]);
			}
		});
	}

	public String getSrc() {
		return this.src;
	}

	public void setOnload(Object onload) {
		this.onload = onload;
	}

	public void setSrc(String src) {
		this.src = src;

		// Every load after this one bypasses Glide's disk cache.
		this.options.diskCacheStrategy(DiskCacheStrategy.NONE);
		// A null or empty src starts no load and leaves the current image and animation state as
		// they were.
		if (StringUtils.isNotEmpty(src)) {
			StringTokenizer tokenizer = new StringTokenizer(src, ",");

			// StringTokenizer skips empty tokens, so "a.png,,b.png" counts 2 frames and a trailing
			// comma adds none.
			if (tokenizer.countTokens() > 1) {
				this.frameCount = tokenizer.countTokens();
				this.loadedFrames = 0;
				this.requestedFrames = 0;
				this.frames = new Drawable[this.frameCount];
				// Fresh slots and a fresh AnimationDrawable make frames still pending from an
				// earlier src fail the identity check in loadFrame and be dropped.
				this.animation = new AnimationDrawable();
				while (tokenizer.hasMoreTokens())
					loadFrame(tokenizer.nextToken().trim());
			} else {
				// A null animation routes startAnimation and stopAnimation to the GIF path; a null
				// frames array makes loadFrame show the result directly.
				this.animation = null;
				this.frames = null;
				loadFrame(src);
			}
		}
	}

	public String getBadge() {
		return this.badgeLayout.getBadgeViewHelper().getBadgeText();
	}

	public void setBadge(String text) {
		AppUtils.setBadgeText(this.badgeLayout, text);
	}

	public Object getOnload() {
		return this.onload;
	}

	public void setFillWidth(String fillWidth) {
		this.fillWidth = Boolean.parseBoolean(fillWidth);

		// -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT layout values; parseBoolean
		// makes only "true", in any case, fill the width, and null does not.
		if (this.fillWidth) {
			AppUtils.setViewWidth(this.badgeLayout, -1);
			AppUtils.setViewWidth(this.imageView, -1);
		} else {
			AppUtils.setViewWidth(this.badgeLayout, -2);
			AppUtils.setViewWidth(this.imageView, -2);
		}
	}

	@Override
	protected View createComponentView() {
		this.badgeLayout = new BGABadgeFrameLayout(this.context);
		this.badgeLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		this.imageView = new ImageView(this.context);
		this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.imageView.setAdjustViewBounds(true);
		this.imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		this.badgeLayout.addView(this.imageView);

		this.badgeLayout.getBadgeViewHelper().setBadgeGravity(BGABadgeViewHelper.BadgeGravity.RightTop);
		this.badgeLayout.getBadgeViewHelper().setBadgeVerticalMarginDp(0);
		this.badgeLayout.getBadgeViewHelper().setBadgeHorizontalMarginDp(0);
		return this.badgeLayout;
	}

	public String getEffect() {
		return this.effect;
	}

	/**
	 * Recognised names are applied in the order written, and unknown names are skipped. For
	 * example, "circle, blur" crops to a circle and then blurs. If no name is recognised, options
	 * keeps whatever transform it already had.
	 */
	public void setEffect(String effect) {
		this.effect = effect;

		if (StringUtils.isNotEmpty(this.effect)) {
			StringTokenizer tokenizer = new StringTokenizer(this.effect, ",");
			List<Transformation<Bitmap>> transformations = new ArrayList<Transformation<Bitmap>>();

			while (tokenizer.hasMoreTokens()) {
				String thisEffect = tokenizer.nextToken().trim();

				if (("round".equalsIgnoreCase(thisEffect))
						|| ("circle".equalsIgnoreCase(thisEffect)))
					transformations.add(new CircleCrop());
				else if ("square".equalsIgnoreCase(thisEffect))
					transformations.add(
							new CropSquareTransformation(this.context));
				else if ("blur".equalsIgnoreCase(thisEffect))
					transformations.add(
							new BlurTransformation(this.context));
			}
			if (!transformations.isEmpty())
				this.options.transform(new MultiTransformation<Bitmap>(transformations));
		}
	}

	public void setAutoPlay(String autoPlay) {
		// Only "false", in any case, disables autoplay; a missing attribute leaves it on.
		// setRepeat below follows the same rule.
		this.autoPlay = (!"false".equalsIgnoreCase(autoPlay));
	}

	public boolean isAutoPlay() {
		return this.autoPlay;
	}

	public void setRepeat(String repeat) {
		this.repeat = (!"false".equalsIgnoreCase(repeat));
	}

	public boolean isRepeat() {
		return this.repeat;
	}

	public int getInterval() {
		return this.interval;
	}

	/**
	 * Read when frames are added to the animation, so a change only affects a multi-frame src
	 * whose last frame has not yet arrived.
	 */
	public void setInterval(String interval) {
		this.interval = AppUtils.parseInt(interval);
	}

	public void startAnimation() {
		// A non-null animation means the current src has several frames; otherwise only a GIF
		// drawable can be started.
		if (this.animation != null)
			this.animation.start();
		else if ((this.imageView.getDrawable() instanceof GifDrawable)) {
			((GifDrawable) this.imageView.getDrawable()).start();
		}
	}

	public void stopAnimation() {
		if (this.animation != null)
			this.animation.stop();
		else if ((this.imageView.getDrawable() instanceof GifDrawable)) {
			((GifDrawable) this.imageView.getDrawable()).stop();
		}
	}

	@Override
	public boolean isFillWidth() {
		return this.fillWidth;
	}

	public ImageView getImageView() {
		return this.imageView;
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	@Override
	public void parseWidgetXmlNode() {
		setEffect(this.node.attributeValue("effect"));
		setBadge(this.node.attributeValue("badge"));
		setFillWidth(this.node.attributeValue("fillWidth"));
		setAutoPlay(this.node.attributeValue("autoPlay"));
		setRepeat(this.node.attributeValue("repeat"));
		setInterval(this.node.attributeValue("interval"));
		setOnload(this.node.attributeValue("onload"));
		setSrc(this.node.attributeValue("src"));
	}

	@Override
	protected void setComponentStyle(CssStyle style) {
		ColorUtils.applySizeStyle(this.imageView, style);
		ColorUtils.applyImageStyle(this.imageView, style);
	}
}
