/*
 * Lets scripts send HTTP requests and configure them through an object whose script class name is
 * "Http". The static get, post and progress methods take variable arguments and sort them by count
 * and runtime type into a URL, a parameter map or raw body text, and success and error callbacks.
 * They then pass these, with the Page found from the same object, to the inherited httpGet,
 * postText or showProgress helpers. An argument shape they do not recognise sends nothing, and all
 * three return the same object. The charset, header and timeout methods also return it, so a
 * script can chain settings before a request.
 */
package com.telnevel.main.javascript;

import app.device.HttpModule;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

import com.telnevel.main.ui.Page;

import java.util.StringTokenizer;

public class JsHttp extends HttpModule {

    /**
     * Accepts one to four arguments. The first is always the URL, and whichever parameter map and
     * callbacks the arguments do not supply are passed on as null.
     */
    public static Object jsFunction_get(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        JsHttp http = (JsHttp) thisObj;
        Page page = JsBridgeHelper.getPageOf(thisObj);

        NativeObject params = null;
        String url = null;
        Function callback = null;
        Function errback = null;

        if (args.length == 1) { // http.get(url);
            // String.valueOf turns any first argument into text, so a null URL becomes the string
            // "null" rather than stopping the call.
            url = String.valueOf(args[0]);
        } else if (args.length == 2) {// http.get(url, callback);
            url = String.valueOf(args[0]);
            // Precondition: in the two-argument form the second argument must be a Function,
            // because it is cast without a check.
            callback = (Function) args[1];
        } else if (args.length == 3) {// http.get(url, params, callback);
            // http.get(url, callback, errback);
            url = String.valueOf(args[0]);
            // Three arguments are ambiguous, so runtime types decide. Two functions mean callback
            // and errback, and a map followed by a function means params and callback. For
            // example, get("u", {a:1}, fn) sets params to {a:1} and callback to fn. Any other mix
            // returns without a request.
            if (args[1] instanceof Function && args[2] instanceof Function) {
                callback = (Function) args[1];
                errback = (Function) args[2];
            } else if (args[1] instanceof NativeObject && args[2] instanceof Function) {
                params = (NativeObject) args[1];
                callback = (Function) args[2];
            } else {
                return thisObj;
            }
        } else if (args.length == 4) {// http.get(url, params, callback, errback);
            url = String.valueOf(args[0]);
            // The four-argument form must match map, function, function exactly, or nothing is
            // sent.
            if (args[1] instanceof NativeObject && args[2] instanceof Function && args[3] instanceof Function) {
                params = (NativeObject) args[1];
                callback = (Function) args[2];
                errback = (Function) args[3];
            } else {
                return thisObj;
            }
        } else {
            // With zero arguments or more than four, the call is ignored and no request is made.
            return thisObj;
        }

        // The HTTP work and the callback invocations are done by the inherited helper. This method
        // only normalises the arguments.
        httpGet(http, page, url, params, callback, errback);

        return thisObj;
    }

    /**
     * Requires two to four arguments, and the first is always the URL. The second is either a
     * parameter map or raw body text, and each branch fills only one of the two, so postText never
     * receives both.
     */
    public static Object jsFunction_post(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        JsHttp http = (JsHttp) thisObj;
        Page page = JsBridgeHelper.getPageOf(thisObj);

        NativeObject params = null;
        String data = null;
        String url = null;
        Function callback = null;
        Function errback = null;

        if (args.length == 2) {// http.post(url, params);
            // http.post(url, data);
            // http.post(url, callback);
            url = String.valueOf(args[0]);
            // The map is checked before the string, so an object argument is always treated as
            // form parameters. A single function argument means a post with no body and only a
            // success callback.
            if (args[1] instanceof NativeObject) {
                params = (NativeObject) args[1];
            } else if (args[1] instanceof String) {
                data = (String) args[1];
            } else if (args[1] instanceof Function) {
                callback = (Function) args[1];
            } else {
                // A second argument that is neither a map, a string nor a function cancels the
                // call.
                return thisObj;
            }
        }else if(args.length == 3) {// http.post(url, params, callback);
            // http.post(url, data, callback);
            url = String.valueOf(args[0]);
            if (args[1] instanceof NativeObject && args[2] instanceof Function) {
                params = (NativeObject) args[1];
                callback = (Function) args[2];
            } else if (args[1] instanceof String && args[2] instanceof Function) {
                data = String.valueOf(args[1]);
                callback = (Function) args[2];
            } else {
                return thisObj;
            }
        } else if (args.length == 4) {// http.post(url, params, callback, errback);
            // http.post(url, data, callback, errback);
            url = String.valueOf(args[0]);
            if (args[1] instanceof NativeObject && args[2] instanceof Function && args[3] instanceof Function) {
                params = (NativeObject) args[1];
                callback = (Function) args[2];
                errback = (Function) args[3];
            } else if (args[1] instanceof String && args[2] instanceof Function && args[3] instanceof Function) {
                data = String.valueOf(args[1]);
                callback = (Function) args[2];
                errback = (Function) args[3];
            } else {
                return thisObj;
            }
        } else {
            // A single argument or more than four arguments sends nothing.
            return thisObj;
        }

        // Exactly one of data and params may be non-null here, or both may be null in the
        // callback-only form.
        postText(http, page, url, data, params, callback, errback);

        return thisObj;
    }

    /**
     * Builds the map that showProgress displays. With no arguments the map stays null, and a map
     * argument is passed through as given.
     */
    public static Object jsFunction_progress(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        JsHttp http = (JsHttp) thisObj;

        NativeObject map = null;
        if (args.length == 0) {// http.progress();
            // nothing
        } else if (args.length == 1) {// http.progress('xxxxx');
            // http.progress(['title'=>'', message=>'xxxx'])
            if (args[0] instanceof NativeObject) {
                map = (NativeObject) args[0];
            } else if (args[0] instanceof String) {
                map = new NativeObject();
                // The whole string is translated first, so a translation may itself contain the
                // title and message separator.
                String msg = LanguageManager.getInstance().translate(String.valueOf(args[0]));
                // "title|message"
                if (msg.contains("|")) {
                    // StringTokenizer skips empty tokens and only two are read. So "a|b|c" gives
                    // title "a" and message "b", and "|msg" gives title "msg" and an empty
                    // message. Each part is translated a second time on its own.
                    StringTokenizer token = new StringTokenizer(msg, "|");
                    String titles = token.hasMoreTokens() ? token.nextToken() : "";
                    String message = token.hasMoreTokens() ? token.nextToken() : "";
                    map.defineProperty("title", LanguageManager.getInstance().translate(titles), ScriptableObject.READONLY);
                    map.defineProperty("message", LanguageManager.getInstance().translate(message), ScriptableObject.READONLY);
                } else {
                    // With no separator the whole translated text becomes the message and the
                    // title is empty.
                    map.defineProperty("title", "", ScriptableObject.READONLY);
                    map.defineProperty("message", msg, ScriptableObject.READONLY);
                }
            } else {
                return thisObj;
            }
        } else {
            return thisObj;
        }
        // A null map reaches showProgress when progress() is called with no arguments.
        showProgress(http, map);

        return thisObj;
    }

    @Override
    public String getClassName() {
        return "Http";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    /**
     * 设置接收服务器端返回数据时的编码。
     *
     * @param charset UTF-8
     * @return 当前Http对象。
     */
    public Object jsFunction_charset(Object charset) {
        // Any value is passed to the base module in its string form.
        super.setCharset(String.valueOf(charset));
        return this;
    }

    /**
     * HTTP删除Cookie
     *  @param name 要删除的Cookie的Name
     */
    public void jsFunction_deleteCookie(Object name) {
    	 // The name is converted to a string before removeCookie, so a null name becomes "null".
    	 this.removeCookie(String.valueOf(name));
    }

    public Object jsFunction_header(Object header) {
        // The whole argument is passed as a single header string. Splitting it into a name and a
        // value is left to addHeader.
        super.addHeader(String.valueOf(header));
        return this;
    }

    public Object jsFunction_timeout(Object timeout) {
        // The timeout is handed over as a string, and the base class decides how to read it.
        super.setTimeout(String.valueOf(timeout));
        return this;
    }

}
