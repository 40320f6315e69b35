/*
 * Builds a script-created progress indicator whose Android view depends on a type string given at
 * construction. Small, large and default types give a spinning ProgressBar, horizontal gives a
 * NumberProgressBar, and wheel gives a CircleProgressView. parseType stores the style before base
 * construction, and createComponentView reads it to build the view it keeps in view. setProgress,
 * setText and the CSS tint-color and background properties then push values to whichever view
 * class was built, skipping classes they do not handle. parseWidgetXmlNode feeds the percent and
 * text attributes through the same setters.
 */
package com.telnevel.main.ui;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import res.R;

import com.telnevel.main.javascript.JsComponent;
import com.telnevel.main.view.CircleProgressView;
import com.telnevel.main.view.NumberProgressBar;

import org.apache.commons.lang.StringUtils;

import app.util.AppUtils;
import app.util.ColorUtils;

public abstract class ProgressWidget extends JsComponent {
	public static enum ProgressStyle {
		GRAY("gray"), 
		HORIZONTAL("horizontal"), 
		SMALL("small"),
		LARGE("large"), 
		WHEEL("wheel");

		private String label;

		private ProgressStyle(String label) {
			this.label = label;
		}

		public String toString() {
			return this.label;
		}
	}

	private Object type;
	private Float progress;
	private String text;
	
	private View view;

	/**
	 * background colours only the unreached part of a horizontal bar, and the other view classes
	 * ignore it.
	 */
	private void applyBackgroundStyle(CssStyle style) {
		String background = style.getProperty("background");
		if (StringUtils.isNotEmpty(background) && view instanceof NumberProgressBar) {
			((NumberProgressBar) view).setUnreachedBarColor(ColorUtils.parseColor(background));
		}
	}

	/**
	 * The first view class that matches gets the colour. A spinning ProgressBar has it multiplied
	 * into its indeterminate drawable, and the wheel uses it for bar, rim, contour and text alike.
	 */
	private void applyTintColorStyle(CssStyle style) {
		String tintColor = style.getProperty("tint-color");
		if (StringUtils.isNotEmpty(tintColor))
			if (view instanceof NumberProgressBar) {
				((NumberProgressBar) view).setReachedBarColor(ColorUtils.parseColor(tintColor));
			} else if (view instanceof ProgressBar) {
				((ProgressBar) view).getIndeterminateDrawable().setColorFilter(ColorUtils.parseColor(tintColor), PorterDuff.Mode.MULTIPLY);
			} else if (view instanceof CircleProgressView) {
				((CircleProgressView) view).setBarColor(ColorUtils.parseColor(tintColor));
				((CircleProgressView) view).setRimColor(ColorUtils.parseColor(tintColor));
				((CircleProgressView) view).setContourColor(ColorUtils.parseColor(tintColor));
				((CircleProgressView) view).setTextColor(ColorUtils.parseColor(tintColor));
			}
	}

	/**
	 * Matching ignores case. white gives SMALL, both whitelarge and large give LARGE, and null or
	 * any other string falls back to GRAY.
	 */
	private void parseType(String typeVal) {
		type = "white".equalsIgnoreCase(typeVal) ? ProgressStyle.SMALL : 
				"horizontal".equalsIgnoreCase(typeVal) ? ProgressStyle.HORIZONTAL : 
					"whitelarge".equalsIgnoreCase(typeVal) ? ProgressStyle.LARGE : 
						"large".equalsIgnoreCase(typeVal) ? ProgressStyle.LARGE : 
							"wheel".equalsIgnoreCase(typeVal) ? ProgressStyle.WHEEL : ProgressStyle.GRAY;
	}

	/**
	 * 进度
	 */

	public Float getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		if (StringUtils.isNotEmpty(progress)) {
			try {
				// A string that is not a number throws here before the field is assigned, so the
				// old progress stays and the error is only printed.
				this.progress = Float.parseFloat(progress);
				// Bars take the value truncated to int, so "42.9" becomes 42, while the wheel
				// receives 42.9 unchanged.
				if (view instanceof ProgressBar) {
					((ProgressBar) view).setProgress(this.progress.intValue());
				} else if (view instanceof NumberProgressBar) {
					((NumberProgressBar) view).setProgress(this.progress.intValue());
				} else if (view instanceof CircleProgressView) {
					AppUtils.setProgressPercent(((CircleProgressView) view), this.progress.floatValue());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * progressbar中的文本
	 */
	public String getText() {
		return text;
	}

	/**
	 * The text is stored for every type, but only the wheel displays it.
	 */
	public void setText(String text) {
		this.text = text;
		if (view instanceof CircleProgressView) {
			((CircleProgressView) view).setText(text);
		}
	}

	@Override
	protected View createComponentView() {
		if (ProgressStyle.SMALL.equals(type)) {
			view = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
		} else if (ProgressStyle.HORIZONTAL.equals(type)) {
			view = LayoutInflater.from(getPage().getContext()).inflate(R.layout.numberprogressbar, null);
			final NumberProgressBar bar = ((NumberProgressBar) view);
			// The bar fills the parent's width at a fixed height of 5 dp, and the pre-draw
			// listener below sizes the bars to whatever height is measured.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPxInt(context, 5));
			view.setLayoutParams(lp);
			bar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				public boolean onPreDraw() {
					// This runs before every draw and is never removed. A measured height of 10 px
					// gives both bars 10 px and a text size of 9, and returning true lets the draw
					// go ahead.
					int h = bar.getMeasuredHeight();
					bar.setUnreachedBarHeight(h);
					bar.setReachedBarHeight(h);
					bar.setProgressTextSize((float) (h - 1));
					return true;
				}
			});
		} else if (ProgressStyle.LARGE.equals(type)) {
			view = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);
		} else if (ProgressStyle.WHEEL.equals(type)) {
			view = new CircleProgressView(activity, null);

			CircleProgressView wheel = (CircleProgressView) view;
			// The wheel starts with one shared colour for bar, rim, contour and text, and with
			// empty text. A tint-color style later overrides all four colours.
			wheel.setBarColor(ColorUtils.parseColor("#448AFF"));
			wheel.setBarWidth(AppUtils.dpToPxInt(activity, 8));
			wheel.setRimColor(ColorUtils.parseColor("#448AFF"));
			wheel.setRimWidth(AppUtils.dpToPxInt(activity, 2));
			wheel.setContourColor(ColorUtils.parseColor("#448AFF"));
			wheel.setText("");
			wheel.setTextSize(AppUtils.dpToPxInt(activity, 12));
			wheel.setTextColor(ColorUtils.parseColor("#448AFF"));

		} else {
			view = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
		}

		// The wheel gets a square 150 dp box, horizontal keeps the params set above, and the
		// spinners wrap their content.
		if (ProgressStyle.WHEEL.equals(type)) {
			view.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPxInt(activity, 150), AppUtils.dpToPxInt(activity, 150)));
			
		} else if (!ProgressStyle.HORIZONTAL.equals(type))
			view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	@Override
	public void jsConstructor(String type) {
		// type must be set before the component view is built, because createComponentView chooses
		// the view class from it.
		parseType(type);
		super.jsConstructor();
	}
	
	public void parseWidgetXmlNode(){
		// An empty or missing percent leaves progress unchanged, because setProgress skips empty
		// input.
		setProgress(node.attributeValue("percent"));
		setText(node.attributeValue("text"));
	}

	/**
	 * 设置组件的css样式，进度条支持以下css style:<br>
	 * tint-color: 已显示部分的颜色<br>
	 * background:未显示部分的颜色<br>
	 */
	@Override
	protected void setComponentStyle(CssStyle style) {
		applyTintColorStyle(style);
		applyBackgroundStyle(style);
		
	}

}
