package com.telnevel.main.javascript;

import app.script.JsArray;
import app.script.JsObject;
import app.script.JSObject;
import app.script.JsContext;
import app.script.JsFunction;

import com.telnevel.main.ui.FormWidget;

import java.util.StringTokenizer;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

public class JsForm extends FormWidget {

	/**
	 * With no argument, the dialog is shown with a null config. A JsObject is passed on as given,
	 * and a String is translated and split into title and message. Any other argument or count
	 * shows nothing. The form is always returned for chaining.
	 */
	public static Object jsFunction_progress(JsContext context,
			JSObject thisObj, Object[] arguments, JsFunction thisFunction) {
		JsForm form = (JsForm) thisObj;
		JsObject config;
		if (arguments.length == 0) {
			config = null;
		} else if (arguments.length == 1) {

			if (arguments[0] instanceof JsObject) {
				config = (JsObject) arguments[0];
			} else if (arguments[0] instanceof String) {
				JsObject message = new JsObject();
				String m = LanguageManager.getInstance().translate(
						String.valueOf(arguments[0]));
				// "title|message" sets both parts, otherwise only the message
				if (m.contains("|")) {
					// StringTokenizer skips empty tokens, so "|Saving" gives title "Saving" and an
					// empty message. Text after a second bar is dropped.
					StringTokenizer st = new StringTokenizer(m, "|");
					String title = "", msg = "";
					if (st.hasMoreTokens())
						title = st.nextToken();
					if (st.hasMoreTokens())
						msg = st.nextToken();
					// Each part is translated again after the whole string was translated.
					message.defineProperty("title", LanguageManager
							.getInstance().translate(title), 1);
					message.defineProperty("message", LanguageManager
							.getInstance().translate(msg), 1);
				} else {
					// Without a bar the title is empty and the whole text is the message.
					message.defineProperty("title", "", 1);
					message.defineProperty("message", LanguageManager
							.getInstance().translate(m), 1);
				}
				showProgressDialog(form, message);
				return thisObj;
			} else {
				return thisObj;
			}
		} else {
			return thisObj;
		}
		showProgressDialog(form, config);
		return thisObj;
	}

	/**
	 * submit() runs without callbacks. submit(a, b) casts both arguments to JsFunction, so each
	 * must be a function or the cast throws. Other argument counts submit nothing.
	 */
	public static Object jsFunction_submit(JsContext context, JSObject thisObj,
			Object[] arguments, JsFunction thisFunction) {
		JsBridgeHelper.getPageOf(thisObj);

		if (arguments.length == 0) {
			submitIfValid(thisObj, null, null);

		} else if (arguments.length == 2) {
			submitIfValid(thisObj, (JsFunction) arguments[0],
					(JsFunction) arguments[1]);
		}
		return thisObj;

	}

	@Override
	public String getClassName() {
		return "Form";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public String jsFunction_serialize() {
		return toEncodedString();
	}

	public boolean jsFunction_validate() {
		return isValid();
	}

	public JsArray jsFunction_values() {
		return new JsArray(getValues().toArray(new Object[] {}));
	}

	public String jsGet_action() {
		return getFormId();
	}

	public JsArray jsGet_elements() {
		return new JsArray(getFields().toArray(new Object[] {}));
	}

	/**
	 * The action text is translated before it is stored as the form id.
	 */
	public void jsSet_action(Object action) {
		setFormId(LanguageManager.getInstance().translate(
				String.valueOf(action)));
	}

}
