/*
 * Turns a slider into a form field with a default range of 0 to 100 and exchanges its value as
 * decimal text. Focus changes run the script's blur, focus and click handlers. Each value change
 * passes back through applyValue before the change handler is called. The slider is built in
 * createComponentView, so the setters that touch it need the view first. Validation is delegated
 * to the change listener when one is set.
 */
package com.telnevel.main.ui;

import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.Slider;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import res.R;
import app.util.AppUtils;
import app.util.ColorUtils;
import app.util.JsBridgeHelper;

/**
 * Form field backed by a Slider slider, with its value exchanged as decimal text.
 */
public abstract class SeekBarWidget extends FormField {

	protected boolean disabled = false;
	/**
	 * Starts at Integer.MAX_VALUE while the slider itself starts at 100, so the two only agree
	 * after setMaxValue.
	 */
	private int maxValue = Integer.MAX_VALUE;
	protected boolean readonly = false;
	private Slider seekBar;
	private Object onFocusHandler;
	private Object onBlurHandler;
	private Object onChangeHandler;
	/**
	 * Off until clear() is called; after that, losing focus runs isValid.
	 */
	private boolean validateOnBlur;

	private void initialize() {

	}


	public void focusSeekBar() {
		seekBar.requestFocus();

	}

	@Override
	protected void setComponentStyle(CssStyle style) {
		applyTintColor(style);
	}

	public void setOnFocusHandler(Object onFocusHandler) {
		this.onFocusHandler = onFocusHandler;
	}

	public void setMaxValue(String maxValue) {
		// isNumeric accepts digits only, so negative or decimal text is ignored. Digit strings
		// beyond int range make Integer.valueOf throw.
		if (StringUtils.isNotEmpty(maxValue) && StringUtils.isNumeric(maxValue)) {
			this.maxValue = Integer.valueOf(maxValue);
			this.seekBar.setMax(this.maxValue);
		}
	}

	public void clearSeekBarFocus() {
		getSeekBar().clearFocus();
	}

	public void setOnBlurHandler(Object onBlurHandler) {
		this.onBlurHandler = onBlurHandler;
	}

	public void setDisabled(String disbaled) {
		// true or disabled disables the slider and false enables it. Any other value, null
		// included, leaves both the flag and the slider as they are.
		if ("true".equalsIgnoreCase(disbaled)
				|| "disabled".equalsIgnoreCase(disbaled)) {

			this.disabled = true;
			getSeekBar().setEnabled(false);

		} else if ("false".equalsIgnoreCase(disbaled)) {
			this.disabled = false;
			getSeekBar().setEnabled(true);
		}
	}

	public Object getOnFocusHandler() {
		return onFocusHandler;
	}

	public void setOnChangeHandler(Object onChangeHandler) {
		this.onChangeHandler = onChangeHandler;
	}

	public void setReadonly(String readonly) {
		// The slider is enabled only when the widget is not disabled and readonly is neither true
		// nor readonly. Otherwise it is disabled, and the readonly flag records only whether this
		// value asked for it. For example, with disabled set and readonly false, the slider stays
		// off and readonly becomes false.
		if (!disabled && !"true".equalsIgnoreCase(readonly)
				&& !"readonly".equalsIgnoreCase(readonly)) {

			this.readonly = false;
			getSeekBar().setEnabled(true);
		} else {

			this.readonly = "true".equalsIgnoreCase(readonly) || "readonly".equalsIgnoreCase(readonly);
			getSeekBar().setEnabled(false);
		}
	}

	@Override
	protected View createComponentView() {
		// The Slider is built with attributes parsed from R.xml.attributes.
		XmlResourceParser parser = page.getActivity().getResources()
				.getXml(R.xml.attributes);
		AttributeSet attrs = Xml.asAttributeSet(parser);
		seekBar = new Slider(context, attrs);
		seekBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		seekBar.setBackgroundColor(ColorUtils.parseColor("#448AFF"));
		seekBar.setMax(100);
		seekBar.setMin(0);
		seekBar.setPadding(AppUtils.dpToPxInt(context, 3), 0,
				AppUtils.dpToPxInt(context, 3), 0);
		seekBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean isFocused) {
				// On blur, validation runs first and then the blur handler. On focus, the focus
				// handler runs and then the click handler.
				if (!isFocused) {
					if (validateOnBlur)
						isValid();
				}

				if (!isFocused)
					JsBridgeHelper.callFunction(SeekBarWidget.this, "onblur",
							onBlurHandler, new Object[0]);
				if (isFocused) {
					JsBridgeHelper.callFunction(SeekBarWidget.this, "onfocus",
							onFocusHandler, new Object[0]);
					JsBridgeHelper.callFunction(SeekBarWidget.this, "onclick",
							onclick, new Object[0]);

				}

			}
		});

		seekBar.setOnValueChangedListener(new Slider.OnValueChangedListener() {

			@Override
			public void onValueChanged(int value) {
				// The new value passes through applyValue, which caps it at the slider's max,
				// before the script is told.
				applyValue(value + "");
				JsBridgeHelper.callFunction(SeekBarWidget.this, "onchange",
						onChangeHandler, new Object[0]);
			}
		});

		return seekBar;
	}

	@Override
	public String readValue() {
		String value = getSeekBar().getValue() + "";
		return StringUtils.isNotEmpty(value) ? value : "";
	}

	@Override
	public void applyValue(String value) {
		if (StringUtils.isNotEmpty(value)) {
			int val = AppUtils.parseInt(value);
			// Values above the max are clamped, so 150 with the default max of 100 becomes 100.
			// Lower values are passed on as parsed.
			val = val > seekBar.getMax() ? seekBar.getMax() : val;
			getSeekBar().setValue(val);
		}
	}

	@Override
	public NameValuePair getPair() {
		if (StringUtils.isBlank(name))
			return null;
		return new BasicNameValuePair(name, readValue());
	}

	@Override
	public boolean isValid() {
		// With no change listener, any value counts as valid.
		return changeListener != null ? changeListener.validate(readValue())
				: true;
	}

	@Override
	public void clear() {
		this.validateOnBlur = true;
	}

	public void setMinValue(String minValue) {
		// Uses the same digits-only check as setMaxValue. The minimum is set on the slider and not
		// kept in a field.
		if (StringUtils.isNotEmpty(minValue) && StringUtils.isNumeric(minValue)) {
			this.getSeekBar().setMin(Integer.valueOf(minValue));
		}
	}

	public void setShowNumber(String showNumber) {
		// Only true or shownumber, in any case, turn the number indicator on; anything else turns
		// it off.
		if ("true".equalsIgnoreCase(showNumber)
				|| "shownumber".equalsIgnoreCase(showNumber)) {
			seekBar.setShowNumberIndicator(true);
		} else {
			seekBar.setShowNumberIndicator(false);
		}
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
		initialize();
	}

	private void applyTintColor(CssStyle style) {
		String background = style.getProperty("tint-color");
		// A tint-color property sets the slider's background color. If parsing throws
		// NumberFormatException, the error is printed and the color is left as it was.
		if (StringUtils.isNotEmpty(background)) {

			try {
				seekBar.setBackgroundColor(
						ColorUtils.parseColor(background));

				// nudge the value back and forth so the slider redraws in the new color
				seekBar.setValue(seekBar.getValue() - 1);
				seekBar.setValue(seekBar.getValue() + 1);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	public Object getOnBlurHandler() {
		return onBlurHandler;
	}

	public Object getOnChangeHandler() {
		return onChangeHandler;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public Slider getSeekBar() {
		return seekBar;
	}
}
