/*
 * Turns a form field into a push button whose text is its value. Tapping it fires the click
 * handler and then submits the owning form, if there is one. For form data it gives its name
 * paired with its current text, and it always passes validation.
 */
package com.telnevel.main.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.util.ColorUtils;
import app.util.JsBridgeHelper;

public abstract class ButtonWidget extends FormField {

	private Button button;
	private boolean disabled = false;

	private void initialize() {
		applyDefaultStyle();
	}

	private void applyDefaultStyle() {
		// The default text size of 16 is set when the script constructor runs.
		setDefaultStyle("font-size:16");
	}


	@Override
	protected void setComponentStyle(CssStyle style) {
		ColorUtils.applyBackgroundStyle((View) button, style);
		ColorUtils.applyMarginStyle(button, style);
		ColorUtils.applyViewStyle((View) button, style);
	}

	public void setDisabled(String disabled) {
		// Only true or disabled, in any case, disable the view. Any other value, null included,
		// enables it.
		if ("true".equalsIgnoreCase(disabled)
				|| "disabled".equalsIgnoreCase(disabled)) {
			this.disabled = true;
			getComponentView().setEnabled(false);
		} else {
			this.disabled = false;
			getComponentView().setEnabled(true);
		}
	}

	public boolean isDisabled() {
		return disabled;
	}

	@Override
	public void setOnclick(final Object onclick) {

		// Each call replaces the previous listener, so only the latest handler fires.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JsBridgeHelper.fireClick((XmlWidget) ButtonWidget.this, onclick);

				if (form != null)
					form.submit();

			}
		});
	}

	@Override
	protected View createComponentView() {
		button = new Button(context);
		button.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}

	@Override
	public String readValue() {
		return button.getText().toString();
	}

	@Override
	public void applyValue(String value) {
		button.setText(value);
	}

	@Override
	public NameValuePair getPair() {
		// A blank name yields null instead of a pair.
		if (StringUtils.isBlank(name))
			return null;
		return new BasicNameValuePair(name, readValue());
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void clear() {
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
		initialize();

	}


}
