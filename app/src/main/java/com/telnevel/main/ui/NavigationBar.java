/*
 * Builds the page's top bar: a root LinearLayout whose top padding equals the status bar height,
 * holding a 45dp toolbar with left, center and right slots. jsConstructor must run first, because
 * buildLayout creates every layout that addLeft, addCenter, addRight, removeItem and clearAll use.
 * Each added item is styled first: BadgeButtons get a default style built from the bar's
 * tint-color, back-role buttons may get an SVG arrow and always get a close action, and center
 * text gets title styling. The widget's own CSS goes onto the root layout, so its background also
 * covers the status bar padding.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.mozilla.javascript.Function;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGAccess;
import com.caverock.androidsvg.SVGParseException;
import com.telnevel.main.javascript.JsWidget;
import app.util.AppUtils;
import app.util.ColorUtils;
import com.telnevel.main.view.CenteredTabLayout;

import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import res.R;

public class NavigationBar extends JsWidget {
	private RelativeLayout toolbar;
	private LinearLayout centerLayout;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private LinearLayout rootLayout;
	private boolean backEnabled;

	/**
	 * Renders the same SVG twice, changing the fill of the element with id "backarrow" between
	 * renders, so each PictureDrawable captures a different color. Returns null if parsing fails.
	 */
	private Drawable createBackArrow(int normalColor, int pressedColor) {
		Drawable drawable = null;
		try {
			SVG svg = SVG.getFromResource(context,
					R.raw.back_arrow);
			// Sizes the arrow at 15dp by 25dp before rendering.
			svg.setDocumentWidth(AppUtils.dpToPxInt(context, 15));
			svg.setDocumentHeight(AppUtils.dpToPxInt(context, 25));
			SVGAccess.setFill(svg, "backarrow", normalColor);
			Drawable edr = new PictureDrawable(svg.renderToPicture());
			SVGAccess.setFill(svg, "backarrow", pressedColor);
			Drawable pressedDrawable = new PictureDrawable(svg.renderToPicture());

			// StateListDrawable uses the first state that matches, so selected and pressed must
			// come before the enabled and empty catch-all entries, or the pressed color would
			// never show.
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_selected },
					pressedDrawable);
			states.addState(new int[] { android.R.attr.state_pressed  },
					pressedDrawable);
			states.addState(new int[] { android.R.attr.state_enabled },
					edr);
			states.addState(new int[] {}, edr);
			drawable = states;
		} catch (SVGParseException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	/**
	 * A String or Function onclick is kept; anything else, null included, becomes a script
	 * that closes the page.
	 */
	private void ensureCloseAction(BadgeButton view) {
		Object onclickTarget = view.getOnclick();
		if (!(onclickTarget instanceof String) && !(onclickTarget instanceof Function)) {
			onclickTarget = "$page.close()";
		}
		view.setOnclick(onclickTarget);
	}
	
	/**
	 * Builds a two-color value from the tint and its pressed variant. For example, white
	 * (0xFFFFFFFF) gives "#FFFFFFFF," followed by the pressed color in hex. The button's own style
	 * string is appended after these defaults.
	 */
	private void setButtonStyle(BadgeButton view, int tintColor) {
		int selectedColor = ColorUtils.getPressedColor(tintColor);
		String defColor = String.format("#%X,#%X", tintColor, selectedColor);
		String defaultStyle = "font-size:16;background:null,null;padding:5 5;color:" + defColor + ";"
		+ view.getStyleString(); // add local style (if any)
		view.setDefaultStyle(defaultStyle);
	}
	
	/**
	 * The left and right slots get ids before the center slot's RIGHT_OF and LEFT_OF rules name
	 * them. RelativeLayout resolves those rules at layout time, so the right slot can be added
	 * after the center slot.
	 */
	private void buildLayout() {
		rootLayout = new LinearLayout(activity);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// CenteredTabLayout is used as the RelativeLayout that hosts the three slots.
		toolbar = new CenteredTabLayout(context);
		int padding = AppUtils.dpToPxInt(activity, 5);
		int statusBarHeight = AppUtils.getStatusBarHeight(activity);
		
		toolbar.setClipChildren(false);
		toolbar.setClipToPadding(false);
		
		toolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPxInt(activity, 45)));

		leftLayout = new LinearLayout(context);
		leftLayout.setClipChildren(false);
		leftLayout.setClipToPadding(false);
		leftLayout.setId(R.id.title_left_layout);
		leftLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLayout.setLayoutParams(leftParams);
		toolbar.addView(leftLayout);

		centerLayout = new LinearLayout(context);
		centerLayout.setClipChildren(false);
		centerLayout.setClipToPadding(false);
		centerLayout.setId(R.id.title_center_layout);
		centerLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		centerParams.addRule(RelativeLayout.RIGHT_OF,
				R.id.title_left_layout);
		centerParams.addRule(RelativeLayout.LEFT_OF,
				R.id.title_right_layout);

		centerLayout.setLayoutParams(centerParams);
		toolbar.addView(centerLayout);

		rightLayout = new LinearLayout(context);
		rightLayout.setClipChildren(false);
		rightLayout.setClipToPadding(false);
		rightLayout.setId(R.id.title_right_layout);
		rightLayout.setGravity(Gravity.RIGHT);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT );
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLayout.setLayoutParams(rightParams);
		toolbar.addView(rightLayout);
		
		// prevent touch events for empty areas in navigation bar
		toolbar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Sets a blue default background that the widget's own style can replace.
		applyDefaultStyle();

		rightLayout.setPadding(0, 0, padding, 0);
		leftLayout.setPadding(padding, 0, 0, 0);
		
		// Pushes the toolbar below the status bar, so the root is the status bar height taller
		// than 45dp.
		rootLayout.setPadding(0, statusBarHeight, 0, 0);
		rootLayout.addView(toolbar);

	}
	
	/**
	 * Only handles buttons whose role is "back" in any case. The arrow is drawn only when the
	 * button has no icon, its visible view is a Button, and ColorUtils.isEmpty reports a non-empty
	 * style. Inside that branch the icon is always empty, so the style test alone decides.
	 */
	private void styleBackButton(BadgeButton view, int tintColor) {
		String role = view.getRole();
		if ("back".equalsIgnoreCase(role)) {
			// default back arrow for back button
			if (StringUtils.isEmpty(view.getIcon())) {
				
				View buttonView = view.getVisibleView();
				
				AppUtils.enableHardwareLayer(buttonView);
				
				// apply the `color` property of the button's style onto the back arrow
				if (buttonView instanceof Button) {
					if (StringUtils.isNotEmpty(view.getIcon()) || !ColorUtils.isEmpty(view.getStyle())) {
						String navBarStyleColor = null;
						
						int selectedTint = ColorUtils.getPressedColor(tintColor);
						
						// A color such as "#FFF,#CCC" sets the normal arrow color from the first
						// part and the pressed color from the second. With one part, the pressed
						// color stays the pressed variant of the bar's tint; an unparseable first
						// part gives white.
						if (view.getStyle() != null && StringUtils.isNotEmpty(view.getStyle().getProperty("color"))) {
							navBarStyleColor = view.getStyle().getProperty("color");
							
							StringTokenizer colorTokens = new StringTokenizer(navBarStyleColor,
									",");
							String normalColor = colorTokens.hasMoreTokens() ? colorTokens
									.nextToken() : null;
							String selectedColor = colorTokens.hasMoreTokens() ? colorTokens
									.nextToken() : null;
							tintColor = ColorUtils.parseColor(
									normalColor, Color.WHITE);
							if (StringUtils.isNotEmpty(selectedColor)) {
								selectedTint = ColorUtils.parseColor(
										selectedColor, selectedTint);
							}
							
						}
						view.setIconDrawable(createBackArrow(tintColor, selectedTint));
					}
				}
			} 
			
			// Runs for every back button, with or without an icon, so a back button always does
			// something when clicked.
			ensureCloseAction(view);
		}
	}
	
	/**
	 * Falls back to white when there is no style, no tint-color, or the value cannot be parsed.
	 */
	private int getTintColor() {
		int tintColor = Color.WHITE;
		if (style != null && StringUtils.isNotEmpty(style.getProperty("tint-color"))) {
			tintColor = ColorUtils.parseColor(style.getProperty("tint-color"), Color.WHITE);
		}
		return tintColor;
	}
	

	private void applyDefaultStyle() {
		setDefaultStyle("background:#0099FF");
	}

	
	/**
	 * Only BadgeButtons are restyled; other widgets are added as they are.
	 */
	private void styleItem(XmlWidget view) {
		if (view instanceof BadgeButton) {
			BadgeButton buttonView = (BadgeButton) view;
			int tintColor = getTintColor();
			setButtonStyle(buttonView, tintColor);
			styleBackButton(buttonView, tintColor);
		}
	}
	
	/**
	 * Title text in the center slot is held to one line, with a white, 20-size, centered default.
	 */
	private void styleTitle(XmlWidget view) {
		if (view instanceof BadgeTextComponent) {
			BadgeTextComponent titleView = (BadgeTextComponent) view;
			titleView.setMaxLines("1");
			titleView.setDefaultStyle("color:white; font-size:20; text-align:center");
		}
	}
	
	public void clearAll() {
		leftLayout.removeAllViews();
		centerLayout.removeAllViews();
		rightLayout.removeAllViews();
	}
	
	/**
	 * Null is ignored. The style must be set before the view is attached, and the parent link lets
	 * the child reach the bar.
	 */
	public void addLeft(XmlWidget view) {
		if (view != null) {
			styleItem(view);
			view.setParent(this);
			AppUtils.addChildView(leftLayout, view);
		}
	}
	
	public void setBackEnabled(String backEnabled) {
		// Missing or empty text means true; otherwise only "true" in any case counts.
		this.backEnabled = StringUtils.isNotEmpty(backEnabled) ? Boolean.parseBoolean(backEnabled) : true;
	}
	
	public void addCenter(XmlWidget view) {
		if (view != null) {
			styleItem(view);
			styleTitle(view);
			view.setParent(this);
			AppUtils.addChildView(centerLayout, view);
		}
	}
	
	public void addRight(XmlWidget view) {
		if (view != null) {
			styleItem(view);
			view.setParent(this);
			AppUtils.addChildView(rightLayout, view);
		}
	}
	
	/**
	 * The widget does not record which slot holds an item, so removal is tried on all three.
	 */
	public void removeItem(XmlWidget view) {
		if (view != null) {
			view.setParent(null);
			AppUtils.removeChildView(leftLayout, view);
			AppUtils.removeChildView(centerLayout, view);
			AppUtils.removeChildView(rightLayout, view);
		}
	}
	
	@Override
	public View getView() {
		return rootLayout;
	}


	@Override
	public void jsConstructor() {
		super.jsConstructor();
		buildLayout();
	}
	
	@Override
	protected void setWidgetStyle(CssStyle style) {
		ColorUtils.applyGravity(rootLayout, style);
		ColorUtils.applyFont(rootLayout, style);
		ColorUtils.applySize(rootLayout, style);
		ColorUtils.applyBackground((View) rootLayout, style);
		ColorUtils.applyPadding(rootLayout, style);
	}
	
	
	
}
