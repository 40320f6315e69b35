package com.telnevel.main.javascript;

import app.script.JsArray;
import app.script.JsContext;
import app.script.JsFunction;
import app.script.JsObject;
import app.script.JSObject;

import com.telnevel.main.ui.Page;

import app.device.SqlDatabaseModule;

import app.util.JsBridgeHelper;

public class JsTransaction extends SqlDatabaseModule {

	/**
	 * Accepted forms are (sql), (sql, params), (sql, params, success) and (sql, params, success,
	 * error). Any other count, or a wrong type in positions two to four, returns without running
	 * the query or calling either callback.
	 */
	public static void jsFunction_executeSql(JsContext ctx, JSObject thisObj, Object[] args, JsFunction callback) {

		String query = "";
		JsArray queryParams = null;
		JsFunction successCallback = null, errorCallback = null;

		Page page = JsBridgeHelper.getPageOf(thisObj);

		if (args.length == 1) {
			// With one argument, params and both callbacks stay null.
			query = String.valueOf(args[0]);
		} else if (args.length == 2) {
			query = String.valueOf(args[0]);
			if (args[1] instanceof JsArray) {
				queryParams = (JsArray) args[1];
			} else {
				return;
			}
		} else if (args.length == 3) {
			query = String.valueOf(args[0]);
			if (args[1] instanceof JsArray && args[2] instanceof JsFunction) {
				queryParams = (JsArray) args[1];
				successCallback = (JsFunction) args[2];
			} else {
				return;
			}
		} else if (args.length == 4) {
			query = String.valueOf(args[0]);
			if (args[1] instanceof JsArray && args[2] instanceof JsFunction && args[3] instanceof JsFunction) {
				queryParams = (JsArray) args[1];
				successCallback = (JsFunction) args[2];
				errorCallback = (JsFunction) args[3];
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
	public void jsConstructor(JsDataBase db, JsObject successCallback) {
		super.jsConstructor(db, successCallback);
	}

}
