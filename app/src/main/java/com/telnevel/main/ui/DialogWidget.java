/*
 * Shows a dialog as soon as the widget is constructed, choosing its kind from the script config.
 * If target resolves to a widget, that widget's view is shown on a transparent dialog. Otherwise a
 * non-empty title or message gives a spinner ProgressDialog, and a non-empty icon or src gives a
 * loading dialog with that image and translated text. With none of these, or with no config at
 * all, a transparent dialog with the trans_dialog layout is shown. The built dialog is kept in the
 * dialog field, which cancel and getDialog use, and a back press calls the config's onclose value.
 */
package com.telnevel.main.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import res.R;

import com.bumptech.glide.Glide;

import org.apache.commons.lang3.StringUtils;

import app.util.JsBridgeHelper;
import app.util.AppUtils;
import app.util.LanguageManager;
import org.mozilla.javascript.NativeObject;

public class DialogWidget extends PageComponent {
	public interface CancelListener {
		void onCancel();
	}
	private Dialog dialog;
	private CancelListener cancelListener;
	/**
	 * Cases are tried in order: a widget from target, then a non-empty title or message, then a
	 * non-empty image. flag records whether any of them built a dialog.
	 */
	private void showDialog(NativeObject config) {
		boolean flag = false;
		if (config != null) {
			final Object onClose = config.get("onclose");
			Object target = config.get("target");
			com.telnevel.main.ui.XmlWidget xmlWidget = imag.$(target);
			if (xmlWidget != null) {
				// A back press cancels the dialog, notifies the cancel listener, calls onclose
				// with no arguments, and then runs the default back handling.
				dialog = new Dialog(context, R.style.ProgressDialog_Theme) {
					public void onBackPressed() {
						dialog.cancel();
						if(cancelListener != null){
							cancelListener.onCancel();
						}
						JsBridgeHelper.callFunction(DialogWidget.this, "onclose", onClose, new Object[0]);
						super.onBackPressed();
					}

				};
				dialog.setContentView(xmlWidget.getView());
				// The window background is transparent, so only the target view's own drawing
				// shows.
				dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
				dialog.setCancelable(true);
				// Back still cancels the dialog, but touches outside it do not.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				flag = true;

			} else {
				String title = JsBridgeHelper.getString(config, "title");
				String message = JsBridgeHelper.getString(config, "message");
				
				if (StringUtils.isNotEmpty(title) || StringUtils.isNotEmpty(message)) {
					dialog = new ProgressDialog(context) {
						@Override
						public boolean onKeyDown(int keyCode, KeyEvent event) {
							// Only the back key runs the close steps, while super.onKeyDown still
							// runs for every key, back included.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.cancel();
								if(cancelListener != null){
									cancelListener.onCancel();
								}
								JsBridgeHelper.callFunction(DialogWidget.this, "onclose", onClose, new Object[0]);
							}
							return super.onKeyDown(keyCode, event);
						}
					};
					ProgressDialog progressDialog = (ProgressDialog) dialog;
					progressDialog.setTitle(title);
					progressDialog.setMessage(message);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					flag = true;

				} else {
					
					
					
					String gif = JsBridgeHelper.getString(config, "icon");
					// icon takes precedence, and only the src fallback goes through the
					// translator. For example, an empty icon with src set gives the translated
					// src.
					if(StringUtils.isEmpty(gif)){
						gif = LanguageManager.getInstance().translate(JsBridgeHelper.getString(config, "src"));
					}
					String text = LanguageManager.getInstance().translate(JsBridgeHelper.getString(config, "text"));
					if (StringUtils.isNotEmpty(gif)) {
						dialog = new Dialog(context, R.style.loading_dialog) {
							@Override
							public boolean onKeyDown(int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.cancel();
									if(cancelListener != null){
										cancelListener.onCancel();
									}
									JsBridgeHelper.callFunction(DialogWidget.this, "onclose", onClose, new Object[0]);
								}
								return super.onKeyDown(keyCode, event);
							}

						};
						View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
						final ImageView imageView = (ImageView) view.findViewById(R.id.image_progress);
						final TextView textView = (TextView) view.findViewById(R.id.text_progress);
						textView.setText(text);
						dialog.setContentView(view);
						// AppUtils resolves the image source to a URL, and Glide loads it into the
						// layout's image view.
						Glide.with(context).load(AppUtils.resolveUrl(context, gif)).into(imageView);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						flag = true;
					}
				}
			}
		} 
		
		// This is reached when config is null, or when target, title, message, icon and src all
		// come out empty.
		if(!flag){
			
			// config may be null on this path, so onclose is read only when config exists. This
			// back handler calls only onclose.
			final Object onClose = config != null ? config.get("onclose"):null;
			dialog = new Dialog(context, R.style.ProgressDialog_Theme) {
				public void onBackPressed() {
					dialog.cancel();
					JsBridgeHelper.callFunction(DialogWidget.this, "onclose", onClose, new Object[0]);
					super.onBackPressed();
				}

			};
			dialog.setContentView(R.layout.trans_dialog);
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * dialog is assigned only in showDialog, so this needs jsConstructor to have run first.
	 */
	public void cancel() {
		dialog.cancel();
	}

	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * Base setup runs first, and then the dialog is built and shown at once.
	 */
	protected void jsConstructor(NativeObject config) {
		super.jsConstructor();
		showDialog(config);
	}
}
