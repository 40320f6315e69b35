/*
 * Builds a page frame as a vertical root layout whose first child is a content column. The header
 * is inserted at the top of that column and the body appended below it, while sidebar and footer
 * views go straight into root after content. Creating the widget registers it as the page's
 * navigator, and root carries the widget's background, border and padding styles.
 */
package com.telnevel.main.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsWidget;
import app.util.ColorUtils;

public class LayoutWidget extends JsWidget   {
 	private LinearLayout content;
	private NavigationBar header;
	private LinearContainer sidebar;
	private PagerWidget footer;
	private TopLeftContainer body;
	private LinearLayout root;
 	private PopupComponent popupMenu;
 
 	public LayoutWidget(Page page) {
		super(page);
		page.setNavigator(this);
		initViews();
	}

	private void applyDefaultStyle() {
		setDefaultCss("background", "#E7E7E7");
	}

	
	private void initViews() {
		root = new LinearLayout(context);
	    root.setOrientation(LinearLayout.VERTICAL);	
	    root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    root.setClipChildren(true);
	    root.setClipToPadding(true);
		 
	    content=new LinearLayout(context);
	    content.setOrientation(LinearLayout.VERTICAL);
	    // Content wraps its height, so it takes only the space its header and body need, and any
	    // sidebar or footer follows directly below.
	    content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    root.addView(content);		
		content.setClipChildren(false);
		content.setClipToPadding(false);
		
		// Must run after root is built, because setDefaultCss applies the style to root at once
		// through setWidgetStyle.
		applyDefaultStyle();
	}

	public NavigationBar getHeader() {
		return header;
	}
	
	public void setPopupMenu(PopupComponent popupMenu) {
		this.popupMenu=popupMenu;
	}


	public void setHeader(NavigationBar header) {
		if (header != null) {
			
			// Index 0 keeps the header above a body that was added earlier, whichever setter runs
			// first.
			content.addView(header.getView(),0);
		}
		this.header = header;
	}

	public void addPanelItem(RefreshContainer item) {
		// The pager is created on the first panel item and attached to root through setFooter;
		// later items reuse it.
		if (footer == null) {
			footer = new PagerWidget(page);
			setFooter(footer);
		}
		footer.addPage(item);
	}

	public void setFooter(PagerWidget footer) {
		this.footer = footer;

		// The footer view is appended to root, so it comes after content and after any sidebar
		// added before it.
		root.addView(footer.getView());
	}

	public void setSidebar(LinearContainer sidebar) {
		if (sidebar != null) {
			root.addView(sidebar.getView());
		}

		this.sidebar = sidebar;
	}


	public void setBody(TopLeftContainer body) {
		if (body != null) {
			content.addView(body . getView());
		}

		this.body = body;
	}

	public TopLeftContainer getBody() {
		return body;
	}


	public PagerWidget getFooter() {
		return footer;
	}

	@Override
	protected void setWidgetStyle(CssStyle style) {
		ColorUtils.applyBackground(root, style);
		ColorUtils.applyBorderAndBackground((View) root, style);
		ColorUtils.applyPadding(root, style);
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
		// Repeats the constructor's setup: registers as navigator again and builds a fresh root
		// and content column.
		page.setNavigator(this);
		initViews();

	}

	@Override
	public View getView() {
		return root;
	}

	// state events are ignored by this widget
	public void handleEvent(PopupContainer stateEvent) {
	}


}
