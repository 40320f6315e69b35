/*
 * Gives scripts a Sys object whose instance functions have empty bodies and whose two static log
 * functions return the calling object, so scripts can call them without any effect here. It
 * declares no fields, so everything it holds comes from the base component built in jsConstructor.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import com.telnevel.main.ui.PageComponent;

public class JsSys extends PageComponent {


	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
	
	/**
	 * Calls to these methods are accepted from scripts and have no effect.
	 */
	public void jsFunction_setAddress(){
	}
	
	/**
	 * Both strings are ignored and the callback jf is never called.
	 */
	public void jsFunction_userLogin(String p1,String p2,Function jf){
	}
	
	public void jsFunction_openLoginPage(){
	}
	
	public void jsFunction_setDebugMode(boolean debug){
	}
	
	public void jsFunction_restartApp(){
	}
	
	public void jsFunction_loadApp(String path,String app,String version){
	}
	
	public void jsFunction_openListPage(){
	}
	
	public void jsFunction_openDevPage(String id){
	}
	
	/**
	 * Both log functions return the calling object unchanged.
	 */
	public static Object jsFunction_lookLog(Context cx, final Scriptable static_call_object, final Object[] args, Function fun) {
		// The engine passes the object the function was called on, so returning it lets a script
		// chain calls.
		return static_call_object;
	}
	
	public static Object jsFunction_clearLog(Context cx, final Scriptable static_call_object, final Object[] args, Function fun) {		
		return static_call_object;
	}

	@Override
	public String getClassName() {
		return "Sys";
	}
	
}
