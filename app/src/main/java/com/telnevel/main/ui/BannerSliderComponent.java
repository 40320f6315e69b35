/*
 * Runs an image carousel whose slides are added as child widgets. createComponentView builds the
 * slider layout and the description animation. The setters, addChild and removeSlide all work on
 * those, so the view must exist first. Each child becomes a text slider with its description and
 * resolved image. The slides list keeps the same order as the slider's pages, so an index in one
 * matches the other. After each add or remove, cycling and the indicator are switched on or off by
 * the slide count.
 */
package com.telnevel.main.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.telnevel.main.javascript.JsComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

import app.util.AppUtils;
import app.util.ColorUtils;
import app.util.JsBridgeHelper;

public abstract class BannerSliderComponent extends JsComponent implements ChildContainer2 {

	/**
	 * Read in addChild as each slide is made, so setting it later does not restyle slides already
	 * added.
	 */
	private boolean fillWidth = false;

	private boolean autoCycle = true;
	private int duration = 3000;
	/**
	 * Like fillWidth, this applies only to slides added after it is set.
	 */
	private boolean canZoom = true;
	private BaseSliderView.ScaleType scaleType;
	private DescriptionAnimation animation;
	private String indicatorImages;
	private String backgroundColor;
	private String indicatorPosition;
	private TextSliderView currentSlider;
	private SliderLayout slider;
	/**
	 * Kept index-aligned with the slider's pages, which removeSlide relies on.
	 */
	private List<SlideItem> slides = new ArrayList<SlideItem>();
	private RequestOptions requestOptions = new RequestOptions();

	@Override
	public void addChild(XmlWidget child) {

		final SlideItem item = (SlideItem) child;
		currentSlider = new TextSliderView(context.getApplicationContext());
		currentSlider.setCanZoom(canZoom);
		// FitXY is chosen only when fillWidth is set and the style's layer is non-zero; every
		// other case gets Fit.
		scaleType = fillWidth && getStyle().getLayer() != 0 ? BaseSliderView.ScaleType.FitXY
				: BaseSliderView.ScaleType.Fit;
		currentSlider
				.description(item.getDescription())
				.image(AppUtils.resolveUrl(context, item.getImage()))
				.setScaleType(scaleType)
				.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {

					@Override
					public void onSliderClick(BaseSliderView slider) {

						// The click handler runs on the slide item itself, with its click
						// parameter, not on this carousel.
						JsBridgeHelper.callFunction(item, "onclick",
								item.getClickParam(), new Object[0]);
					}
				});

		// The slide's bundle carries this component's name under the key extra.
		currentSlider.bundle(new Bundle());
		currentSlider.getBundle().putString("extra", name);
		slider.addSlider(currentSlider);
		slides.add(item);
		// With zero or one slide there is nothing to cycle to, so cycling stops and the indicator
		// hides. From two slides on, the indicator comes back, and cycling too unless autoCycle is off.
		if (slides.size() <= 1) {
			slider.stopAutoCycle();
			slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

		} else {
			if (autoCycle)
				slider.startAutoCycle();
			slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
		}

	}

	public void setCanZoom(String canZoom) {
		if (StringUtils.isNotEmpty(canZoom))
			this.canZoom = Boolean.parseBoolean(canZoom);
	}

	public boolean isCanZoom() {
		return canZoom;
	}

	public void removeSlide(XmlWidget slide) {
		// The index is looked up before removal so it still matches this item's slider page.
		slider.removeSliderAt(slides.indexOf(slide));
		slides.remove(slide);
		if (slides.size() <= 1) {
			slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
			slider.stopAutoCycle();
		} else {
			slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);

			if (autoCycle)
				slider.startAutoCycle();
		}
	}

	public void setFillWidth(String fillWidth) {
		if (StringUtils.isNotEmpty(fillWidth))
			this.fillWidth = Boolean.parseBoolean(fillWidth);
	}

	public boolean isAutoCycle() {
		return autoCycle;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * Unlike the slide-count check in addChild, a true value starts cycling even with one slide or
	 * none. An empty value changes nothing.
	 */
	public void setAutoCycle(String autoCycle) {
		if (StringUtils.isNotEmpty(autoCycle)) {
			this.autoCycle = Boolean.parseBoolean(autoCycle);
			if (this.autoCycle) {
				slider.startAutoCycle();
			} else {
				slider.stopAutoCycle();
			}
		}
	}

	@Override
	protected View createComponentView() {

		slider = new SliderLayout(context);
		slider.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		slider.setPresetTransformer(SliderLayout.Transformer.Default);
		slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		animation = new DescriptionAnimation();
		slider.setCustomAnimation(animation);
		return slider;
	}

	public String getIndicatorImages() {
		return indicatorImages;
	}

	public void setDuration(String duration) {
		// The result of parseIntOrDefault, with 3000 as its default, is both stored and passed to
		// the slider.
		this.duration = AppUtils.parseIntOrDefault(duration, 3000);
		slider.setDuration(this.duration);
	}

	public String getIndicatorPosition() {
		return indicatorPosition;
	}

	public void setIndicatorImages(String indicatorImages) {
		this.indicatorImages = indicatorImages;

		requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
		// Expects at least two comma-separated paths, normal first and then selected, as in a,b. A
		// single path or empty text sets nothing, and tokens after the second are ignored.
		if (StringUtils.isNotEmpty(indicatorImages)) {
			StringTokenizer tokenizer = new StringTokenizer(indicatorImages,
					",");
			if (tokenizer.countTokens() > 1) {
				String normal = tokenizer.nextToken().trim();
				String selected = tokenizer.nextToken().trim();
				normal = AppUtils.resolveUrl(context, normal);
				selected = AppUtils.resolveUrl(context, selected);

				// One-element arrays let both load callbacks share the drawables. Each callback
				// pushes the pair as it stands, so the image that arrives first is set next to a
				// null for the other until the second load completes.
				final Drawable[] normal2 = new Drawable[1];
				final Drawable[] selected2 = new Drawable[1];

				Glide.with(activity).asDrawable()
						.load(normal)
						.into(new SimpleTarget<Drawable>() {
							@Override
							public void onResourceReady(Drawable resource, Transition transition) {
								setDrawable(resource, transition);
							}

							public void setDrawable(Drawable drawable, Transition<? super Drawable> transition) {
								normal2[0] = drawable;
								slider.getPagerIndicator()
										.setIndicatorDrawable(
												normal2[0], selected2[0]);
							}
						});
				Glide.with(activity).asDrawable()
						.load(selected)

						.into(new SimpleTarget<Drawable>() {

							@Override
							public void onResourceReady(Drawable resource, Transition transition) {
								setDrawable(resource, transition);
							}

							public void setDrawable(Drawable drawable, Transition<? super Drawable> transition) {
								selected2[0] = drawable;
								slider.getPagerIndicator()
										.setIndicatorDrawable(
												normal2[0], selected2[0]);

							}
						});

			}
		}
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setIndicatorPosition(String indicatorPosition) {
		this.indicatorPosition = indicatorPosition;
		if (indicatorPosition == null)
			return;
		// Matching ignores case. A value not listed here leaves the current preset unchanged,
		// which is Center_Bottom from createComponentView unless set since.
		switch (indicatorPosition.toLowerCase()) {
		case "right":
			slider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
			break;
		case "left":
		case "left-top":
		case "right-top":
			slider.setPresetIndicator(SliderLayout.PresetIndicators.Left_Bottom);
			break;
		case "center-top":
			slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);
			break;

		}
	}

	public List<SlideItem> getSlides() {
		return slides;
	}

	@Override
	protected void setComponentStyle(CssStyle style) {

	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;

		if (StringUtils.isNotEmpty(backgroundColor)) {
			int bg = ColorUtils.parseColor(backgroundColor);
			// A parsed color of 0 is skipped, so the description animation keeps its prior
			// background.
			if (bg != 0) {
				animation.setBackgroundColor(bg);
			}
		}
	}

	public void clearSlides() {
		// Cycling stops and the indicator hides, the same state addChild sets for an empty
		// carousel.
		slider.stopAutoCycle();
		slider.removeAllSliders();
		slides.removeAll(slides);
		slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
	}

	@Override
	protected void setWidgetStyle(CssStyle style) {
		ColorUtils.applyBackgroundStyle(slider, style);
		ColorUtils.applyViewStyle((View) slider, style);
		ColorUtils.applyTextStyle(slider, style);
		ColorUtils.applyTextStyle(slider, style);
		ColorUtils.applyMarginStyle(slider, style);
		ColorUtils.applyLayoutStyle(slider, style);
	}

	@Override
	public boolean isFillWidth() {
		return fillWidth;
	}

}
