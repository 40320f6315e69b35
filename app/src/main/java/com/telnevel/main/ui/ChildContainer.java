/*
 * Manages a vertical LinearLayout of child components and decides where each added component goes.
 * addChild checks whether the component is a ClickableWidget and reads its position: FIXED ones
 * are attached to the activity's fixed RelativeLayout, RELATIVE ones are handed to the page's
 * bindings, and all others are recorded in children, given this container as parent and attached
 * to the container view. createContainer must run before adding or removing, because container
 * starts null and getView returns that field. removeChild and removeAllChildren undo both the list
 * entry and the parent link.
 */
package com.telnevel.main.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.AppUtils;
import app.util.ColorUtils;

import com.telnevel.main.javascript.JsComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import res.R;

public abstract class ChildContainer extends JsComponent implements ChildContainer2 {
	public List<XmlWidget> children = new ArrayList<XmlWidget>();
	protected LinearLayout container;

	/**
	 * Builds the view and stores it in container, which getView, addChild and the remove methods
	 * all use. Turning clipping off lets children draw outside the container's bounds.
	 */
	protected LinearLayout createContainer() {
		container = new LinearLayout(context);

		container.setClipChildren(false);
		container.setClipToPadding(false);
		container.setGravity(Gravity.TOP | Gravity.LEFT);
		// Children stack top to bottom.
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return container;
	}

	@Override
	public void addChild(XmlWidget component) {
		// A child that failed to build is null and is left out.
		if (component == null)
			return;
		// Components that are not a ClickableWidget have no position and always go in the flow.
		ClickableWidget gestureWidget = component instanceof ClickableWidget ? (ClickableWidget) component : null;

		// Fixed and relative widgets never enter children, so hasChild returns false for them and
		// removeAllChildren leaves them where they are.
		if (gestureWidget != null && gestureWidget.getPosition() == ClickableWidget.Position.FIXED)
			AppUtils.addChildView((RelativeLayout) activity
					.findViewById(R.id.main_fixed), gestureWidget);
		else if (gestureWidget != null && gestureWidget.getPosition() == ClickableWidget.Position.RELATIVE)
			page.addBinding(gestureWidget);
		else {
			children.add(component);
			component.setParent(this);
			// A child that places its own view, such as a pathmenu, stays where it is.
			if (component.getView() == null || component.getView().getParent() == null)
				AppUtils.addChildView(container, component);
		}
	}

	/**
	 * Walks with an explicit iterator so iterator.remove can shrink the list during the loop
	 * without a ConcurrentModificationException.
	 */
	public void removeAllChildren() {
		Iterator<XmlWidget> iterator = children.iterator();
		while (iterator.hasNext()) {
			XmlWidget child = iterator.next();
			child.setParent(null);

			AppUtils.removeChildView(container, child);
			iterator.remove();
		}
	}

	public void removeChild(XmlWidget component) {
		if (component == null)
			return;
		children.remove(component);
		component.setParent(null);
		AppUtils.removeChildView(container, component);
	}

	/**
	 * Matches by reference identity, not equals, so an equal but distinct component is not found.
	 */
	public boolean hasChild(XmlWidget component) {
		for (XmlWidget child : children)
			if (child == component)
				return true;
		return false;
	}

	@Override
	public boolean isFillWidth() {
		return true;
	}

	@Override
	public View getView() {
		return container;
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	@Override
	protected void setComponentStyle(CssStyle style) {
		ColorUtils.applyContainerStyle(container, style);
	}
}
