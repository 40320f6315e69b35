/*
 * Exposes the SQL transaction object to scripts as "SQLTransaction". Its executeSql sorts variable
 * script arguments into a query, parameters and optional callbacks, then hands them with the
 * calling page to the inherited executeQuery.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

import com.telnevel.main.ui.Page;

import app.device.SqlDatabaseModule;

import app.util.JsBridgeHelper;

public class JsTransaction extends SqlDatabaseModule {

	/**
	 * Takes 1 to 4 arguments in order: query, parameter array, success function, error function.
	 * Any other count, or a wrongly typed argument, returns without running the query or calling
	 * back. For example, (sql, [1], fn) sets the params and success callback and leaves error
	 * null.
	 */
	public static void jsFunction_executeSql(Context ctx, Scriptable thisObj, Object[] args, Function callback) {

		String query = "";
		NativeArray queryParams = null;
		Function successCallback = null, errorCallback = null;

		Page page = JsBridgeHelper.getPageOf(thisObj);

		if (args.length == 1) {
			query = String.valueOf(args[0]);
		} else if (args.length == 2) {
			query = String.valueOf(args[0]);
			if (args[1] instanceof NativeArray) {
				queryParams = (NativeArray) args[1];
			} else {
				return;
			}
		} else if (args.length == 3) {
			query = String.valueOf(args[0]);
			if (args[1] instanceof NativeArray && args[2] instanceof Function) {
				queryParams = (NativeArray) args[1];
				successCallback = (Function) args[2];
			} else {
				return;
			}
		} else if (args.length == 4) {
			query = String.valueOf(args[0]);
			if (args[1] instanceof NativeArray && args[2] instanceof Function && args[3] instanceof Function) {
				queryParams = (NativeArray) args[1];
				successCallback = (Function) args[2];
				errorCallback = (Function) args[3];
			} else {
				return;
			}
		} else {
			return;
		}

		executeQuery(page, thisObj, query, queryParams, successCallback, errorCallback);

	}

	@Override
	public String getClassName() {
		return "SQLTransaction";
	}

	@Override
	public void jsConstructor(JsDataBase db, NativeObject successCallback) {
		super.jsConstructor(db, successCallback);
	}

}
