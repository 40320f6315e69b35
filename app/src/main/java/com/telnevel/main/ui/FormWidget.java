/*
 * Holds the fields of one page form, validates them, keeps chosen values in the "formdata" shared
 * preferences and posts the values over HTTP. Fields register through addField as they are
 * constructed, and submit or submitIfValid runs validateFields before doSubmit. doSubmit runs the
 * onsubmit script, shows a progress dialog unless one was set with setDialog, saves remembered
 * values, then posts on a background thread to the URL built from the page URL and the form id.
 * When the post finishes, the dialogs are cancelled and the script callback or error callback
 * runs.
 */
package com.telnevel.main.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import com.telnevel.main.javascript.JsForm;
import com.telnevel.main.javascript.JsProgressDialog;
import com.telnevel.main.javascript.JsWidget;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import app.exception.ApiException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import app.util.HttpUtils;
import app.util.JsBridgeHelper;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class FormWidget extends JsWidget {

    /**
     * Backed by a HashSet, so the iteration order that validation, name lookups and submission all
     * follow is not the order in which fields were added, and a field added twice is kept once.
     */
    private Set<FormField> fields = new HashSet();

    /**
     * Also the submit target, resolved against the page URL, and the prefix of the saved-data
     * keys.
     */
    private String formId;

    private XmlWidget formConfig;
    private String onSubmit;

    private boolean multipart;
    private String target;

    /**
     * Default progress dialog title and message, which setTitles replaces.
     */
    private String title = "\u63d0\u4ea4\u8868\u5355";
    private String message = "\u6b63\u5728\u63d0\u4ea4\u8868\u5355\uff0c\u8bf7\u7a0d\u5019...";
    /**
     * Built by doSubmit only when no external dialog is set; dialog holds one from setDialog, such
     * as the one showProgressDialog creates.
     */
    private ProgressDialog progressDialog;
    private Dialog dialog;
    private List<JsList2> pendingItems = new ArrayList();

    public FormWidget() {
    }

    /**
     * Script entry point: the scriptable object must be a FormWidget, and nothing is sent when any
     * field fails validation.
     */
    public static void submitIfValid(final Scriptable form1, Function callback, Function errorCallback) {
        FormWidget form = (FormWidget) form1;
        if (form.validateFields()) {
            form.doSubmit(form1, callback, errorCallback);
        }
    }

    public static void showProgressDialog(final JsForm form, NativeObject config) {
        // The dialog is created through the script bridge with the given config; cancelling it
        // cancels OkGo requests tagged with the form, and storing its Dialog makes doSubmit skip
        // its own progress dialog.
        DialogWidget jsWidget = (DialogWidget) JsBridgeHelper.defineOnViewWithArgs((form.getPage()), "ProgressDialog", new Object[]{config}, JsProgressDialog.class);
        jsWidget.setCancelListener(new DialogWidget.CancelListener() {
            @Override
            public void onCancel() {
                OkGo.getInstance().cancelTag(form);
            }
        });
        form.setDialog(jsWidget.getDialog());
    }

    public String getFormId() {
        return this.formId;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setFormConfig(XmlWidget config) {
        this.formConfig = config;
        // Only a ChildContainer2 parent gets this form set as its form and the config added as a
        // child; otherwise the config is only stored.
        if (parent instanceof ChildContainer2) {
            parent.form = this;
            ((ChildContainer2) parent).addChild(config);
        }
    }

    public void addField(FormField field) {
        this.fields.add(field);
        // A HiddenTextInput makes the form multipart, and doSubmit sends that field's value as a
        // file path.
        if (field != null && field instanceof HiddenTextInput) {
            this.multipart = true;
        }

    }

    public void setFormId(String formId1) {
        this.formId = formId1;
    }

    public List<NameValuePair> getPairs() {
        List<NameValuePair> pairs1 = new ArrayList();
        for (FormField field : this.getFields()) {
            if (field.getPair() != null) {
                pairs1.add(field.getPair());
            }
        }

        return pairs1;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String toEncodedString() {
        // The pairs are joined as name=value with & and encoded as UTF-8, in set order.
        return URLEncodedUtils.format(this.getPairs(), "utf-8");
    }

    public void setMultipart(String multipart1) {
        // Any text other than true or multipart, in any case, turns multipart off, even when
        // addField turned it on earlier.
        this.multipart = "true".equalsIgnoreCase(multipart1) || "multipart".equalsIgnoreCase(multipart1);
    }

    @Override
    protected void setWidgetStyle(CssStyle style) {
    }

    public List<String> getValues() {
        List<String> vals = new ArrayList();
        for (NameValuePair pair1 : getPairs()) {
            vals.add(pair1.getValue());
        }

        return vals;
    }

    public void setTitles(String titles) {
        if (StringUtils.isNotBlank(titles)) {
            // Example: "Upload|Please wait" gives that title and message, and "Upload" alone gives
            // a null message; StringTokenizer skips empty tokens, so "|Please wait" makes "Please
            // wait" the title.
            StringTokenizer stk = new StringTokenizer(titles, "|");
            this.title = stk.hasMoreTokens() ? stk.nextToken() : null;
            this.message = stk.hasMoreTokens() ? stk.nextToken() : null;
        }
    }

    public void submit() {
        if (this.validateFields()) {
            this.doSubmit(this, (Function) null, (Function) null);
        }

    }

    public void setOnSubmit(String script) {
        // A blank script leaves any earlier script in place.
        if (StringUtils.isNotBlank(script)) {
            this.onSubmit = script;
        }
    }

    public List<FormField> findFieldsByName(String name) {
        List<FormField> fields1 = new ArrayList();
        for (FormField field : this.getFields()) {
            if (field.getName() != null && field.getName().equals(name)) {
                fields1.add(field);
            }
        }

        return fields1;
    }

    public boolean isValid() {
        return this.validateFields();
    }

    private void doSubmit(final Scriptable form, Function cb, final Function errorCallback) {
        if (StringUtils.isNotBlank(onSubmit)) {
            // The onsubmit script can stop the submission by making callFunction return false;
            // nothing is then saved or sent.
            if (!JsBridgeHelper.callFunction(this, "onsubmit", onSubmit, new Object[0]))
                return;
        }

        if (this.dialog == null) {
            // Pressing back while this dialog shows cancels OkGo requests tagged with this form,
            // and the dialog still handles the key.
            this.progressDialog = new ProgressDialog(context) {
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        OkGo.getInstance().cancelTag(FormWidget.this);
                    }

                    return super.onKeyDown(keyCode, event);
                }
            };
            this.progressDialog.setTitle(title);
            this.progressDialog.setMessage(message);
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(true);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }

        // Remembered values are written before the request starts, so they are kept even when the
        // post later fails.
        saveFormData();

        final Function callback = cb;

        (new Thread(new Runnable() {
            public void run() {
                // The form id acts as the action, resolved against the page URL.
                String url = HttpUtils.resolveUrl(page.getUrl(), formId);
                HttpParams params = new HttpParams();
                for (FormField field : FormWidget.this.fields) {
                    NameValuePair pair = field.getPair();
                    if (pair != null) {
                        // HiddenTextInput values are treated as local file paths and uploaded as
                        // files; every other pair is sent as text.
                        if (field instanceof HiddenTextInput) {
                            File file = new File(pair.getValue());
                            params.put(pair.getName(), file);
                        } else {
                            params.put(pair.getName(), pair.getValue());
                        }
                    }
                }

                try {
                    String resp = HttpUtils.post(url, params, FormWidget.this);
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }

                    // Both the built progress dialog and any external dialog are closed before the
                    // callback receives the response text.
                    FormWidget.cancelProgressDialog(FormWidget.this);
                    JsBridgeHelper.runJs(FormWidget.this, callback, new Object[]{resp});
                } catch (ApiException requestException) {
                    requestException.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }

                    FormWidget.cancelProgressDialog(FormWidget.this);
                    // On an ApiException the error callback runs with no arguments.
                    JsBridgeHelper.runJs(FormWidget.this, errorCallback, new Object[0]);
                }

            }
        })).start();
    }

    private static void cancelProgressDialog(final FormWidget form) {
        // The external dialog is cancelled on the UI thread because this is called from the
        // request thread.
        form.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (form.getDialog() != null) {
                    form.getDialog().cancel();
                }

            }
        });
    }

    public Set<FormField> getFields() {
        return this.fields;
    }

    private boolean validateFields() {
        for (FormField f : this.getFields()) {
            // Each field is focused before its check, so the field that makes validation fail is
            // the last one given focus.
            f.requestFocus();
            f.setFocusable(true);
            List<FormField> candidates;
            if (f instanceof CheckboxWidget) {
                // Check boxes sharing a name form one group: if any is checked the group passes,
                // and otherwise the first field found by that name decides. Example: two unchecked
                // boxes named agree pass only when that first box's isValid is true.
                candidates = this.findFieldsByName(f.getName());
                if (candidates.size() > 1) {
                    boolean allDidntChecked = false;
                    for (FormField candidate : candidates) {
                        if (((CheckboxWidget) candidate).isChecked()) {
                            allDidntChecked = true;
                            break;
                        }
                    }

                    if (!allDidntChecked && !candidates.get(0).isValid()) {
                        return false;
                    }
                } else if (!f.isValid()) {
                    return false;
                }
            } else if (f instanceof RadioButtonWidget) {
                // Radio buttons sharing a name follow the same rule: one selected button is
                // enough, and otherwise the first button found decides.
                candidates = this.findFieldsByName(f.getName());
                if (candidates.size() > 1) {
                    boolean anySelected = false;
                    for (FormField candidate : candidates) {
                        if (((RadioButtonWidget) candidate).isChecked()) {
                            anySelected = true;
                            break;
                        }
                    }

                    if (!anySelected && !candidates.get(0).isValid()) {
                        return false;
                    }
                } else if (!f.isValid()) {
                    return false;
                }
            } else if (!f.isValid()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public View getView() {
        return null;
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    /**
     * Keys have the form "formId#name", so form "save.do" with field "user" gives "save.do#user".
     * A remember setting of "true" writes the key, "false" removes it, and other text names the
     * controlling check box or radio button.
     */
    private void saveFormData() {
        SharedPreferences s = context.getSharedPreferences("formdata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = s.edit();
        // Check boxes and radio buttons save "true" or "false" as text, which
        // FormField.setRemember turns back into a checked state; other fields save their pair
        // value, and fields without a pair are skipped.
        for (FormField field : this.getFields()) {
            String name = field.getName();
            // Fields with a blank remember setting or blank name are never written or removed.
            if (StringUtils.isBlank(field.getRememberSetting()) || StringUtils.isBlank(name)) {
                continue;
            }
            String v = this.formId + "#" + field.getName();
            String val = "";
            if (field instanceof CheckboxWidget) {
                val = !((CheckboxWidget) field).isChecked() ? "false" : "true";
            } else if (field instanceof RadioButtonWidget) {
                val = !((RadioButtonWidget) field).isChecked() ? "false" : "true";
            } else if (field.getPair() != null) {
                val = field.getPair().getValue();
            } else {
                continue;
            }

            if ("true".equalsIgnoreCase(field.getRememberSetting())) {
                editor.putString(v, val);
            } else if ("false".equalsIgnoreCase(field.getRememberSetting())) {
                editor.remove(v);
            } else {
                // the remember setting names a check box or radio button that decides whether the value is kept
                for (FormField field1 : this.getFields()) {
                    if (field.getRememberSetting().equals(field1.getName()) && field1 instanceof CheckboxWidget) {
                        if (((CheckboxWidget) field1).isChecked()) {
                            editor.putString(v, val);
                        } else {
                            editor.remove(v);
                        }
                    } else if (field.getRememberSetting().equals(field1.getName()) && field1 instanceof RadioButtonWidget) {
                        if (((RadioButtonWidget) field1).isChecked()) {
                            editor.putString(v, val);
                        } else {
                            editor.remove(v);
                        }
                    }
                }
            }
        }

        // commit writes the changes synchronously on the calling thread, before the request thread
        // starts.
        editor.commit();
    }
}
