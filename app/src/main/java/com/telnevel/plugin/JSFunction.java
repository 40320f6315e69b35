/*
 * Wraps a script callback so native plugin code can invoke it with Java arguments. The Scriptable
 * path logs the call with a readable rendering of the arguments and runs an optional Java callback
 * on the calling thread. It then posts the script work to the page activity's UI thread. There, at
 * most one script path runs: source text evaluated in the plugin scope with the arguments exposed
 * as $args, or a held Function called with arguments converted by JsBridgeHelper. Exceptions
 * thrown while the script runs go to ErrorDialogs instead of propagating.
 */
package com.telnevel.plugin;

import android.text.TextUtils;
import android.util.Log;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import app.util.ErrorDialogs;
import app.util.JsBridgeHelper;

import com.telnevel.main.ui.Page;

import java.util.Map;

/**
 * Which constructor is used decides the behaviour: funcString selects evaluation, function selects
 * a direct call, and callback adds a synchronous Java hook.
 */
public class JSFunction extends NativeObject {
	private static final String TAG = JSFunction.class.getSimpleName();
	private static final long serialVersionUID = -6950927722129809450L;
	private String funcName;
	private String funcString;
	private Function function;
	private JSFunctionCallback functionCallback;

	public JSFunction() {
		super();
	}

	public JSFunction(Function function) {
		super();
		this.function = function;
	}

	public JSFunction(String funcName) {
		super();
		this.funcName = funcName;
	}

	public JSFunction(String funcName, JSFunctionCallback callback) {
		super();
		this.funcName = funcName;
		this.functionCallback = callback;
	}

	public JSFunction(String funcName, String funcString) {
		super();
		this.funcName = funcName;
		this.funcString = funcString;
	}

	private String arrayToString(Object[] objs) {
		if (objs == null) {
			return null;
		}
		StringBuilder str = new StringBuilder();
		str.append("[");
		for (int i = 0; i < objs.length; i++) {
			Object obj = objs[i];
			str.append(objectToString(obj));
			if (i < objs.length - 1) {
				str.append(", ");
			}
		}
		str.append("]");
		return str.toString();
	}

	/**
	 * funcString wins over function when both are set; with neither set, only the logging and
	 * callback happen. args must not be null because its length is read directly.
	 */
	private void call(final Scriptable plugin, final Object... args) {
		if (funcString != null) {
			Log.i(TAG, funcName + ":" + funcString);// 输出js的代码
		}
		StringBuilder params = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			params.append(objectToString(args[i]));
			if (i < args.length - 1) {
				params.append(", ");
			}
		}
		if (!TextUtils.isEmpty(funcName)) {
			Log.i(TAG, funcName + ".call(" + params.toString() + ") ");
		} else {
			Log.i(TAG, "call(" + params.toString() + ") ");
		}
		// The Java callback fires before the script is even queued, so it always sees the call
		// first.
		if (functionCallback != null) {
			functionCallback.callback(args);
		}
		// The page is resolved on the calling thread, and only the script execution is deferred to
		// the UI thread.
		final Page page = JsBridgeHelper.getPageOf(plugin);
		page.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (funcString != null) {
						// The arguments reach the evaluated source only through $args in the
						// plugin scope, and the binding stays there after evaluation.
						plugin.put("$args", plugin, new NativeArray(args));
						// funcName is passed as the source name, so it labels errors raised by
						// this snippet.
						page.getJsContext().evaluateString(plugin, funcString, funcName, 0, null);//执行
					} else if (function != null) {
						// The page is passed as the scope and the plugin as this; each argument is
						// converted first so the script receives script-side values.
						function.call(page.getJsContext(), page, plugin, getJSResults(args));
					}
				} catch (Exception e) {
					ErrorDialogs.handleException(page, e);
				}
			}
		});
	}

	/**
	 * 将参数转换为js中的类型
	 */
	private Object[] getJSResults(Object... params) {
		// The result array has the same length and order as the input, one JsBridgeHelper.toJs
		// result per element.
		Object[] results = new Object[params.length];
		for (int i = 0; i < params.length; i++) {
			results[i] = JsBridgeHelper.toJs(params[i]);
		}
		return results;
	}

	private String mapToString(Map params) {
		if (params == null) {
			return null;
		}
		StringBuilder str = new StringBuilder();
		str.append("{");
		// Entries are copied into an array so the index can decide where the separators go.
		Object[] entrys = params.entrySet().toArray(new Object[0]);
		for (int i = 0; i < entrys.length; i++) {
			Object entryObj = entrys[i];
			if (entrys[i] instanceof Map.Entry) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entryObj;
				str.append(objectToString(entry.getKey()) + ": " + objectToString(entry.getValue()));
				if (i < entrys.length - 1) {
					str.append(", ");
				}
			}
		}
		str.append("}");
		return str.toString();
	}

	/**
	 * This output is only for log text; for example the string a renders as "a", 5 renders as 5,
	 * and an Object[] of both renders as ["a", 5]. A null argument returns null, which
	 * StringBuilder then appends as null.
	 */
	private String objectToString(Object arg) {
		if (arg == null) {
			return null;
		}
		if (arg instanceof String) {
			return "\"" + arg + "\"";
		}
		if (arg instanceof Object[]) {
			return arrayToString((Object[]) arg);
		}
		if (arg instanceof Map) {
			return mapToString((Map) arg);
		}
		String argStr = String.valueOf(arg);
		// A default Object.toString result contains @, so such values are logged as
		// PARAMETER_TYPE_ERROR instead of a meaningless class name and hash.
		if (argStr != null && argStr.contains("@")) {
			Log.e(TAG, "Unsupported parameter type for " + argStr);
			return "PARAMETER_TYPE_ERROR";
		}
		return argStr;
	}

	/**
	 * Does nothing unless the plugin is a Scriptable.
	 */
	public void call(Plugin plugin, Object... params) {
		if (plugin instanceof Scriptable) {
			call((Scriptable) plugin, params);
		}
	}

	public Function getFunction() {
		return function;
	}

	/**
	 * Runs synchronously on whatever thread calls call(), before the script is dispatched.
	 */
	public static interface JSFunctionCallback {
		void callback(Object... params);
	}

}
