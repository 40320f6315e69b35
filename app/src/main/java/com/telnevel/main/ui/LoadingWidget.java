/*
 * Shows a blocking loading dialog for a script-created component. jsConstructor resolves the page
 * and its context, then picks the dialog by argument type: a String gives a spinner ProgressDialog
 * and anything else gives a themed transparent dialog. Both dialogs keep the shared dialog field
 * pointing at the most recent one, and on Back they cancel themselves and any running task.
 * cancelDialog closes whichever dialog was last shown, so it relies on jsConstructor having run
 * first.
 */
package com.telnevel.main.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;

import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

import res.R;
import app.script.ComponentBase;
import app.util.JsBridgeHelper;

public class LoadingWidget extends ComponentBase {

    private Page page;
    private Context context;
    private Dialog dialog;
    /**
     * Background work tied to the dialog; when set and still RUNNING, pressing Back cancels it.
     */
    private AsyncTask task;

    private void showProgressDialog(String message) {

        // Back is intercepted in onKeyDown so the task can be stopped as well; super still runs
        // afterwards, so the normal cancel handling also applies.
        dialog = new ProgressDialog(context) {

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                        // cancel(true) also interrupts the worker thread if doInBackground is
                        // running.
                        task.cancel(true);
                    }
                }
                return super.onKeyDown(keyCode, event);
            }
        };

        ProgressDialog pdialog = (ProgressDialog) dialog;
        // "title|message" sets both the title and the message
        if (message.contains("|")) {
            // StringTokenizer skips empty tokens, so "|Loading" yields title "Loading" and an
            // empty message, and "a|b|c" drops "c".
            StringTokenizer stk = new StringTokenizer(message, "|");
            String title = stk.hasMoreTokens() ? stk.nextToken() : "";
            String msg = stk.hasMoreTokens() ? stk.nextToken() : "";
            pdialog.setTitle(title);
            pdialog.setMessage(msg);
        } else {
            pdialog.setTitle("");
            pdialog.setMessage(message);
        }

        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置ProgressDialog 的进度条是否不明确
        pdialog.setIndeterminate(false);
        // 设置ProgressDialog 是否可以按退回按键取消
        pdialog.setCancelable(true);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();
    }

    private void showTransparentDialog() {

        // Uses the ProgressDialog_Theme style with the trans_dialog layout; Back is handled in
        // onBackPressed instead of onKeyDown.
        dialog = new Dialog(context, R.style.ProgressDialog_Theme) {

            @Override
            public void onBackPressed() {
                dialog.cancel();
                if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                }
                super.onBackPressed();
            }
        };

        dialog.setContentView(R.layout.trans_dialog);
        // A transparent window background leaves only the layout's own content visible.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

    }

    /**
     * Cancels the dialog most recently created by jsConstructor.
     */
    public void cancelDialog() {
        dialog.cancel();
    }

    @Override
    public String getClassName() {
        return StringUtils.EMPTY;
    }

    /**
     * Because null is not an instance of String, a null argument also leads to the transparent
     * dialog.
     */
    protected void jsConstructor(Object message) {
        page = JsBridgeHelper.getPageOf(this);
        context = page.getContext();
        if (message instanceof String) {
            showProgressDialog(String.valueOf(message));
        } else {
            showTransparentDialog();
        }
    }

}
