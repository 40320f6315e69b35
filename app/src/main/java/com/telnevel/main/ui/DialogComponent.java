/*
 * Shows alert, confirm and prompt dialogs for script code and sends each button press back to a
 * script function through JsBridgeHelper.callOnUiThread. Each static dialog method reads
 * Page.getInstance() and its activity, so a page must already exist when it is called. Options
 * maps supply labels, translated through LanguageManager for alert and confirm, with resource
 * strings as defaults. A theme of "ios" picks an AlertView; anything else picks a platform
 * AlertDialog. confirmBlocking alone waits for the answer, by running a nested looper until its
 * handler throws, while the instance methods cover widget lookup, toasts, logging and exit.
 */
package com.telnevel.main.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import app.util.AppUtils;
import app.util.JsBridgeHelper;
import app.util.LanguageManager;
import app.util.LogUtils;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.orhanobut.logger.Logger;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import popups.PromptDialogs;
import res.R;

/**
 * The activity also serves as the context.
 */
public abstract class DialogComponent extends PageComponent {
	/**
	 * jsContext is the Rhino Context from org.mozilla.javascript, not the Android one. page is not
	 * set here, so setPage must run before $ looks up a widget id.
	 */
	public DialogComponent(Context jsContext, Activity activity) {
		this.jsContext = jsContext;
		this.activity = activity;
		this.context = activity;
	}

	/**
	 * Used by the positive button of showAlert; the button index is ignored.
	 */
	private static void cancelDialog(DialogInterface dialog, int s) {
		dialog.cancel();
	}

	/**
	 * The message that is sent is a fresh one whose what field is 0, so confirmBlocking turns it
	 * into the exception message "0" and returns false.
	 */
	private static void postFalse(Handler handler, DialogInterface dialog) {
		handler.obtainMessage().what = 0;
		handler.sendMessage(handler.obtainMessage());
	}

	/**
	 * Same result as postFalse, but taking the button listener's arguments, for the negative
	 * button of confirmBlocking.
	 */
	private static void postFalseFromButton(Handler handler,
			DialogInterface dialog, int s) {
		handler.obtainMessage().what = 0;
		handler.sendMessage(handler.obtainMessage());
	}

	/**
	 * Runs the confirm cancel callback with no arguments when the platform dialog is dismissed by
	 * back or an outside tap.
	 */
	private static void invokeCancelDialog(Page pageRef, Function options,
			DialogInterface dialog) {
		JsBridgeHelper.callOnUiThread(pageRef, options, new Object[] {});
	}

	/**
	 * The negative button of the platform confirm dialog; the dialog and button index are not
	 * passed on.
	 */
	private static void invokeNegative(Page pageRef, Function options,
			DialogInterface dialog, int s) {
		JsBridgeHelper.callOnUiThread(pageRef, options, new Object[] {});
	}

	private static void invokeOkOrCancel(Page pageRef, Function okCallback,
			Function cancelCallback, Object o, int position) {
		// showConfirm puts the ok label in the AlertView cancel slot; position -1 is taken as that
		// button, and any other position as cancel.
		if (position == -1)
			JsBridgeHelper.callOnUiThread(pageRef, okCallback, new Object[] {});
		else
			JsBridgeHelper.callOnUiThread(pageRef, cancelCallback,
					new Object[] {});
	}

	/**
	 * Passes the prompt text as a string; a null CharSequence becomes the text "null" through
	 * String.valueOf.
	 */
	private static void invokeCancelWithText(Page pageRef, Function options,
			CharSequence cs) {
		JsBridgeHelper.callOnUiThread(pageRef, options,
				new Object[] { String.valueOf(cs) });
	}

	/**
	 * Both the item object and its position are ignored, and the callback gets no arguments.
	 */
	private static void invokeItem(Page pageRef, Function cancelCallback,
			Object o, int s) {
		JsBridgeHelper.callOnUiThread(pageRef, cancelCallback, new Object[] {});
	}

	/**
	 * Each string goes to setBackgroundImage in array order.
	 */
	protected static void addStrings(Page pageRef, String[] strs) {
		// An empty array does nothing; a null array throws NullPointerException in the for-each
		// loop.
		for (String str : strs) {
			AppUtils.setBackgroundImage(pageRef, str);
		}
	}

	/**
	 * Returns as soon as the dialog is shown and gives the caller no answer; confirmBlocking is
	 * the waiting form of the same layout.
	 */
	protected static void showAlert(String text) {
		Page pageRef = Page.getInstance();
		Activity activityRef = pageRef.getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				pageRef.getActivity());

		// Example: "Title|Body" gives title "Title" and message "Body"; no pipe, or more than one,
		// keeps the default title and shows the whole text.
		String[] messages = text.split("\\|");

		if (messages.length == 2) {
			builder.setTitle(messages[0]);
			text = messages[1];
		} else {
			builder.setTitle(activityRef.getResources().getString(
					R.string.tip));
		}

		builder.setMessage(text);

		builder.setPositiveButton(
				activityRef.getResources().getString(
						R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelDialog(dialog, which);
					}
				});
		builder.show();
	}

	/**
	 * Unlike showAlert, the title and message come as separate keys, and the ok button may call
	 * back into script.
	 */
	protected static void showAlertFromMap(Map options) {
		final Page pageRef = Page.getInstance();
		Activity activityRef = pageRef.getActivity();
		String title = JsBridgeHelper.getStringOr(options, "title",
				activityRef.getResources().getString(
						R.string.tip));
		// A default title from resources is translated too, as is the ok text below.
		title = LanguageManager.getInstance().translate(title);

		String message = LanguageManager.getInstance().translate(
				JsBridgeHelper.getString(options, "message"));

		String okText = JsBridgeHelper.getStringOr(options, "okText",
				activityRef.getResources().getString(
						R.string.ok));
		okText = LanguageManager.getInstance().translate(okText);
		// The theme is compared untranslated here, unlike in showConfirm.
		String theme = JsBridgeHelper.getString(options, "theme");

		final Function okCallback = JsBridgeHelper.getJsFunction(options, "ok");

		// A null theme is fine here, since the constant is the receiver.
		if ("ios".equalsIgnoreCase(theme)) {
			AlertView dialog = new AlertView.Builder()
					.setContext(activityRef).setStyle(AlertView.Style.Alert)
					.setTitle(title).setMessage(message)
					.setOthers(new String[] { okText })
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(Object o, int position) {
							// The ok callback runs for whichever position is clicked.
							invokeItem(pageRef, okCallback, o, position);
						}
					}).build();

			dialog.show();
		} else {
			// No cancel listener is set, so dismissing by back or an outside tap runs no callback.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					pageRef.getActivity());

			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(okText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Closes the dialog before calling back into script.
							cancelAndInvoke(pageRef, okCallback, dialog, which);
						}
					});
			builder.show();
		}
	}

	private static boolean invokeIfConfirmed(Page pageRef,
			Function interceptCallback, int which, CharSequence cs) {
		// -1 is DialogInterface.BUTTON_POSITIVE. Only a callback result whose text is "true"
		// returns true; a null result becomes "null" and so false.
		if (which == -1) {
			return Boolean.parseBoolean(String.valueOf(JsBridgeHelper
					.callOnUiThread(pageRef, interceptCallback,
							new Object[] { String.valueOf(cs) })));
		}
		// Any button other than the positive one returns false without calling the intercept
		// callback.
		return false;
	}

	private static void postTrue(Handler handler, DialogInterface dialog,
			int s) {
		Message message = handler.obtainMessage();
		// what 1 becomes the exception message "1", which confirmBlocking reads as true.
		message.what = 1;
		handler.sendMessage(message);
	}

	private static void invokePositive(Page pageRef, Function options,
			DialogInterface dialog, int s) {
		JsBridgeHelper.callOnUiThread(pageRef, options, new Object[] {});
	}

	private static void invokeCancelText(Page pageRef, Function options,
			CharSequence cs) {
		JsBridgeHelper.callOnUiThread(pageRef, options,
				new Object[] { String.valueOf(cs) });
	}

	/**
	 * Takes title, message, theme, okText, cancelText and the ok and cancel functions from the
	 * map, and returns without waiting for a choice.
	 */
	protected static void showConfirm(Map options) {
		final Page pageRef = Page.getInstance();
		Activity activityRef = pageRef.getActivity();
		String title = JsBridgeHelper.getStringOr(options, "title",
				activityRef.getResources().getString(
						R.string.tip));
		title = LanguageManager.getInstance().translate(title);
		String message = JsBridgeHelper.getString(options, "message");
		message = LanguageManager.getInstance().translate(message);
		// The theme is translated before it is compared with "ios".
		String theme = LanguageManager.getInstance().translate(
				JsBridgeHelper.getString(options, "theme"));

		String okText = JsBridgeHelper.getStringOr(options, "okText",
				activityRef.getResources().getString(
						R.string.ok));
		okText = LanguageManager.getInstance().translate(okText);
		String cancelText = JsBridgeHelper.getStringOr(options, "cancelText",
				activityRef.getResources().getString(
						R.string.cancel));
		cancelText = LanguageManager.getInstance().translate(cancelText);

		final Function okCallback = JsBridgeHelper.getJsFunction(options, "ok");
		final Function cancelCallback = JsBridgeHelper.getJsFunction(options,
				"cancel");

		// The isNotEmpty check keeps equalsIgnoreCase from being called on a null translated
		// theme.
		if ((StringUtils.isNotEmpty(theme))
				&& (theme.equalsIgnoreCase("ios"))) {
			// The ok text goes in the AlertView cancel slot and the cancel text is the only other
			// button, which is why invokeOkOrCancel maps position -1 to ok. No cancel listener is
			// set on this branch.
			AlertView dialog = new AlertView.Builder()
					.setContext(pageRef.getActivity())
					.setStyle(AlertView.Style.Alert).setTitle(title)
					.setMessage(message).setCancelText(okText)
					.setOthers(new String[] { cancelText })
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(Object o, int position) {
							invokeOkOrCancel(pageRef, okCallback,
									cancelCallback, o, position);
						}
					}).build();

			dialog.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					pageRef.getActivity());

			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(okText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							invokePositive(pageRef, okCallback, dialog, which);
						}
					});
			builder.setNegativeButton(cancelText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							invokeNegative(pageRef, cancelCallback, dialog,
									which);
						}
					});
			// Back or outside taps run the cancel callback, just like the negative button.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					invokeCancelDialog(pageRef, cancelCallback, dialog);
				}
			});
			// Each of the three listeners calls exactly one script function, either ok or cancel,
			// with no arguments.
			builder.show();
		}
	}

	/**
	 * Blocks its caller until a button or cancel is chosen. The Handler binds to the calling
	 * thread's looper, so that thread must have one.
	 */
	protected static boolean confirmBlocking(String text) {

		// Must run on a thread with a looper, in practice the UI thread, since the dialog and the
		// Handler both need it.
		Activity activity = Page.getInstance().getActivity();
		// The buttons post 1 (ok) or 0 (cancel); the handler throws to leave the nested loop below
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				throw new RuntimeException(String.valueOf(message.what));
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// Same title rule as showAlert: exactly one pipe splits title from message.
		String[] messages = text.split("\\|");
		if (messages.length == 2) {
			builder.setTitle(messages[0]);
			text = messages[1];
		} else {
			builder.setTitle(activity.getResources().getString(
					R.string.tip));
		}

		builder.setMessage(text);
		builder.setPositiveButton(activity.getResources().getString(
				R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						postTrue(handler, dialog, which);
					}
				});
		builder.setNegativeButton(activity.getResources().getString(
				R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						postFalseFromButton(handler, dialog, which);
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				postFalse(handler, dialog);
			}
		});
		// The dialog must be shown before the nested loop starts, or no button could ever post the
		// message that ends it.
		builder.show();
		try {
			Looper.getMainLooper();
			// Nested loop keeps dispatching events while the caller waits.
			Looper.loop();
		} catch (RuntimeException exception) {
			// "1" gives true and "0" false. Any other RuntimeException escaping the loop also ends
			// it and gives false.
			return "1".equals(exception.getMessage());
		}
		// Reached only if Looper.loop returns without throwing, such as when the looper quits, and
		// that counts as false.
		return false;
	}

	private static void cancelAndInvoke(Page pageRef, Function okCallback,
			DialogInterface dialog, int which) {
		// The dialog is cancelled first so it is gone before script runs; showAlertFromMap sets no
		// cancel listener, so this cancel fires no second callback.
		dialog.cancel();

		JsBridgeHelper.callOnUiThread(pageRef, okCallback, new Object[] {});
	}

	/**
	 * Passes the entered prompt text to the ok callback as a string.
	 */
	private static void invokeOkWithText(Page pageRef, Function options,
			CharSequence cs) {
		JsBridgeHelper.callOnUiThread(pageRef, options,
				new Object[] { String.valueOf(cs) });
	}

	/**
	 * Unlike alert and confirm, none of these labels is translated, and the title has no resource
	 * default. The defaultText is handed to the builder as its message.
	 */
	protected static void showPrompt(Map options) {
		final Page pageRef = Page.getInstance();
		Activity activityRef = pageRef.getActivity();

		String title = JsBridgeHelper.getString(options, "title");
		String defaultText = JsBridgeHelper.getString(options, "defaultText");
		String placeholder = JsBridgeHelper.getString(options, "placeholder");
		// With no maxlength, Integer.MAX_VALUE sets no practical limit.
		int maxLength = JsBridgeHelper.getIntOr(options, "maxlength",
				Integer.valueOf(2147483647));

		String okText = JsBridgeHelper.getStringOr(options, "okText",
				activityRef.getResources().getString(
						R.string.ok));
		String cancelText = JsBridgeHelper.getStringOr(options, "cancelText",
				activityRef.getResources().getString(
						R.string.cancel));

		final Function okCallback = JsBridgeHelper.getJsFunction(options, "ok");
		final Function cancelCallback = JsBridgeHelper.getJsFunction(options,
				"cancel");
		final Function interceptCallback = JsBridgeHelper.getJsFunction(
				options, "intercept");

		// The negative button and dismissal both call the cancel callback with the current text,
		// while the intercept decides for the positive button through invokeIfConfirmed.
		PromptDialogs.PromptBuilder builder = new PromptDialogs.PromptBuilder(activityRef);
		builder.setTitle(title)
				.setMessage(defaultText)
				.setMaxLength(maxLength)
				.setPlaceholder(placeholder)
				.setPositive(okText, cs -> invokeOkWithText(pageRef, okCallback, cs))
				.setNegative(cancelText, cs -> invokeCancelText(pageRef, cancelCallback, cs))
				.setOnCancel(cs -> invokeCancelWithText(pageRef, cancelCallback, cs))
				.setIntercept((which, cs) -> invokeIfConfirmed(pageRef, interceptCallback,
						which, cs))
				.show();
	}

	/**
	 * Accepts a component as is, or a widget id string; anything else gives null.
	 */
	public XmlWidget $(Object object) {
		// A component is returned as is, even if it is not on this page.
		if ((object instanceof XmlWidget))
			return (XmlWidget) object;
		if ((object instanceof String)) {
			return this.page.getWidget((String) object);
		}
		return null;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	/**
	 * Uses the activity, so it needs a constructed component and a thread that can show toasts.
	 */
	protected void showToast(String msg) {
		Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the message to both Logger at info level and LogUtils.
	 */
	protected void logMessage(String message) {
		Logger.i(message);

		LogUtils.log("", message);
	}

	/**
	 * reloadApp runs first so it can act before the process is killed on the next line.
	 */
	public void exit() {
		AppUtils.reloadApp();
		// Killing the process must come last, since no code after it runs.
		Process.killProcess(Process.myPid());
	}
}
