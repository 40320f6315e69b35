/*
 * Exposes the current page to scripts as Page. Its static functions are called with Rhino's
 * varargs signature: they find the owning Page through JsBridgeHelper.getPageOf, check the
 * argument count and types, and then call an inherited page routine for timers, pickers,
 * navigation, language or progress dialogs. Calls whose arguments match no handled form do
 * nothing, or return 0, false or null. The instance getters and setters expose the page's
 * lifecycle and device event handlers and its screen settings.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;

import com.telnevel.main.ui.Page;

import java.util.Properties;
import java.util.StringTokenizer;

import app.util.AppUtils;
import app.util.JsBridgeHelper;
import app.util.LanguageManager;
import app.util.NetworkUtils;

public class JsPage extends Page{
	
	@Override
	public String getClassName() {
		return "Page";
	}
	
	@Override
	public void jsConstructor(){//public
		super.jsConstructor();
	}
	
	/**
	 * Another name for filePicker.
	 */
	public static  void  jsFunction_browse(Context cx, Scriptable scope, Object[] args, Function funObj){//public
		jsFunction_filePicker(cx, scope, args, funObj);
	}
	
	
	/**
	 * Another name for imagePicker.
	 */
	public static void  jsFunction_browseImage(Context cx, Scriptable scope, Object[] args, Function funObj){//public
		jsFunction_imagePicker(cx, scope, args, funObj);
	}

	
	public static void jsFunction_changeLanguage(Context cx, Scriptable scope, Object[] args, Function funObj){//public
		// Needs exactly one string language code. The manager is told to prefer that language, the
		// page's activity is updated, the code is recorded as the current language, and the
		// properties are then set to null.
		if(args.length==1){
			if(args[0] instanceof String){
				String languageCode41_hyphen_LANG_COUNTRY_AREA=(String) args[0];
				Page page = JsBridgeHelper.getPageOf(scope);
				LanguageManager languageManager =LanguageManager.getInstance(page.getActivity());
				languageManager.setImagLanguageFirst(true);
				languageManager.updateLanguage(page.getActivity(),languageCode41_hyphen_LANG_COUNTRY_AREA);
				languageManager.setImagLanguage(languageCode41_hyphen_LANG_COUNTRY_AREA);
				languageManager.setProperties((Properties) null);
			} 
		}
	}
	  

	  public static void jsFunction_clearInterval(Context cx, Scriptable scope, Object[] args, Function funObj) {
			Page page = JsBridgeHelper.getPageOf(scope);
			if (args.length == 1) {
				// Context.toString applies script text conversion, so a numeric id 3 becomes "3"
				// and matches an id returned as text.
				String timerId = Context.toString(args[0]);
				clearInterval(page,timerId);
			}
	  }
	  
	  public static void jsFunction_clearTimeout(Context cx, Scriptable scope, Object[] args, Function funObj) {
			Page page = JsBridgeHelper.getPageOf(scope);
			if (args.length == 1) {
				// Same conversion as clearInterval, so numeric and text ids match.
				String timerId = Context.toString(args[0]);
				clearTimeout(page,timerId);
			}
	  }

	
	public static void jsFunction_close(Context cx, Scriptable scope, Object[] args, Function funObj){//public static 
		Page page = JsBridgeHelper.getPageOf(scope);
		// The exit code is 0 unless a number is given.
		Integer exitCode=0;
		if(args.length==0){
			// With no arguments the page closes with code 0 and no callback data.
			page.closePage(exitCode);
		}else if(args.length==1){
			if(args[0] instanceof String){
				String callbackData=(String) args[0];
				// A single string is callback data and is sent with exit code 0.
				page.closePageWithCallback(exitCode, callbackData);
			}else if(args[0] instanceof Double){
				Double exitCode0=(Double) args[0];
				// Script numbers arrive as Double and are truncated, so close(2.9) closes with
				// code 2; a single argument of any other type does nothing.
				exitCode= exitCode0.intValue();
				page.closePage(exitCode);
			}else if(args[0] instanceof Integer){
				Integer exitCode0=(Integer) args[0];
				exitCode=exitCode0;
				page.closePage(exitCode);
			}
		  
		}else if(args.length==2){
			//args[0] exitCode
			//args[1] callbackData
			if(args[0] instanceof Double){
				// In the two-argument form a first argument that is not a number leaves the code
				// at 0, while the data is always turned into text.
				exitCode= ((Double) args[0]).intValue();
			}else if(args[0] instanceof Integer){
				exitCode= (Integer) args[0];
			}
			String data=String.valueOf(args[1]);
			page.closePageWithCallback(exitCode, data);
		  
		}
	}
	
	public static String jsFunction_currentLanguage(Context cx, Scriptable scope, Object[] args, Function funObj){//public
		// Reads the language code last stored by changeLanguage.
		return LanguageManager.getInstance().getImagLanguage();
	}

	 public static void jsFunction_datePicker(Context cx, Scriptable scope, Object[] args, Function funObj) {
			Page page = JsBridgeHelper.getPageOf(scope);
			// Only a single config object opens the date picker; time, file, image and video
			// pickers follow the same rule.
			if (args.length == 1) {
				if (args[0] instanceof NativeObject) {
					NativeObject value = (NativeObject) args[0];
					showDatePicker(page, value);
				}
			}
	 }
	  
	 public static void jsFunction_datetimePicker(Context cx, Scriptable scope, Object[] args, Function funObj) {
			Page page = JsBridgeHelper.getPageOf(scope);
			if (args.length == 1) {
				if (args[0] instanceof NativeObject) {
					NativeObject value = (NativeObject) args[0];
					// The config object is passed to setCompleteCallback together with the page.
					setCompleteCallback(page, value);
				}
			}
	 }
	 
	 public static void  jsFunction_filePicker(Context cx, Scriptable scope, Object[] args, Function funObj) {
			Page page = JsBridgeHelper.getPageOf(scope);
			if (args.length == 1) {
				if (args[0] instanceof NativeObject) {
					NativeObject jsConfig = (NativeObject) args[0];
					pickFile(page, jsConfig);
				}
			}
	}
	 
	 
	 public static Object  jsFunction_gallery(Context cx, Scriptable scope, Object[] args, Function funObj){//public
		JsBridgeHelper.getPageOf(scope);
		return funObj;
	}
	  
	public static void  jsFunction_home(Context cx, Scriptable scope, Object[] args, Function funObj){//public
		// Ignores its arguments and the calling page and opens the index page.
		AppUtils.openIndexPage();
	}
	 
	
	 public static void  jsFunction_imagePicker(Context cx, Scriptable scope, Object[] args, Function funObj) {
			Page page = JsBridgeHelper.getPageOf(scope);
			if (args.length == 1) {
				if (args[0] instanceof NativeObject) {
					NativeObject jsConfig = (NativeObject) args[0];
					pickImage(page, jsConfig);
				}
			}
	}
	 
	 public static void jsFunction_open(Context cx, Scriptable scope, Object[] args, Function funObj){//public static
		Page window = JsBridgeHelper.getPageOf(scope);
	  // A single argument is treated as a URL and opened in the simple way.
	  if(args.length==1){//config url
		  String urlString=String.valueOf(args[0]);
		  window.openUrlSimple(urlString);
	  }else if(args.length==2){
		  String urlString= String.valueOf(args[0]);
		   if(args[1] instanceof NativeObject){
			  NativeObject config=(NativeObject) args[1];
			  window.openLink(urlString, config);
		  }else if(args[1] instanceof String){
			  String target= String.valueOf(args[1]);
			  NativeObject config=new NativeObject();
			  config.put("target", config,target);
			  window.openLink(urlString, config);
		  }
		  
	  }
		
	 }
	  
	  public static Object  jsFunction_ping(Context cx, Scriptable scope, Object[] args, Function funObj){//public
		// Returns the result of NetworkUtils.ping for a single string host; any other call returns
		// false without touching the network.
		if(args.length==1){
			if(args[0] instanceof String){
				String hostAddress=(String) args[0];
				return NetworkUtils.ping(hostAddress);
			}else{
				return false;
			}
		}else{
			return false;
		}
		  
	}
	 

	public static JsProgressDialog jsFunction_progress(Context cx, Scriptable scope, Object[] args, Function funObj){//public
		Page page = JsBridgeHelper.getPageOf(scope);
			JsProgressDialog jsProgressDialog = null;
			
			Scriptable _progressDialog;
			
			Object[] args2=null;
			// With no arguments the dialog is built from an argument array holding one null, so it
			// gets no config.
			if(args.length==0){
				
				args2=new Object[1];
				args2[0]=null;
				_progressDialog =  JsBridgeHelper.defineOnViewWithArgs(page, "ProgressDialog", args2,JsProgressDialog.class);
				
			}else if(args.length==1){
				
				String title="";
				String msg="";
				// A config object is passed to the ProgressDialog constructor unchanged.
				if(args[0] instanceof NativeObject){
					NativeObject jsConfig = (NativeObject)args[0];
					args2=new Object[1];
					args2[0]=jsConfig;
					_progressDialog =  JsBridgeHelper.defineOnViewWithArgs(page, "ProgressDialog", args2,JsProgressDialog.class);
				}else if(args[0] instanceof String){
					
					NativeObject jsConfig = new NativeObject();
					String title_or_msg=String.valueOf(args[0]);
					
					// StringTokenizer skips empty tokens, so "Saving|Please wait" gives title
					// "Saving" and message "Please wait", but "|Please wait" gives title "Please
					// wait" and an empty message.
					if(title_or_msg.contains("|")){//title|msg
						StringTokenizer st=new StringTokenizer(title_or_msg, "|");
						if(st.hasMoreTokens()){
							title=st.nextToken();
						}
						if(st.hasMoreTokens()){
							msg=st.nextToken();
						}
						// Attribute 1 is ScriptableObject.READONLY, so scripts cannot reassign
						// these fields.
						jsConfig.defineProperty("title",title, 1);
						jsConfig.defineProperty("message",msg, 1);
					}else{//msg
						// Text without a bar becomes the message, and the title stays empty.
						jsConfig.defineProperty("title",title, 1);
						jsConfig.defineProperty("message",title_or_msg, 1);
					}

					args2=new Object[1];
					args2[0]=jsConfig;
					_progressDialog =  JsBridgeHelper.defineOnViewWithArgs(page, "ProgressDialog", args2,JsProgressDialog.class);
				}else{
					
					// Arguments of any other type, or more than one argument, give null, and no
					// dialog is built.
					return jsProgressDialog;//null
				}
				
				
			}else{
				return jsProgressDialog;//null
			}
			
			jsProgressDialog=(JsProgressDialog) _progressDialog;
			return jsProgressDialog;
		}
	
	
	  public static  Object jsFunction_setInterval(Context cx, Scriptable scope, Object[] args, Function funObj) {
			Page page = JsBridgeHelper.getPageOf(scope);
			int timeoutId = 0;
			// Only (function, delay) is handled; the delay goes through String.valueOf, so a
			// script number 500 arrives as "500.0". Any other call returns 0.
			if (args.length == 2) {
				Object firstParameter = args[0];
				if (firstParameter instanceof Function) {
					Function timeoutFun = (Function) firstParameter;
					String millis = String.valueOf(args[1]);
					return setInterval(page,timeoutFun, millis);
				}
			}
			return timeoutId;
	  }
	  
	  public static  Object jsFunction_setTimeout(Context cx, Scriptable scope, Object[] args, Function funObj) {
			Page page = JsBridgeHelper.getPageOf(scope);
			int timeoutId = 0;
			// Same argument rules and result as setInterval, but for a single run.
			if (args.length == 2) {
				Object firstParameter = args[0];
				if (firstParameter instanceof Function) {
					Function timeoutFun = (Function) firstParameter;
					String delay = String.valueOf(args[1]);
					return setTimeout(page,timeoutFun, delay);
				}
			}
			return timeoutId;
	  }
	  
	  public static void jsFunction_timePicker(Context cx, Scriptable scope, Object[] args, Function funObj) {
			Page page = JsBridgeHelper.getPageOf(scope);
			if (args.length == 1) {
				if (args[0] instanceof NativeObject) {
					NativeObject value = (NativeObject) args[0];
					showTimePicker(page, value);
				}
			}
	  }
	  
	  public static void  jsFunction_videoPicker(Context cx, Scriptable scope, Object[] args, Function funObj) {
			Page page = JsBridgeHelper.getPageOf(scope);
			if (args.length == 1) {
				if (args[0] instanceof NativeObject) {
					NativeObject jsConfig = (NativeObject) args[0];
					pickVideo(page, jsConfig);
				}
			}
	  }
	  
	  
	public static JsProgressDialog  jsFunction_waiting(Context cx, Scriptable scope, Object[] args, Function funObj){//public
			// Another name for progress, with the same arguments and result.
			return jsFunction_progress(cx, scope, args, funObj);
	}
	
	
	public void jsFunction_closeKeyboard(){//public
		// Instance functions like this act on the page object they are called on and take no
		// arguments.
		hideKeyboard();
	}
	
	public void jsFunction_refresh(){//public
		reload();
	}

	public void jsFunction_source(){//public
		showSource();
	}
	
	
	public Object jsGet_onactive(){//public
		// Handler getters return whatever value the matching setter last stored, which is not
		// checked to be a function.
		return getOnActiveHandler();
		
	}
	
	
	public Object jsGet_onback(){//public
		return getOnBackHandler();
	}

	 
	
	public Object jsGet_onbeforeload(){//public
		return getOnBeforeLoadHandler();
	}

	
	public Object jsGet_onexit(){//public
		return getOnExitHandler();
	}
		
	public Object jsGet_onhomelongpressed(){//public
		return getOnHomeLongPressedHandler();
	}
		
	public Object jsGet_onhomepressed(){//public
		return getOnHomePressedHandler();
	}

		
	public Object jsGet_oninactive(){//public
		return getOnInactiveHandler();
	}
		
	public Object jsGet_onkeyboardclosed(){//public
		return getOnKeyboardClosedHandler();
	}

	public Object jsGet_onkeyboardshown(){//public
		return getOnKeyboardShownHandler();
	}
	
	
	public Object jsGet_onload(){//public
		return this.getOnLoadHandler();
	}
	
	public Object jsGet_onrotate(){//public
		return getOnRotateHandler();
	}
	
	public Object jsGet_onshake(){//public
		return getOnShakeHandler();
	}

	public Object jsGet_onunload(){//public
		return this.getOnUnloadHandler();
	}
	
	public String jsGet_orientation(){//public
		return this.getOrientation();
	}

	public String jsGet_screen(){//public
		return this.getScreenMode();
	}
	
	public Object jsGet_statusBarColor(){//public
		// Reads the field directly, while the setter goes through applyStatusBarColor.
		return this.statusBarColor;
	}
	
	public String jsGet_swipeBack(){//public
		return this.getSwipeMode();
	}

	
	public void jsSet_include(Object script){//public
		// Assigning this property loads the scripts named by the assigned value, taken as text.
		this.loadScripts(String.valueOf(script));
	}
	
	public void jsSet_onactive(Object onactive){//public
		this.setOnActiveHandler(onactive);
	}
	
	public void jsSet_onback(Object onback){//public
		this.setOnBackHandler(onback);
	}
	 
	public void jsSet_onbeforeload(Object onbeforeload){//public
		this.setOnBeforeLoadHandler(onbeforeload);
	}
	
	public void jsSet_onexit(Object onexit){//public
		this.setOnExitHandler(onexit);
	}
		
	public void jsSet_onhomelongpressed(Object onhomelongpressed){//public
		this.setOnHomeLongPressedHandler(onhomelongpressed);
	}
		
	public void jsSet_onhomepressed(Object onhomepressed){//public
		this.setOnHomePressedHandler(onhomepressed);
	}
		
	public void jsSet_oninactive(Object oninactive){//public
		this.setOnInactiveHandler(oninactive);
	}
		
	public void jsSet_onkeyboardclosed(Object onkeyboardclosed){//public
		this.setOnKeyboardClosedHandler(onkeyboardclosed);
	}

	public void jsSet_onkeyboardshown(Object onkeyboardshown){//public
		this.setOnKeyboardShownHandler(onkeyboardshown);
	}
		
	public void jsSet_onload(Object onload){//public
		this.setOnLoadHandler(onload);
	}
		
	public void jsSet_onrotate(Object onrotate){//public
		this.setOnRotateHandler(onrotate);
	}
	
	public void jsSet_onshake(Object onshake){//public
		this.setOnShakeHandler(onshake);
	}

	public void jsSet_onunload(Object onunload){//public
		this.setOnUnloadHandler(onunload);
	}

	public void jsSet_orientation(Object orientation){//public
		// The setter calls setRequestedOrientation, while the getter reads getOrientation.
		this.setRequestedOrientation(String.valueOf(orientation));
	}
	
	public void jsSet_screen(Object screen){//public
		this.setScreenMode(String.valueOf(screen));
	}

	public void jsSet_statusBarColor(String statusBarColor){//public
		// Only a String parameter is declared here, unlike the other setters, which take Object.
		this.applyStatusBarColor(statusBarColor);
	}
	
	public void jsSet_swipeBack(Object swipeBack){//public
		this.setSwipeMode(String.valueOf(swipeBack));
	}
	
	
	public String jsGet_url(){//public
		return this.getUrl();
	}
	
	public String jsGet_xml(){//public
		// The xml property returns the page title.
		return this.getPageTitle();
	}

	
	
}
