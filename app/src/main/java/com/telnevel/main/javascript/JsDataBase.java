package com.telnevel.main.javascript;

import app.script.JsObject;
import app.script.JSObject;
import app.script.JsContext;
import app.script.JsFunction;

import com.telnevel.main.ui.Page;

import app.device.WebSqlDatabase;

import app.util.JsBridgeHelper;

public class JsDataBase extends WebSqlDatabase {

	/**
	 * transaction(fn), transaction(fn, error) and transaction(fn, error, success) each build a
	 * config object for newTransaction. Any other argument count, or any argument that is not a
	 * function, does nothing.
	 */
	public static void jsFunction_transaction(JsContext context,
			JSObject thisObj, Object[] arguments, JsFunction thisFunction) {
		Page page = JsBridgeHelper.getPageOf(thisObj);
		if (arguments.length == 1) {
			if (arguments[0] instanceof JsFunction) {
				JsFunction transaction = (JsFunction) arguments[0];
				JsObject config = new JsObject();
				config.defineProperty("transaction", transaction, 1);
				newTransaction(page, thisObj, config);
			}
		} else if (arguments.length == 2) {
			// With two arguments, both must be functions, or nothing runs.
			if (arguments[0] instanceof JsFunction
					&& arguments[1] instanceof JsFunction) {
				JsFunction transaction = (JsFunction) arguments[0];
				JsFunction error = (JsFunction) arguments[1];

				JsObject config = new JsObject();
				config.defineProperty("transaction", transaction, 1);
				config.defineProperty("error", error, 1);
				newTransaction(page, thisObj, config);

			}
		} else if (arguments.length == 3) {
			// All three must be functions; success is set only in this form.
			if (arguments[0] instanceof JsFunction
					&& arguments[1] instanceof JsFunction
					&& arguments[2] instanceof JsFunction) {
				JsFunction transaction = (JsFunction) arguments[0];
				JsFunction error = (JsFunction) arguments[1];
				JsFunction success = (JsFunction) arguments[2];
				JsObject config = new JsObject();
				config.defineProperty("transaction", transaction, 1);
				config.defineProperty("error", error, 1);
				config.defineProperty("success", success, 1);
				newTransaction(page, thisObj, config);
			}
		}
	}

	@Override
	public String getClassName() {
		return "Database";
	}

	@Override
	public void jsConstructor(JsObject config) {
		super.jsConstructor(config);
	}

	public String jsGet_name() {
		return getName();
	}

	/**
	 * Returns the version as an int through getVersion2.
	 */
	public int jsGet_version() {
		return getVersion2();
	}

}
