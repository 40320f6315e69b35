package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import com.telnevel.main.ui.FormWidget;

import java.util.StringTokenizer;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

public class JsForm extends FormWidget {

	/**
	 * With no argument, the dialog is shown with a null config. A NativeObject is passed on as given,
	 * and a String is translated and split into title and message. Any other argument or count
	 * shows nothing. The form is always returned for chaining.
	 */
	public static Object jsFunction_progress(Context context,
			Scriptable thisObj, Object[] arguments, Function thisFunction) {
		JsForm form = (JsForm) thisObj;
		NativeObject config;
		if (arguments.length == 0) {
			config = null;
		} else if (arguments.length == 1) {

			if (arguments[0] instanceof NativeObject) {
				config = (NativeObject) arguments[0];
			} else if (arguments[0] instanceof String) {
				NativeObject message = new NativeObject();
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
	 * submit() runs without callbacks. submit(a, b) casts both arguments to Function, so each
	 * must be a function or the cast throws. Other argument counts submit nothing.
	 */
	public static Object jsFunction_submit(Context context, Scriptable thisObj,
			Object[] arguments, Function thisFunction) {
		JsBridgeHelper.getPageOf(thisObj);

		if (arguments.length == 0) {
			submitIfValid(thisObj, null, null);

		} else if (arguments.length == 2) {
			submitIfValid(thisObj, (Function) arguments[0],
					(Function) arguments[1]);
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

	public NativeArray jsFunction_values() {
		return new NativeArray(getValues().toArray(new Object[] {}));
	}

	public String jsGet_action() {
		return getFormId();
	}

	public NativeArray jsGet_elements() {
		return new NativeArray(getFields().toArray(new Object[] {}));
	}

	/**
	 * The action text is translated before it is stored as the form id.
	 */
	public void jsSet_action(Object action) {
		setFormId(LanguageManager.getInstance().translate(
				String.valueOf(action)));
	}

}
