/*
 * Represents one choice in a RadioGroupWidget as an inflated RadioButton, created in jsConstructor
 * after base setup, so every accessor needs that to have run first. Keeps a value string for form
 * submission separate from the displayed text, and turns checked and disabled strings into button
 * state.
 */
package com.telnevel.main.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import res.R;

import app.util.ColorUtils;

public abstract class RadioItemWidget extends XmlWidget {
	private RadioButton button;
	private RadioGroupWidget group;
	private String value;
	protected boolean disabled = false;
	
	

	private void initButton() {
		button = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radio_item, null);
		button.setGravity(Gravity.CENTER);
		// A weight of 1.0 lets the items share spare width in the row, and a text size of 18 is in
		// scaled pixels.
		button.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
		button.setTextSize(18.0f);
		onButtonReady();
		
	}
	
	private void onButtonReady(){

	}

	public RadioButton getButton() {
		return button;
	}


	public void setGroup(RadioGroupWidget group) {
		this.group = group;

	}

	public void setText(String text) {
		button.setText(text);
	}

	public String getText() {
		return String.valueOf(button.getText());
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	public void setChecked(String checked){
		// Only true or checked, in any case, checks the button, and null or any other value
		// unchecks it.
		if ("true".equalsIgnoreCase(checked)
				|| "checked".equalsIgnoreCase(checked)) {
			button.setChecked(true);
		} else
			button.setChecked(false);
	}
	public void setDisabled(String disabled) {
		if ("true".equalsIgnoreCase(disabled) || "disabled".equalsIgnoreCase(disabled)) {
			this.disabled = true;
			button.setEnabled(false);

		} else {
			this.disabled = false;
			button.setEnabled(true);

		}

	}

	public boolean isChecked() {
		return button.isChecked();
	}

	@Override
	public View getView() {
		return button;
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
		// The button is inflated only after base construction, and getView returns it, so it must
		// exist before a parent asks for the view.
		initButton();
	}

	@Override
	protected void setWidgetStyle(CssStyle style) {
		ColorUtils.applyBackgroundStyle(button, style);

		ColorUtils.applyTintColorStyle(button, style);
		ColorUtils.applyTextStyle(button, style);

	}
}
