package com.telnevel.main.javascript;

import app.script.aq;
import app.script.bk;
import app.script.cc;
import app.script.k_2;
import app.script.x_2;

import com.telnevel.main.ui.Page;

import app.device.SqlDatabaseModule;
import app.util.JsBridgeHelper;

public class JsSQLTransaction extends SqlDatabaseModule {

	@Override
	public void jsConstructor(JsDataBase db, bk obj) {
		super.jsConstructor(db, obj);
	}

	@Override
	public String getClassName() {
		return "SQLTransaction";
	}
	
	/**
	 * Takes one to four arguments: sql, params, success callback and error callback. Each later
	 * argument is accepted only together with the ones before it.
	 */
	public static void jsFunction_executeSql(k_2 cx, cc thisObj, Object[] args, x_2 fun) {
		Page page = JsBridgeHelper.getPageOf(thisObj);
		String sql;
		aq param=null;
		x_2 callback=null, errcallback=null;
		// Any other argument count, or an argument of the wrong type, returns without running the
		// query and without calling either callback.
		if(args.length==1){
			// String.valueOf turns a null sql into the text "null" rather than failing.
			sql = String.valueOf(args[0]);
		}else if(args.length==2){

			sql = String.valueOf(args[0]);
			if(args[1] instanceof aq){
				param=(aq)args[1];
			}else{
				return;
			}
			
		}else if(args.length==3){
			
			sql = String.valueOf(args[0]);

			if(args[1] instanceof aq && args[2] instanceof x_2){
				param=(aq)args[1];
				callback=(x_2)args[2];
			}else{
				return;
			}
			
		}else if(args.length==4){
			
			sql = String.valueOf(args[0]);
			if(args[1] instanceof aq && args[2] instanceof x_2 && args[3] instanceof x_2){
				param=(aq)args[1];
				callback=(x_2)args[2];
				errcallback=(x_2)args[3];
			}else{
				return;
			}
		}else{
			return;
		}
		
		executeQuery(page, thisObj, sql, param, callback,errcallback);
	}

}
