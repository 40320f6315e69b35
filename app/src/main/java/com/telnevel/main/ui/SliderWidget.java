/*
 * Builds a swipeable slider: a vertical root LinearLayout holding a PagedLayout of ContainerWidget
 * views, plus a centered PageIndicator row that getView adds below it. jsConstructor must run
 * first to create the root and the pager. setImages should come before getView, because
 * buildIndicator hands the loaded arrow drawables to the indicator. The widgets list mirrors the
 * pager's children in order. The indicator exists only after getView, and appendWidget,
 * removeWidget and clearWidgets all update it.
 */
package com.telnevel.main.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telnevel.main.javascript.JsWidget;
import com.telnevel.main.view.PageIndicator;
import com.telnevel.main.view.PagedLayout;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import app.util.AppUtils;
import app.util.ResourcePaths;
import app.util.ColorUtils;

public class SliderWidget extends JsWidget {
	private LinearLayout rootLayout;
	private LinearLayout indicatorHolder;
	PagedLayout pager;
	private PageIndicator indicator;
	ArrayList<ContainerWidget> widgets = new ArrayList<ContainerWidget>();
	private BitmapDrawable leftImage;
	private BitmapDrawable rightImage;

	@Override
	public void jsConstructor() {
		super.jsConstructor();
		createRootLayout();
	}

	private void createRootLayout() {
		// Weight 1 lets the root take spare height in a LinearLayout parent, while the pager wraps
		// its content height.
		this.rootLayout = new LinearLayout(page.getContext());
		pager = new PagedLayout(context);
		this.rootLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;
		this.rootLayout.setLayoutParams(params);
		this.rootLayout.setLongClickable(true);
		pager.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		pager.setForegroundGravity(Gravity.CENTER);
		rootLayout.addView(pager);
	}

	private void buildIndicator() {
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);
		indicatorHolder = new LinearLayout(this.context);
		LinearLayout.LayoutParams holderParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		indicatorHolder.setGravity(Gravity.CENTER);
		indicatorHolder.setLayoutParams(holderParam);
		indicator = new PageIndicator(this.context);
		indicator.setGravity(Gravity.CENTER);
		indicator.setDrawables(leftImage, rightImage);
		// The count comes from the pager's children at this moment, so pages added earlier with
		// addWidget are all counted. The pager then reports page changes to the indicator through
		// the callback.
		indicator.setCount(pager.getChildCount());
		indicator.setCurrentIndex(0);
		pager.setScrollToScreenCallback(indicator);
		indicatorHolder.addView(indicator, holderParam);
		layout.addView(indicatorHolder, layoutParams);
		this.rootLayout.addView(layout);
	}

	public void clearWidgets() {
		// Each widget is removed from the page before the list, the pager and the indicator's
		// child views are emptied.
		for (ContainerWidget widget : widgets) {
			page.removeWidget(widget);
		}
		widgets.clear();
		pager.removeAllViews();
		indicator.removeAllViews();
	}

	public void addWidget(ContainerWidget widget) {
		// Adds a page without touching the indicator, so it can be used before getView builds one;
		// a widget whose view is null is ignored.
		if (widget.getView() != null) {
			widgets.add(widget);
			pager.addView(widget.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setImages(String value) {
		if (StringUtils.isNotBlank(value)) {
			// Needs at least two comma-separated names, left then right, and ignores any extra
			// names. Only the whole string is trimmed, so a space after the comma stays part of
			// the second name.
			String[] imgNames = value.trim().split(",");
			if (imgNames.length > 1) {
				String leftImgName = imgNames[0];
				String rightImgName = imgNames[1];
				String leftImgPath = ResourcePaths
						.getResDirPath(this.context) + "/" + leftImgName;
				String rightImgPath = ResourcePaths
						.getResDirPath(this.context) + "/" + rightImgName;
				Bitmap leftBitmap = BitmapFactory.decodeFile(leftImgPath);
				if (leftBitmap != null) {
					// Names without a "/" are density-scaled by AppUtils.applyDensityScale; names
					// containing a subpath keep their decoded size.
					if (!leftImgName.contains("/")) {
						leftBitmap = AppUtils.applyDensityScale(
								page, leftBitmap, new File(leftImgPath));
					}
				}
				// load from local res if the bitmap is null.
				if (leftBitmap == null) {
					// If the file cannot be decoded, the name with everything from its first dot
					// removed is looked up as a drawable resource; for example, "arrow.left.png"
					// gives "arrow". An id of 0 means not found, and the bitmap stays null.
					int id = this.context
							.getResources()
							.getIdentifier(
									FilenameUtils.getName(leftImgPath).replaceAll("\\.\\S+",
											""), "drawable",
									this.context.getPackageName());
					if (id != 0) {
						leftBitmap = BitmapFactory.decodeResource(
								this.context.getResources(), id);
					}
				}

				Bitmap rightBitMap = BitmapFactory.decodeFile(rightImgPath);
				if (rightBitMap != null) {
					if (!rightImgName.contains("/")) {
						rightBitMap = AppUtils.applyDensityScale(
								page, rightBitMap, new File(rightImgPath));
					}
				}
				if (rightBitMap == null) {
					int id = this.context
							.getResources().getIdentifier(
									FilenameUtils.getName(rightImgPath).replaceAll("\\.\\S+",""),
											"drawable",this.context.getPackageName());
					if (id != 0) {
						rightBitMap = BitmapFactory.decodeResource(this.context.getResources(),id);
					}
				}
				// The new drawables take effect only in an indicator that getView builds
				// afterwards.
				leftImage = new BitmapDrawable(this.context.getResources(),
						leftBitmap);
				rightImage = new BitmapDrawable(this.context.getResources(),
						rightBitMap);
			}
		}
	}

	public void appendWidget(ContainerWidget widget) {
		if (widget.getView() != null) {
			widgets.add(widget);
			pager.addView(widget.getView(), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			indicator.setCount(pager.getChildCount());
			// The current index is set again after the count changes, so the shown page stays the
			// same.
			int currIndex = indicator.getCurrentIndex();
			indicator.setCurrentIndex(currIndex);
		}
	}

	public void removeWidget(ContainerWidget widget) {
		if (widget.getView() != null) {
			// The index is read before removal. If the removed page was at or before the current
			// one, the current index steps back by one, never below 0, and the pager scrolls
			// there. Example: with four pages showing index 2, removing index 1 leaves three pages
			// showing index 1, while removing index 3 keeps index 2.
			int index = widgets.indexOf(widget);
			widgets.remove(widget);
			pager.removeView(widget.getView());
			int num = pager.getChildCount();
			indicator.setCount(num);
			int currIndex = indicator.getCurrentIndex();
			if (index <= currIndex) {
				int newIndex = 0;
				if (currIndex > 0)
					newIndex = currIndex - 1;
				indicator.setCurrentIndex(newIndex);
				pager.scrollToScreen(newIndex);
			} else {
				indicator.setCurrentIndex(currIndex);
			}
			page.removeWidget(widget);
		}
	}

	@Override
	public View getView() {
		// Each call builds an indicator row from the current page count before returning the root.
		buildIndicator();
		return this.rootLayout;
	}

	@Override
	protected void setWidgetStyle(CssStyle style) {
		// Style applies only to the root, not to the pager or its pages.
		ColorUtils.applyBackground((View) rootLayout, style);
		ColorUtils.applyBorder(rootLayout, style);
		ColorUtils.applyMargin(rootLayout, style);
	}
}
