/*
 * Exposes a WebSqlDatabase to scripts as "Database" and adds a transaction function that packs one
 * to three callbacks into a config object for newTransaction. The name and version properties are
 * read back from the base class.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

import com.telnevel.main.ui.Page;

import app.device.WebSqlDatabase;

import app.util.JsBridgeHelper;

public class JsDataBase extends WebSqlDatabase {

	/**
	 * Accepts transaction(fn), transaction(fn, error) or transaction(fn, error, success), and each
	 * callback becomes a read-only config property under the names transaction, error and success.
	 * Any other count, or any argument that is not a Function, returns silently with no
	 * transaction, so transaction(fn, "x") does nothing. The page is looked up first, before any
	 * argument is checked.
	 */
	public static void jsFunction_transaction(Context context,
			Scriptable thisObj, Object[] arguments, Function thisFunction) {
		Page page = JsBridgeHelper.getPageOf(thisObj);
		if (arguments.length == 1) {
			if (arguments[0] instanceof Function) {
				Function transaction = (Function) arguments[0];
				NativeObject config = new NativeObject();
				config.defineProperty("transaction", transaction, ScriptableObject.READONLY);
				newTransaction(page, thisObj, config);
			}
		} else if (arguments.length == 2) {
			if (arguments[0] instanceof Function
					&& arguments[1] instanceof Function) {
				Function transaction = (Function) arguments[0];
				Function error = (Function) arguments[1];

				NativeObject config = new NativeObject();
				config.defineProperty("transaction", transaction, ScriptableObject.READONLY);
				config.defineProperty("error", error, ScriptableObject.READONLY);
				newTransaction(page, thisObj, config);

			}
		} else if (arguments.length == 3) {
			if (arguments[0] instanceof Function
					&& arguments[1] instanceof Function
					&& arguments[2] instanceof Function) {
				Function transaction = (Function) arguments[0];
				Function error = (Function) arguments[1];
				Function success = (Function) arguments[2];
				NativeObject config = new NativeObject();
				config.defineProperty("transaction", transaction, ScriptableObject.READONLY);
				config.defineProperty("error", error, ScriptableObject.READONLY);
				config.defineProperty("success", success, ScriptableObject.READONLY);
				newTransaction(page, thisObj, config);
			}
		}
	}

	@Override
	public String getClassName() {
		return "Database";
	}

	@Override
	public void jsConstructor(NativeObject config) {
		super.jsConstructor(config);
	}

	public String jsGet_name() {
		return getName();
	}

	/**
	 * Returns the version as an int through getVersion.
	 */
	public int jsGet_version() {
		return getVersion();
	}

}
