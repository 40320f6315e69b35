/*
 * A row of tab views that follows a ViewPager. setTab fills the row from the pager adapter and
 * registers a listener. While the pager scrolls, onDraw blends the icon and label colour of the
 * current tab and the next by the scroll offset. On page selection every tab snaps to its selected
 * or normal look. Pager callbacks are passed on to an optional external listener. transformColor
 * can pause the blending until the pager next goes idle.
 */
package com.telnevel.main.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.main.ui.TabItem;
import com.telnevel.main.ui.TabsWidget;

public class TabsLayout extends LinearLayout{

	// View pager scroll position
	private int position;
	private float positionOffset;
	private ArgbEvaluator colorEvaluator;
	private TabsWidget tabs;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener externalListener;
	/**
	 * Updated only when the pager comes to rest on a page, i.e. when the offset is exactly 0.
	 */
	private int lastSelected;
	private boolean transformColor=true;
	public TabsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	private void updateScroll(int position, float positionOffset) {
		this.position = position;
		this.positionOffset = positionOffset;

		if (positionOffset == 0 && lastSelected != this.position) {
			lastSelected = this.position;
		}
		invalidate();		
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {
		colorEvaluator = new ArgbEvaluator();
	}
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);

		if (getChildCount() > 0) 
		{
			if(!transformColor) return;
			// Blending needs a next tab, so the last page and a settled pager (offset 0) draw
			// nothing extra.
			if ( positionOffset > 0.f && position < getChildCount() - 1) 
			{
				// Both tabs use the colours of the current tab's item.
				TabItem item=tabs.getTabs().get(position);
				View lastView = getChildAt(position);
				View nextView = getChildAt(position + 1);
				// Each tab view is expected to be a LinearLayout whose first child is a
				// FrameLayout holding the icon and whose second child is the label.
				View lastIcon = ((FrameLayout)((LinearLayout)lastView).getChildAt(0)).getChildAt(0);
				View nextIcon = ((FrameLayout)((LinearLayout)nextView).getChildAt(0)).getChildAt(0);

				View lastText = ((LinearLayout)lastView).getChildAt(1);
				View nextText = ((LinearLayout)nextView).getChildAt(1);
				if(lastIcon instanceof TabIconView && nextIcon instanceof TabIconView)
				{
					TabIconView lastIcon2 = (TabIconView)lastIcon;
					TabIconView nextIcon2 = (TabIconView)nextIcon;
					// The current tab fades toward its "from" image as the offset grows while the
					// next tab fades toward its "to" image. Example: offset 0.25 gives alpha 191
					// and 64.
					lastIcon2.setProgress(positionOffset);
					nextIcon2.setProgress(1-positionOffset);
				}

				// An offset of 0.25 moves the current label a quarter of the way from the selected
				// to the normal colour, and the next label three quarters of the way.
				Integer lastColor = (Integer) colorEvaluator.evaluate(positionOffset, item.getSelectedColor(), item.getNormalColor());
				Integer nextColor = (Integer) colorEvaluator.evaluate(1f-positionOffset, item.getSelectedColor(), item.getNormalColor());
				if(lastText instanceof TextView && nextText instanceof TextView)
				{
					TextView lastText2 = (TextView)lastText;
					TextView nextText2 = (TextView)nextText;
					lastText2.setTextColor(lastColor.intValue());
					nextText2.setTextColor(nextColor.intValue());
				}
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		private int scrollState;

		@Override
		public void onPageScrollStateChanged(int state) {
			// Returning to idle re-enables blending that setTransformColor(false) had paused.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				transformColor=true;
			}
			scrollState = state;
			if (externalListener != null) {
				externalListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			updateScroll(position, positionOffset);

			if (externalListener != null) {
				externalListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Tabs are indexed by child position, so tab item i must match child i.
			for (int i = 0; i < getChildCount(); ++i)
			{
				TabItem item=tabs.getTabs().get(i);
				if(position==i)
					item.setSelected(true);
				else
					item.setSelected(false);
				TabIconView iconView= item.getIconView();
				iconView.setProgress(position == i?0: 1.0f);
				item.getLabel().setTextColor(position == i?item.getSelectedColor():item.getNormalColor());
			}
			// While the pager is idle, the stored scroll position is moved straight to the
			// selected page with no offset.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				updateScroll(position, 0);
			}
			for (int i = 0; i < getChildCount(); ++i) {
				getChildAt(i).setSelected(position == i);
			}

			if (externalListener != null) {
				externalListener.onPageSelected(position);
			}
		}

	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		externalListener = listener;
	}

	public void setTab(TabsWidget tab)
	{
		// Existing children are removed first, so calling again rebuilds the row from the new
		// widget.
		this.removeAllViews();
		this.tabs=tab;
		viewPager=tabs.getPager();
		if(viewPager!=null && viewPager.getAdapter()!=null)
		{
			viewPager.addOnPageChangeListener(new PageChangeListener());
			// The adapter is expected to be a FragmentPagerAdapter whose items are TabContentView
			// instances, each supplying its TabItem.
			final FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();	  
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) 
			{
				TabContentView fragment = (TabContentView) adapter.getItem(i);
				final TabItem item = fragment.getTabItem();
				View view = item.getTabView();

				LinearLayout.LayoutParams lp=(LayoutParams) view.getLayoutParams();
				if(lp==null)
				{
					lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
				}
				else
				{
					// Every tab fills the row's height and gets weight 1, so the tabs share the
					// width equally.
					lp.width=LayoutParams.MATCH_PARENT;
					lp.height=LayoutParams.MATCH_PARENT;
					lp.weight=1.0f;
				}
				view.setLayoutParams(lp);
				this.addView(view);
				if (item.isSelected()) {
					if (item.getIconView() != null) {
						item.getIconView().setProgress(0);
					}
					view.setSelected(true);
					item.getLabel().setTextColor(item.getSelectedColor());
				} 
				else {
					view.setSelected(false);
					item.getLabel().setTextColor(item.getNormalColor());
				}
			}
		}
	}
	/**
	 * False stops the scroll-driven blending in onDraw until the pager next reports idle.
	 */
	public void setTransformColor(boolean transform)
	{
		this.transformColor=transform;
	}
}
