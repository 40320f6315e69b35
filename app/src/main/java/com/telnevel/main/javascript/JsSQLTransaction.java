/*
 * Gives scripts an SQL transaction object. Its executeSql checks the arguments by count and type.
 * When they fit, it passes the statement, the parameter array and the callbacks to executeQuery,
 * together with the page found for the calling object.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import com.telnevel.main.ui.Page;

import app.device.SqlDatabaseModule;
import app.util.JsBridgeHelper;

public class JsSQLTransaction extends SqlDatabaseModule {

	@Override
	public void jsConstructor(JsDataBase db, NativeObject obj) {
		super.jsConstructor(db, obj);
	}

	@Override
	public String getClassName() {
		return "SQLTransaction";
	}
	
	/**
	 * Uses Rhino's variadic static form, so thisObj is the script-side transaction and args holds
	 * whatever the script passed. A wrong count or type returns without running anything or
	 * calling any callback.
	 */
	public static void jsFunction_executeSql(Context cx, Scriptable thisObj, Object[] args, Function fun) {
		Page page = JsBridgeHelper.getPageOf(thisObj);
		String sql;
		NativeArray param=null;
		Function callback=null, errcallback=null;
		if(args.length==1){
			sql = String.valueOf(args[0]);
		}else if(args.length==2){

			sql = String.valueOf(args[0]);
			if(args[1] instanceof NativeArray){
				param=(NativeArray)args[1];
			}else{
				return;
			}
			
		}else if(args.length==3){
			
			sql = String.valueOf(args[0]);

			// For example, executeSql("DELETE FROM t", [], done) fills param and callback and
			// leaves errcallback null.
			if(args[1] instanceof NativeArray && args[2] instanceof Function){
				param=(NativeArray)args[1];
				callback=(Function)args[2];
			}else{
				return;
			}
			
		}else if(args.length==4){
			
			sql = String.valueOf(args[0]);
			if(args[1] instanceof NativeArray && args[2] instanceof Function && args[3] instanceof Function){
				param=(NativeArray)args[1];
				callback=(Function)args[2];
				errcallback=(Function)args[3];
			}else{
				return;
			}
		}else{
			return;
		}
		
		executeQuery(page, thisObj, sql, param, callback,errcallback);
	}

}
