/*
 * Base for form inputs that join the page's current form when their script constructor runs, so
 * the form can collect each field's name/value pair, check it and clear it. Subclasses supply the
 * pair, how a value is applied, validity and clearing, and getValue and readValue read through
 * getPair. The remember setting links a field to the form's saved data: setRemember restores a
 * value saved under the form id and field name, and isRemember turns the setting into true or
 * false.
 */
package com.telnevel.main.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnevel.main.javascript.JsComponent;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;

import validation.FieldValidator;

/**
 * Base for form inputs. The remember setting controls saving: "true" saves, "false" removes, and
 * other text names the check box or radio button that decides.
 */
public abstract class FormField extends JsComponent {

    protected String remember;

    protected FieldValidator changeListener;

    protected boolean enabled = true;

    public FormField() {
    }

    private void bindToForm() {
        // The field binds to whatever form the page reports as current when it is constructed;
        // with no form, form stays null and setRemember skips restoring.
        this.form = this.page.getCurrentForm();
        if (this.form != null) {
            this.form.addField(this);
        }
    }

    public void setChangeListener(FieldValidator listener) {
        this.changeListener = listener;
    }

    public void setFocusable(boolean value) {
        if (componentView != null) {
            componentView.setFocusable(value);
        }
    }

    public String getValue() {
        return readValue();
    }

    public String readValue() {
        NameValuePair pair = getPair();
        // A null pair gives a null value, not an empty string.
        if (pair == null) {
            return null;
        }
        return pair.getValue();
    }

    public abstract NameValuePair getPair();

    public abstract void applyValue(String value);

    public void setRemember(String remember) {
        this.remember = remember;
        // restore the value saved for this field by the last submit
        if (!StringUtils.isEmpty(remember) && !"false".equalsIgnoreCase(remember) && form != null) {
            SharedPreferences s = context.getSharedPreferences("formdata",
                    Context.MODE_PRIVATE);
            String v = form.getFormId() + "#" + name;
            if (s.contains(v)) {
                String obj = s.getString(v, "");
                // Check boxes and radio buttons were saved as the text "true" or "false", so that
                // text sets their checked state rather than a value.
                if (this instanceof CheckboxWidget) {
                    ((CheckboxWidget) this).setChecked(obj);
                } else if (this instanceof RadioButtonWidget) {
                    ((RadioButtonWidget) this).applyChecked(obj);
                } else {
                    applyValue(obj);
                }
            }
        }
    }

    public abstract boolean isValid();

    public void clearWhenFalse(String clear) {
        // Only the word false, in any case, clears the field; any other text leaves it unchanged.
        if (StringUtils.isNotBlank(clear) && "false".equalsIgnoreCase(clear)) {
            this.clear();
        }
    }

    public abstract void clear();

    public void requestFocus() {
        if (componentView != null) {
            componentView.requestFocus();
        }
    }

    /**
     * For any other text, this returns the state of the first other check box or radio button in
     * set order with that name. If there is none, it returns false.
     */
    public boolean isRemember() {
        if (StringUtils.isBlank(remember)) {
            return false;
        }

        if ("true".equalsIgnoreCase(remember)) {
            return true;
        } else {
            if ("false".equalsIgnoreCase(remember)) {
                return false;
            }

            for (FormField field : form.getFields()) {
                if (field instanceof CheckboxWidget && field != this && remember.equals(field.name)) {
                    return ((CheckboxWidget) field).isChecked();
                }
                if (field instanceof RadioButtonWidget && field != this && remember.equals(field.name)) {
                    return ((RadioButtonWidget) field).isChecked();
                }
            }

            return false;
        }
    }

    public String getRememberSetting() {
        return this.remember;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
        // The parent constructor runs first, then the field joins the page's current form, so a
        // field must be constructed while its form is current.
        this.bindToForm();
    }
}
