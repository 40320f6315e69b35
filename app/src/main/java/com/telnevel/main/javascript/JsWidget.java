/*
 * Base class for script-visible widgets. It maps common properties (id, name, style, class name,
 * reuse key) onto XmlWidget state. It also adds static animate and css functions that work on
 * whichever widget they are called on.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

import com.telnevel.main.ui.XmlWidget;
import com.telnevel.main.ui.Page;

import app.util.JsBridgeHelper;

public abstract class JsWidget extends XmlWidget {

	/**
	 * Returns null unless it gets exactly one object argument. thisObj must be an XmlWidget, and
	 * animate's result must be a JsAnimator, or a cast throws.
	 */
	public static JsAnimator jsFunction_animate(Context ctx, Scriptable thisObj, Object[] args, Function callback) {
		XmlWidget component = (XmlWidget) thisObj;
		JsAnimator animator = null;
		if (args.length == 1 && args[0] instanceof NativeObject) {
			animator = (JsAnimator) component.animate((NativeObject) args[0]);
		}
		return animator;
	}

	/**
	 * Passes the raw script arguments to the bridge helper, so all argument handling for css
	 * happens there.
	 */
	public static Object jsFunction_css(Context ctx, Scriptable thisObj, Object[] args, Function callback) {
		return JsBridgeHelper.applyCss(thisObj, args);
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public void jsFunction_bringToFront() {
		this.bringToFront();
	}

	/**
	 * Reads the inherited className field directly, while the matching setter goes through
	 * setClassName.
	 */
	public String jsGet_className() {
		return className;
	}

	/**
	 * Height and width come from the inherited getters, and no setter for them is defined here.
	 */
	public int jsGet_height() {
		return getHeight();
	}

	public String jsGet_id() {
		return getId();
	}

	public String jsGet_name() {
		return getName();
	}

	public String jsGet_reusekey() {
		return getReuseKey();
	}

	public String jsGet_style() {
		return getStyleString();
	}

	public int jsGet_width() {
		return getWidth();
	}

	/**
	 * Every setter stringifies its argument with String.valueOf, so null becomes "null" and
	 * undefined becomes its string form instead of clearing the value.
	 */
	public void jsSet_className(Object className) {
		this.setClassName(String.valueOf(className));
	}

	public void jsSet_id(Object id) {
		this.setId(String.valueOf(id));
	}

	public void jsSet_name(Object name) {
		this.setName(String.valueOf(name));
	}

	public void jsSet_reusekey(Object reusekey) {
		this.setReusekey(String.valueOf(reusekey));
	}

	public void jsSet_style(Object style) {
		this.setStyle(String.valueOf(style));
	}

	public JsWidget() {
		super();
	}

	public JsWidget(Page page) {
		super(page);
	}

}
