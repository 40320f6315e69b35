package com.telnevel.main.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.main.javascript.JsWidget;
import res.R;
import app.util.ColorUtils;

/**
 * A swipe-menu entry whose views come from an inflated layout when the script constructor runs;
 * CSS is then spread over the text, the image and both layouts.
 */
public class SwipeMenuItem extends JsWidget {
	private LinearLayout itemLayout;
	private LinearLayout contentLayout;
	private TextView textView;
	private ImageView imageView;
	/**
	 * Two comma-separated background colors, the first with zero alpha and so fully transparent.
	 */
	String defaultStyle = "background:#00ffffff,#DDDAD6";

	private void initViews() {
		// Inflating with a null root means the layout_ attributes on the XML root are not applied
		// until the view is added to a parent.
		itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.swipemenuitemlayout, null);
		contentLayout = (LinearLayout) itemLayout
				.findViewById(R.id.swipemenu_item_layout);
		imageView = (ImageView) itemLayout
				.findViewById(R.id.swipemenu_item_image);
		textView = (TextView) itemLayout
				.findViewById(R.id.swipemenu_item_text);

	}

	@Override
	public String getClassName() {
		// Returns null rather than a class name.
		return null;
	}

	@Override
	public View getView() {
		return itemLayout;
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
		initViews();
	}




	/**
	 * Background is applied to the text and to both layouts, padding to the text and the outer
	 * layout, and only size reaches the image.
	 */
	@Override
	protected void setWidgetStyle(CssStyle style) {
		ColorUtils.applyBackground(textView, style);
		ColorUtils.applySize(textView, style);
		ColorUtils.applyPadding(textView, style);
		ColorUtils.applyFont(textView, style);
		ColorUtils.applyBackground(itemLayout, style);
		ColorUtils.applyBackground((View) contentLayout, style);
		ColorUtils.applyPadding(itemLayout, style);
		ColorUtils.applySize(imageView, style);
		ColorUtils.applyGravity(itemLayout, style);

	}

}
