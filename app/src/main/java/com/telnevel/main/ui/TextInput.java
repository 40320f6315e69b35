/*
 * A form field wrapping a MaterialEditText. createComponentView builds the widget and wires
 * text-change and focus listeners, which forward events to script handlers through JsBridgeHelper.
 * parseWidgetXmlNode reads the node's attributes, each passed through LanguageManager.translate,
 * into the value, hint, limits, flags and handlers. setComponentStyle maps CSS-like properties
 * onto the widget. Every setter that touches editText needs createComponentView to have run first.
 * A failed isValid sets the invalid flag, and the next focus gain clears it and resets the
 * background.
 */
package com.telnevel.main.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import popup.InputPopup;
import app.util.JsBridgeHelper;
import app.util.AppUtils;
import app.util.LanguageManager;
import app.util.ColorUtils;

public abstract class TextInput extends FormField {

	protected MaterialEditText editText;
	
	/**
	 * Integer.MAX_VALUE means effectively no limit, and it is also the fallback setMaxLength
	 * passes when parsing fails.
	 */
	private int maxLength = Integer.MAX_VALUE;
	 
	/**
	 * Set by a failed isValid and cleared only in the focus-gain branch of the focus listener.
	 */
	private boolean invalid;
	
	private boolean readOnly = false;
	
	private boolean disabled = false;
	
	private boolean clearButton = false;
	
	/**
	 * The three handlers are opaque objects passed as-is to JsBridgeHelper.callFunction. When
	 * parseWidgetXmlNode sets them they are translated attribute strings.
	 */
	private Object onFocusHandler;
	
	private Object onBlurHandler;
	
	private Object onChangeHandler;
	
	/**
	 * False until clear() is called. After that, each loss of focus runs isValid.
	 */
	private boolean validateOnBlur;
	
	private void applyPlaceholderColor(CssStyle style){
		String cssValue = style.getProperty("placeholder-color");
		if(StringUtils.isNotEmpty(cssValue)){
			try {
				// A malformed colour is caught and printed, and the hint colour stays as it was.
				editText.setMetHintTextColor(ColorUtils.parseColor(cssValue));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Reads "normal,focus". For "#999999,#448AFF" the base colour is #999999 and the primary
	 * colour is #448AFF. StringTokenizer skips empty tokens, so ",#448AFF" sets only the base
	 * colour, to #448AFF.
	 */
	private void applyTintColor(CssStyle style){
		String cssValue = style.getProperty("tint-color");
		if(StringUtils.isNotEmpty(cssValue)){
			StringTokenizer tk = new StringTokenizer(cssValue ,",");
			String normalColor = null , focusColor = null;
			if(tk.hasMoreTokens()){
				normalColor = tk.nextToken();
			}
			if(tk.hasMoreTokens()){
				focusColor = tk.nextToken();
			}
			
			if(StringUtils.isNotEmpty(normalColor)){
				editText.setBaseColor(ColorUtils.parseColor(normalColor));
			}
			if(StringUtils.isNotEmpty(focusColor)){
				editText.setPrimaryColor(ColorUtils.parseColor(focusColor));
			}
		}
	}
	
	private void applyBorderAndBackground(CssStyle style){
		
		String cssValue = style.getProperty("border");
		if (cssValue != null) {
			// Any border value beginning with '0', such as "0" or "0px", hides the underline.
			if(cssValue.charAt(0) == '0'){
				editText.setHideUnderline(true);
			}
		}
		
		cssValue = style.getProperty("background");
		if(StringUtils.isNotEmpty(cssValue)){
			StringTokenizer tk = new StringTokenizer(cssValue , ",");
		
			String normalBackground = null;
			if(tk.hasMoreTokens()){
				normalBackground = tk.nextToken();
			}
			// A first background token of "null", in any case and with surrounding spaces allowed,
			// also hides the underline. For example "null,#fff" does so.
			if(StringUtils.isNotEmpty(normalBackground) && "null".equalsIgnoreCase(normalBackground.trim())){
				editText.setHideUnderline(true);
			}
		}
		
	}
	
	public String getHint() {
		// String.valueOf turns a missing hint into the text "null" instead of returning null.
		return String.valueOf(this.editText.getHint());
	}
	
	public void setSelection(int start){
		this.editText.setSelection(start);
	}
	
	/**
	 * Edits the Editable in place, so the TextWatcher fires and the onchange handler runs.
	 */
	public void deleteText(int start  , int end){
		this.editText.getText().delete(start, end);
	}
	
	public void insertText(int start , String text){
		this.editText.getText().insert(start, text);
	}
	
	public void setOnFocus(Object onFocusHandler) {
		this.onFocusHandler = onFocusHandler;
	}

	public void setHint(String hint) {
		this.editText.setHint(hint);
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setOnBlur(Object onBlurHandler) {
		this.onBlurHandler = onBlurHandler;
	}

	/**
	 * Replaces every existing input filter with a single LengthFilter.
	 */
	public void setMaxLength(String maxLength) {
		this.maxLength = AppUtils.parseIntOrDefault(maxLength, Integer.MAX_VALUE);
		this.editText
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.maxLength) });
	}

	public void setOnChange(Object onChangeHandler) {
		this.onChangeHandler = onChangeHandler;
	}

	public void setReadOnly(String readOnly) {
		// Boolean.parseBoolean is true only for "true" in any case. Null or any other string makes
		// the field editable again.
		this.readOnly = Boolean.parseBoolean(readOnly);
		if (this.readOnly) {
			this.editText.setFocusable(false);
		} else {
			this.editText.setFocusableInTouchMode(true);
			this.editText.setFocusable(true);
		}

	}
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	protected View createComponentView(){
		this.editText = new MaterialEditText(context);
		// Weight 1.0 lets the field take the remaining width in a horizontal LinearLayout.
		this.editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		this.editText.setMaxLines(1);
		this.editText.setEllipsize(TextUtils.TruncateAt.END);
		// The default focus colour. A tint-color style applied later overrides it.
		this.editText.setPrimaryColor(ColorUtils.parseColor("#448AFF"));
		this.editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change, including programmatic ones from applyValue, setText,
				// insertText and deleteText, and passes the current text.
				JsBridgeHelper.callFunction(TextInput.this, "onchange", TextInput.this.onChangeHandler, new Object[]{s});
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
		this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 
				// On blur, validation runs before the onblur handler, so the handler sees the
				// invalid flag already updated.
				if (!hasFocus && TextInput.this.validateOnBlur) {
					TextInput.this.isValid();
				}

				JsBridgeHelper.callFunction(TextInput.this, hasFocus?"onfocus":"onblur", hasFocus ? TextInput.this.onFocusHandler : TextInput.this.onBlurHandler, new Object[0]);
				
				if (hasFocus) {
					if (TextInput.this.invalid) {
						// Restores the platform edit_text background when the user returns to a
						// field that failed validation.
						TextInput.this.editText
								.setBackgroundResource(android.R.drawable.edit_text);
						TextInput.this.invalid = false;
					}
				}

			}

		});
		
		return this.editText;
	}
	
	@Override
	public String getValue() {
		String displayValue = this.editText.getText().toString();
		return StringUtils.isNotEmpty(displayValue) ? displayValue : "";
	}
	
	@Override
	public void applyValue(String value) {
		// Clears and appends on the existing Editable. This fires onTextChanged, so the onchange
		// handler runs.
		Editable text = this.getEditText().getEditableText();
		text.clear();
		text.append(value);

	}
	
	@Override
	public NameValuePair getPair() {

		// Unnamed fields produce no pair. A named field with empty text submits "".
		if (StringUtils.isBlank(name)) {
			return null;
		}

		return new BasicNameValuePair(name,getValue());
	}
	
	@Override
	public boolean isValid() {
		boolean valid = true;
		if (changeListener != null) {
			valid = changeListener.validate(getValue());
		}

		// A successful check does not reset invalid. Only the next focus gain does.
		if (!valid) {
			this.invalid = true;
		}
		return valid;
	}
	@Override
	public void clear() {
		// Does not erase the text. It only turns on validation when focus is lost.
		this.validateOnBlur = true;

	}
	public void setDisabled(String disabled) {
		this.disabled = Boolean.parseBoolean(disabled);
		if (this.disabled) {
			this.editText.setEnabled(false);
		} else {
			this.editText.setEnabled(true);
		}
	}
	public void setClearButton(String clearButton) {
		this.clearButton = Boolean.parseBoolean(clearButton);
		this.editText.setShowClearButton(this.clearButton);
	}

	public void setText(String text) {
		this.editText.setText(text);
	}
	@Override
	public boolean isFillWidth() {
		return true;
	}
	
	public boolean isDisabled() {
		return disabled;
	}

	
	public boolean isClearButton() {
		return clearButton;
	}

	public Object getOnFocus() {
		return onFocusHandler;
	}

	public Object getOnBlur() {
		return onBlurHandler;
	}

	public Object getOnChange() {
		return onChangeHandler;
	}
	
	public void requestFocus(){
		this.editText.requestFocus();
	}

	@Override
	public void parseWidgetXmlNode() {
		// The value attribute wins over the node's body text. If a text attribute is present, it
		// is applied last through setText and replaces that value.
		applyValue(StringUtils.isEmpty(this.node.attributeValue("value")) ? LanguageManager.getInstance().translate(this.node.getText())
				: this.node.attributeValue("value"));

		setHint(LanguageManager.getInstance().translate(this.node.attributeValue("placeholder")));
		setMaxLength(LanguageManager.getInstance()
				.translate(this.node.attributeValue("maxlength")));
		setReadOnly(LanguageManager.getInstance()
				.translate(this.node.attributeValue("readonly")));
		setDisabled(LanguageManager.getInstance().translate(this.node
				.attributeValue("disabled")));
		setClearButton(LanguageManager.getInstance().translate(this.node
				.attributeValue("clearButton")));

		setOnFocus(LanguageManager.getInstance().translate(this.node
				.attributeValue("onfocus")));

		setOnBlur(LanguageManager.getInstance().translate(this.node
				.attributeValue("onblur")));

		setOnChange(LanguageManager.getInstance().translate(this.node
				.attributeValue("onchange")));
		if (this.node.attributeValue("text") != null) {
			setText(LanguageManager.getInstance().translate(this.node
					.attributeValue("text")));
		}
	}

	public void clearFocus(){
		this.editText.clearFocus();
	}
	
	public void showPopup(){
		InputPopup inputPopup = new InputPopup(this.context);
		inputPopup.showFor(editText);
	}

	public EditText getEditText() {
		return editText;
	}
	
	@Override
	public void setComponentStyle(CssStyle style) {
		
		// The generic view, text and input styles go first. The placeholder, tint and
		// border/background rules run after them, so they have the final say on the properties
		// they set.
		ColorUtils.applyViewStyle((View) this.getEditText(), style);
		ColorUtils.applyTextStyle(this.getEditText(), style);
		ColorUtils.applyInputStyle(this.getEditText(), style);
		this.applyPlaceholderColor(style);
		this.applyTintColor(style);
		this.applyBorderAndBackground(style);
	}
	
	public void disableKeyboard(){
		// TYPE_NULL stops the soft keyboard from opening for this field.
		this.editText.setInputType(InputType.TYPE_NULL);
	}
	
	public int getSelectionStart(){
		return this.editText.getSelectionStart(); 
	}
}
