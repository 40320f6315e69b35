/*
 * A horizontal scrolling row of child widgets sits beside a button, inflated from
 * multiple_scrollview. createComponentView has to run first. It looks up the row, scroll view,
 * button and dot image, wires the button's click handler and attaches a hidden BadgeTextView to
 * the button. addChild puts each widget ahead of the row's current last view, then scrolls toward
 * the end on the next pre-draw. removeChild and removeAllChildren take widgets out of the page,
 * the list and the row. The button's text, badge number and tint colours come from setters and
 * from CSS.
 */
package com.telnevel.main.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

import res.R;
import org.mozilla.javascript.Function;
import app.util.ErrorDialogs;
import app.util.AppUtils;
import app.util.ColorUtils;
import com.telnevel.main.view.BadgeTextView;
import q.rorbin.badgeview.QBadgeView;

public class ScrollableButtonBar extends ClickableWidget { 

	private LinearLayout scrollLayout;
	private Button okButton;  
	private String text;
	private HorizontalScrollView scrollView;
	
	protected List<XmlWidget> children = new ArrayList<XmlWidget>();
	private ImageView dotImage; 
	private Boolean toScroll;
	
	public ScrollableButtonBar()
	{
	}
	// scrolls to the end of the row, leaving room of the given width
	private void scollw(final int w)
	{ 
		// The Handler uses the current thread's looper, so the measurement runs in a later
		// message, after the pending layout.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				try {
					Log.i("widthhhh", scrollLayout.getMeasuredWidth()+"--"+scrollView.getWidth());
					Thread.sleep(10); 
					// Example: a row 800 px wide, a viewport 480 px wide and w = 24 give left =
					// 296. The visible span is then 296 to 776, and the last 24 px of the row lie
					// past the right edge.
					int left = scrollLayout.getMeasuredWidth()
							- scrollView.getWidth()-w;
					Log.i("left", left+"");
					// A row narrower than the viewport gives a negative offset, which is clamped
					// to 0.
					if(left<0)
						left=0;
					scrollView.scrollTo(
							left, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Each widget leaves the page, then the row. it.remove drops it from the list so that
	 * iteration does not throw ConcurrentModificationException.
	 */
	public void removeAllChildren()
	{
		Iterator<XmlWidget> it =children.iterator();
		while(it.hasNext())
		{
			XmlWidget w=it.next();
			this.page.removeWidget(w);
			scrollLayout.removeView(w.getView());
			it.remove();
		}
	}
	public void addChild(XmlWidget xmlWidget) { 
		this.children.add(xmlWidget);
		// With 3 views in the row, index is 3 and the widget goes in at position 2, just before
		// the last view.
		int index = scrollLayout.getChildCount();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
		lp.gravity=Gravity.CENTER_VERTICAL;
		scrollLayout.addView(xmlWidget.getView(),index-1,lp);
		// This flag makes exactly one pending pre-draw pass scroll after this add.
		toScroll=true;
		// scroll the view once it has been laid out
		  ViewTreeObserver vto = okButton.getViewTreeObserver();  
	        if (vto.isAlive()) {  
	            // Every registered listener shares the toScroll flag, so after an add only the
	            // first listener to see it true scrolls and then clears it.
	            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
	  
	                @Override
	                public boolean onPreDraw() {  
	                    if(toScroll)
	                    {
	                    	// The dot image's width is passed as the room to leave at the end of
	                    	// the scroll.
	                    	int iconw=dotImage.getWidth();
		                	scollw(iconw);
		                	toScroll=false;
	                    }
	                     
	                    // Returning true lets the current draw go ahead.
	                    return true;  
	                }  
	            });  
	        }   
	}
	
	public void setText(String text) { 
		this.text=text;
		if(text!=null)
		okButton.setText(text);
	}
	
	public String getText() {
		return this.text; 
	}
	
	public void removeChild(XmlWidget xmlWidget) {
		this.page.removeWidget(xmlWidget);
		children.remove(xmlWidget);
		scrollLayout.removeView(xmlWidget.getView());
	}
	
	private QBadgeView badgeView;
	private BadgeTextView dotView;
	private FrameLayout badgeHolder; 
	private String badgeNumber;
	/**
	 * A null or empty value is stored but leaves any bound badge unchanged. The QBadgeView is
	 * created once and then rebound to the button on each call. "0" is passed as a number; any
	 * other value is passed as text.
	 */
	public void setBadgeNumber(String badgeNumber) {
		this.badgeNumber=badgeNumber;
		if(StringUtils.isNotEmpty(badgeNumber))
		{
			if(badgeView==null)
				badgeView=new QBadgeView(context);
			
			if(badgeNumber.equals("0"))
				badgeView.bindTarget(okButton).setBadgeNumber(0).setBadgePadding(0,true);
			else
				badgeView.bindTarget(okButton).setBadgeText(badgeNumber).setBadgePadding(0,true);
		}
	}
	public String getBadgeNumber() {
		return this.badgeNumber;
	}
	
	/**
	 * Only the first two comma-separated colours are used. The second is for the selected or
	 * pressed state, the first for enabled and default. StateListDrawable uses the first state set
	 * that matches, in the order added, so the catch-all entry must come last. With fewer than two
	 * tokens the background is left unchanged.
	 */
	public void setTintColors(String colors)
	{
		StringTokenizer st =new StringTokenizer(colors, ",");
		if(st.countTokens()>1)
		{
			String up = st.nextToken().trim(); 
			String down = st.nextToken().trim();
			StateListDrawable stateListDrawable = new StateListDrawable();
			ColorDrawable colorDrawable0 = new ColorDrawable(ColorUtils.parseColor(up));
			ColorDrawable colorDrawable1 = new ColorDrawable(ColorUtils.parseColor(down));

			// State-to-be Selected
			stateListDrawable.addState(
					new int[] { android.R.attr.state_selected }, colorDrawable1);

			// State-to-be Pressed
			stateListDrawable.addState(
					new int[] { android.R.attr.state_pressed }, colorDrawable1);

			// State-to-be Enabled
			stateListDrawable.addState(
					new int[] { android.R.attr.state_enabled }, colorDrawable0);

			// By default, the colorDrawable will be used.
			stateListDrawable.addState(new int[] {}, colorDrawable0);
			okButton.setBackground(stateListDrawable);
		}
	}
	@Override
	protected View createComponentView() {
		View view= LayoutInflater.from(context).inflate(R.layout.multiple_scrollview,null);
		scrollLayout=(LinearLayout)view.findViewById(R.id.scrollLayout);
		scrollView=(HorizontalScrollView)view.findViewById(R.id.horizontalScrollView);
		okButton=(Button)view.findViewById(R.id.okBtn);
		dotImage=(ImageView)view.findViewById(R.id.dotImg);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				try { 
					// A string is run as script and an empty one is ignored. A Function is
					// called with the page as scope and this bar as this. Other types do nothing.
					if(onclick instanceof String)
					{
						String onclicks = String.valueOf(onclick);
						if(!StringUtils.isNotEmpty(onclicks))
							return;
						jsContext.evaluateString(ScrollableButtonBar.this, onclicks, "onclick",0, null);
					}
					else if(onclick instanceof Function)
					{
						Function onclickf = (Function) onclick;
						onclickf.call(jsContext, page, ScrollableButtonBar.this, new Object[0]);
					}
				} catch (Exception e) {
					// Script errors are reported through ErrorDialogs and are not rethrown out of
					// the click listener.
					ErrorDialogs.handleException(page, e);
				}
			}
		});
		// The dot badge starts invisible. attachToTarget wraps the button, and the returned
		// FrameLayout is kept in badgeHolder.
		dotView = new BadgeTextView(context);
		dotView.setVisibility(View.INVISIBLE);
		dotView.setTextSize(11);
		dotView.setBadgeMargin(0, AppUtils.dpToPxInt(context, 1), 0, 0);
		badgeHolder=dotView.attachToTarget(okButton);
		return view;
	}
	/**
	 * Only tint-color is read here. A valid colour gives the button a flat background, which
	 * replaces any state list from setTintColors. A colour that fails to parse is printed and then
	 * ignored.
	 */
	@Override
	protected void setComponentStyle(CssStyle css) {
		String tintColor=css.getProperty("tint-color");
		if(StringUtils.isNotBlank(tintColor))
		{
			try {
				int color=ColorUtils.parseColor(tintColor);
				this.okButton.setBackgroundColor(color);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	 

	
	
	
}
