/*
 * Wraps one Android RadioButton as a form field. Its checked state is kept exclusive in code, not
 * by an Android RadioGroup, across the widgets listed under the same name in the page's radio
 * groups. createComponentView builds the button, and the other methods that touch it assume that
 * has happened. When the button is checked, getPair submits the stored value under the field name.
 * The onchange listener reapplies exclusivity and runs the script, and after clear() each uncheck
 * also triggers validation.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.util.ErrorDialogs;
import app.util.LanguageManager;
import app.util.ColorUtils;

public abstract class RadioButtonWidget extends FormField {

	private RadioButton button;
	private String value;
	private boolean fireOnUncheck;
	protected boolean disabled = false;
	private String htmlText;


	public RadioButton getButton() {
		return button;
	}

	public void applyChecked(String checked) {
		// Null or empty input does nothing. Checking this one unchecks every other widget with
		// the same name; unchecking it leaves them as they are.
		if (StringUtils.isNotEmpty(checked)) {
			if ("true".equalsIgnoreCase(checked) || "checked".equalsIgnoreCase(checked)) {
				button.setChecked(true);
			} else
				button.setChecked(false);
			// The list is looked up by this widget's name, and a name with no entry skips the
			// loop.
			List<RadioButtonWidget> list = (List) page.getRadioGroups().get(name);
			if (list != null) {
				for (RadioButtonWidget widget : list) {
					if (widget != this && button.isChecked()) {
						widget.getButton().setChecked(false);
					}

				}
			}
		}
	}

	public String getHtmlText() {
		return htmlText;
	}

	public void setOnChangeScript(String script) {
		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// A check re-runs applyChecked so same-named widgets are unchecked, then runs the
				// onchange script. An uncheck is validated only after clear() has set fireOnUncheck.
				if (isChecked) {
					applyChecked("true");
					if (StringUtils.isNotBlank(script)) {
						try {
							jsContext.evaluateString(RadioButtonWidget.this, script, "onchange", 0, null);
						} catch (Exception e) {
							ErrorDialogs.handleException(page, e);
						}
					}
				}
				if (fireOnUncheck && !isChecked) {
					isValid();
				}
			}
		});
	}

	public void setHtmlText(String htmlText) {
		this.htmlText = htmlText;
		button.setText(Html.fromHtml(htmlText));
	}

	public boolean isChecked() {
		return button.isChecked();
	}

	@Override
	protected View createComponentView() {
		button = new RadioButton(context);
		button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		button.setTextColor(Color.BLACK);
		return button;

	}

	@Override
	public String getValue() {
		return value;
	}

	public void applyValue(String value) {
		this.value = value;
	}

	public NameValuePair getPair() {
		// Returns null when the name is blank or the button is unchecked, so only a checked, named
		// button contributes a pair.
		if (StringUtils.isNotBlank(name)) {
			if (isChecked()) {
				return new BasicNameValuePair(name, getValue());
			}
		}
		return null;
	}

	@Override
	public boolean isValid() {
		// The listener validates the string "true" or "false", and with no listener the field
		// counts as valid.
		return changeListener != null ? changeListener.validate(button.isChecked() + "") : true;
	}

	@Override
	public void clear() {
		// This only arms validation on uncheck in the change listener and leaves the checked state
		// alone.
		fireOnUncheck = true;
	}

	public void setDisabled(String disabled) {
		// The comparison ignores case, and null or any other word enables the button.
		if ("true".equalsIgnoreCase(disabled) || "disabled".equalsIgnoreCase(disabled)) {
			this.disabled = true;
			button.setEnabled(false);

		} else {
			this.disabled = false;
			button.setEnabled(true);

		}

	}

	@Override
	public View getComponentView() {
		return button;
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void parseWidgetXmlNode(){
		// The initial checked state is applied before the onchange listener is attached, so
		// loading the node does not run the script.
		setHtmlText(LanguageManager.getInstance().translate(node.getText()));
		applyValue(node.attributeValue("value"));
		applyChecked(node.attributeValue("checked"));
		setDisabled(node.attributeValue("disabled"));
		setOnChangeScript(node.attributeValue("onchange"));
	}
	
	@Override
	protected void setComponentStyle(CssStyle style) {
		ColorUtils.applyLayoutStyle(button, style);

	}

}
