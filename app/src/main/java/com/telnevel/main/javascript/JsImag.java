/*
 * Provides page-level script helpers under the class name "Imag". The static methods take variable
 * arguments and find the Page from the calling object. They build widgets from markup or map
 * descriptions, show alert, confirm and prompt dialogs, and pass imported script names to the
 * page. Text shown to the user first goes through LanguageManager translation. Two-argument dialog
 * forms translate the title and message separately and join them with "|".
 */
package com.telnevel.main.javascript;

import android.app.Activity;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

import app.util.GzipUtil;
import app.util.JsBridgeHelper;
import app.util.LanguageManager;

import com.telnevel.main.ui.DialogComponent;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Document;

public class JsImag extends DialogComponent {

	/**
	 * A string is parsed as view markup, and a NativeObject is first converted to XML. Other shapes,
	 * or a map that yields no document, return null.
	 */
	public static Object $C(Context cx, Scriptable thisObj,
	Object[] args, Function funObj) {
		Page page = JsBridgeHelper.getPageOf(thisObj);

		if (args.length == 1) {
			// build a view from markup
			if (args[0] instanceof String) {
				// Markup is parsed in the context of the calling page, so the new widget belongs
				// to that page.
				return JsBridgeHelper.parseWidget(page, String.valueOf(args[0]));
			}
			// build a view from a map description
			else if (args[0] instanceof NativeObject) {
				Document document = JsBridgeHelper
						.toXml((NativeObject) args[0]);
				if (document != null)
					return JsBridgeHelper.createWidget(page, document);
			}
		}

		return null;
	}

	/**
	 * Accepts a single map, a single value, or a title and a message. For example, alert("T", "M")
	 * shows the translations of T and M joined as "T|M". Any other argument count shows nothing.
	 */
	public static void alert(Context cx, Scriptable thisObj,
                             Object[] args, Function funObj) {
		String content;
		if (args.length == 1) {
			if (args[0] instanceof NativeObject) {
				// The map form returns early, so its fields are not translated here.
				showAlertFromMap((NativeObject) args[0]);
				return;
			} else {
				content = LanguageManager.getInstance().translate(
						String.valueOf(args[0]));
			}
		} else if (args.length == 2) {
			content = LanguageManager.getInstance().translate(
					String.valueOf(args[0]))
					+ "|"
					+ LanguageManager.getInstance().translate(
							String.valueOf(args[1]));
		} else {
			return;
		}

		showAlert(content);
	}

    /**
     * The one-string and two-argument forms return the user's answer. The map form and any other
     * count always return true.
     */
    public static boolean confirm(Context cx, Scriptable thisObj, Object[] args, Function funObj) {

        if(args.length == 1){
            if (args[0] instanceof NativeObject) {
                showConfirm((NativeObject) args[0]);
                return true;
            }
            String content = String.valueOf(args[0]);
            // The single non-map value is translated, and the boolean from confirmBlocking becomes
            // the script's result.
            return confirmBlocking(LanguageManager.getInstance().translate(content));
        } else {
            if(args.length == 2){
                String content = LanguageManager.getInstance().translate(String.valueOf(args[0]))
                        + "|"+ LanguageManager.getInstance().translate(String.valueOf(args[1]));
                return confirmBlocking(content);
            }

        }


        return true;

	}

    /**
     * With one or more arguments, the arguments are converted to a string array and passed with
     * the page to addStrings. With no arguments nothing is done.
     */
    public static void importScripts(Context cx, Scriptable thisObj, Object[] args, Function funObj) {

        Page page = JsBridgeHelper.getPageOf(thisObj);

        if(args.length > 0){
            String[] strings = GzipUtil.toStringArray(args);
            addStrings(page, strings);
        }

	}

	/**
	 * Only a single map argument opens a prompt, and every other call does nothing.
	 */
	public static void prompt(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		if (args.length == 1) {

			if (args[0] instanceof NativeObject) {
				showPrompt((NativeObject) args[0]);
			}

		}
	}

    @Override
    public XmlWidget $(Object componentId) {
        return super.$(componentId);
    }

    @Override
    public void exit() {
        super.exit();
    }

    /**
	 * 构造函数
	 *
	 * @param scope
	 *            上下文环境
	 * @param context
	 *            Activity
	 */
	public JsImag(Context scope, Activity context) {
		super(scope, context);
	}

	@Override
	public String getClassName() {
		return "Imag";
	}

	/**
	 * Shows the translated string form of the message as a toast.
	 */
	public void hint(Object message) {
		showToast(LanguageManager.getInstance().translate(
				String.valueOf(message)));
	}

	/**
	 * Translates the string form of the value before passing it to logMessage.
	 */
	public void log(Object info) {
		logMessage(LanguageManager.getInstance().translate(
				String.valueOf(info)));
	}
}
