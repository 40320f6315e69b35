/*
 * A search field built from two layers of R.layout.searchlayout: an idle box (searchBox) with a
 * keyword field and tips, and the real input area (searchBoxContainer) with searchEditText and a
 * clear button. Tapping the keyword field fires the search-click handler, focuses the real input
 * and slides the tip. When that animation ends it hides the idle box and forces the soft keyboard
 * up. Focus, blur, text changes and the keyboard's search action are sent to script handlers
 * through JsBridgeHelper. Validation waits until clear() arms it, and the next loss of focus then
 * runs isValid.
 */
package com.telnevel.main.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.mozilla.javascript.Function;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import app.util.JsBridgeHelper;
import res.R;
import app.util.ColorUtils;

public class SearchInput extends FormField {

	/**
	 * The three handler fields accept a Rhino Function or a script string, through the overloaded
	 * setters below.
	 */
	private Object onFocusHandler;
	private Object onBlurHandler;
	private Object onChangeHandler;
	/**
	 * Set by a failed isValid; cleared, and the background reset, the next time the input gains
	 * focus.
	 */
	private boolean invalid;
	/**
	 * Set only by clear() and not reset in this class, so once armed every later blur runs
	 * isValid.
	 */
	private boolean pendingValidation;
	/**
	 * Kept so that a blur can restore the hint that the expand animation blanks.
	 */
	private String hintText;
	private int maxLength = Integer.MAX_VALUE;
	private EditText searchEditText;
	private ImageButton clearButton;
	private boolean readOnly = false;
	private boolean disabled = false;
	private RelativeLayout rootLayout;
	private String readonlyValue;
	private String disabledValue;

	private EditText keywordEditText;
	private RelativeLayout searchBox;
	private TextView searchTipsTwo;
	private TextView searchTips;
	/**
	 * True until the keyword field is first tapped; after that, each focus gain also calls
	 * performClick, which fires onsearchclick again through the click listener.
	 */
	private boolean suppressFocusClick = true;
	private RelativeLayout searchBoxContainer;
	private String currentValue;
	private Object onSearchClickHandler;

	@Override
	protected void setComponentStyle(CssStyle css) {
		ColorUtils.applyTextStyle(searchTips, css);
		ColorUtils.applyTextStyle(searchTipsTwo, css);
		ColorUtils.applyTextStyle(searchEditText, css);
		ColorUtils.applyTextStyle(keywordEditText, css);
		ColorUtils.applyViewStyle(keywordEditText, css);
		ColorUtils.applyViewStyle(searchEditText, css);
		applyTintColor(css);
	}

	private void applyTintColor(CssStyle css) {
		// A "tint-color" value colours both the idle box and the input container. If parsing
		// throws NumberFormatException, the trace is printed and both backgrounds stay as they
		// were.
		String tintColor = css.getProperty("tint-color");
		if (StringUtils.isNotBlank(tintColor)) {
			try {
				searchBox.setBackgroundColor(ColorUtils
						.parseColor(tintColor));
				searchBoxContainer.setBackgroundColor(ColorUtils
						.parseColor(tintColor));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}


	private void setupSearchInput() {
		onInitialize();
	}

	private void onInitialize() {
	}

	@Override
	protected View createComponentView() {
		// The cast means the component's context has to be an Activity, or a ClassCastException is
		// thrown here.
		rootLayout = (RelativeLayout) ((Activity) context).getLayoutInflater()
				.inflate(R.layout.searchlayout, null);
		searchBox = (RelativeLayout) rootLayout
				.findViewById(R.id.search_box);
		keywordEditText = (EditText) searchBox
				.findViewById(R.id.et_search_keyword);
		searchTips = (TextView) searchBox
				.findViewById(R.id.tv_search_tips);
		searchTipsTwo = (TextView) searchBox
				.findViewById(R.id.tv_search_tips_two);
		searchBoxContainer = (RelativeLayout) rootLayout
				.findViewById(R.id.searchbox);
		searchEditText = (EditText) searchBoxContainer
				.findViewById(R.id.search_src_text);
		clearButton = (ImageButton) searchBoxContainer
				.findViewById(R.id.ib_clear_text);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the input and brings the idle box back.
				searchEditText.setText("");
				searchBox.setVisibility(View.VISIBLE);
			}
		});

		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On blur, pending validation runs before the onblur handler, so the handler is
				// called after the invalid flag has been updated.
				if (!hasFocus) {
					if (pendingValidation) {
						isValid();
					}
				}
				if (!hasFocus) {
					searchEditText.setHint(hintText);
					JsBridgeHelper.callFunction(SearchInput.this,
							"onblur", onBlurHandler);
				}
				// After a failed validation, the next focus gain restores the platform's default
				// edit-text background.
				if (hasFocus && invalid) {
					searchEditText
							.setBackgroundResource(android.R.drawable.edit_text);
					invalid = false;
				}
				if (hasFocus) {
					// Before the keyword field has been tapped, a focus gain fires only onfocus,
					// not the click handler.
					if (suppressFocusClick == true) {
					} else {
						searchEditText.performClick();
					}
					JsBridgeHelper.callFunction(SearchInput.this,
							"onfocus", onFocusHandler);
				}
			}

		});
		searchEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JsBridgeHelper.callFunction(SearchInput.this,
						"onsearchclick", onSearchClickHandler);
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires for every edit, including programmatic ones from applyValue and the clear
				// button.
				JsBridgeHelper.callFunction(SearchInput.this,
						"onchange", onChangeHandler);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = searchEditText.getText().toString();
				// The clear button shows for any non-empty text and is INVISIBLE, so it keeps its
				// layout space, when the text is empty.
				boolean hasText = text.length() >= 1 ? true : false;
				updateClearButton(hasText);
			}
		});
		keywordEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JsBridgeHelper.callFunction(SearchInput.this,
						"onsearchclick", onSearchClickHandler);
				searchEditText.requestFocus();
				suppressFocusClick = false;
				// 25 dp is converted to pixels, and the tip is animated to that absolute x
				// position, not moved by that amount.
				int moveDistance = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 25, context
								.getResources().getDisplayMetrics());
				ObjectAnimator tipAnim = ObjectAnimator.ofFloat(searchTips,
						"x", moveDistance);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.setDuration(1000);
				animatorSet.playTogether(tipAnim);
				animatorSet.start();
				// Adding the listener after start() still catches the end, which arrives on a
				// later animation frame.
				animatorSet.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(
							com.nineoldandroids.animation.Animator animation) {
						// Once the slide finishes, the idle box is removed from layout, the
						// keyboard is forced up and the hint is blanked until the next blur.
						searchBox.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager) searchEditText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(searchEditText,
								InputMethodManager.SHOW_FORCED);
						searchEditText.setHint("");
					}

				});
			}
		});
		return rootLayout;
	}

	public String getHint() {
		// String.valueOf turns a missing hint into the text "null".
		return String.valueOf(searchEditText.getHint());
	}

	public void setOnChange(Function fn) {
		// Unlike setOnFocus and setOnBlur, a null here clears the handler.
		onChangeHandler = fn;
	}

	public void setOnFocus(Function fn) {
		// A null Function is ignored, so an earlier handler stays in place.
		if (fn != null) {
			onFocusHandler = fn;
		}
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setOnBlur(Function fn) {
		if (fn != null) {
			onBlurHandler = fn;
		}
	}

	public void setMaxLength(String maxLength) {
		// Only digit-only strings are accepted; "-1" and "12a" are ignored. "20" installs a
		// 20-character LengthFilter in place of any other filters. A digit string beyond the int
		// range makes Integer.valueOf throw NumberFormatException.
		if (StringUtils.isNotEmpty(maxLength) && StringUtils.isNumeric(maxLength)) {
			this.maxLength = Integer.valueOf(maxLength);
			searchEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					this.maxLength) });
		}
	}

	protected void updateClearButton(boolean showButton) {

		clearButton.setVisibility(showButton ? View.VISIBLE : View.INVISIBLE);

	}

	@Override
	public String readValue() {
		return searchEditText.getText().toString();
	}

	@Override
	public void applyValue(String value) {
		// True for every non-null value, "" included; null is ignored. The field switches to its
		// expanded state first, with the second tip shown and the idle box hidden, and then the
		// text is set, which fires onchange.
		if (StringUtils.isNotEmpty(value) || "".equals(value)) {
			currentValue = value;
			searchTipsTwo.setVisibility(View.VISIBLE);
			searchTips.setVisibility(View.GONE);
			searchBox.setVisibility(View.GONE);
			searchEditText.setText(value);

		}
	}

	public void setHint(String hint) {
		hintText = hint;
		// hintText is stored even for null, but the views change only for non-blank text or
		// exactly ""; a value such as "  " is stored but not shown.
		if (StringUtils.isNotBlank(hint) || "".equals(hint)) {
			searchEditText.setHint(hint);
			searchTips.setHint(hint);
			searchTipsTwo.setHint(hint);
		}
	}

	@Override
	public NameValuePair getPair() {
		// Returns null when the field has no name; otherwise the name paired with the current
		// text.
		if (StringUtils.isBlank(name)) {
			return null;
		} else {
			return new BasicNameValuePair(name, readValue());
		}
	}

	/**
	 * You can override in subclass to perform customized validation
	 */
	@Override
	public boolean isValid() {
		boolean valid = true;
		// With no changeListener, every value is valid; a failure here only sets the invalid flag,
		// which the focus listener acts on.
		if (changeListener != null) {
			valid = changeListener.validate(readValue());
		}
		if (!valid) {
			invalid = true;
		}
		return valid;
	}

	public boolean isReadonly() {
		return readOnly;
	}

	@Override
	public void clear() {
		// The text is left as it is; the only effect is that validation runs on the next blur.
		pendingValidation = true;
	}

	public void setReadonly(String readonly) {
		readonlyValue = readonly;
		// Only "true" or "readonly", ignoring case, makes the field read-only; any other value,
		// null included, makes it focusable again. The raw string is kept in readonlyValue.
		if ("true".equalsIgnoreCase(readonly)
				|| "readonly".equalsIgnoreCase(readonly)) {
			readOnly = true;
			searchEditText.setFocusable(false);
		} else {
			readOnly = false;
			searchEditText.setFocusable(true);
		}
	}

	public void setDisabled(String disabled) {
		disabledValue = disabled;
		// Same rule as setReadonly, with "true" or "disabled"; the raw string is kept in
		// disabledValue.
		if ("true".equalsIgnoreCase(disabled)
				|| "disabled".equalsIgnoreCase(disabled)) {
			this.disabled = true;
			searchEditText.setEnabled(false);
		} else {
			this.disabled = false;
			searchEditText.setEnabled(true);
		}
	}

	public void setOnSearchClick(final Object handler) {
		onSearchClickHandler = handler;
		searchEditText.setFocusable(true);
		// On the keyboard's search action the keyboard is hidden and the action consumed. A
		// handler set through setOnclick is called in preference to this one; other actions return
		// false and are left to the default handling.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent keyEvent) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) searchEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							searchEditText.getWindowToken(), 0);
					if (onclick != null) {
						JsBridgeHelper.callFunction(
								SearchInput.this, "onclick", onclick);
					} else {
						JsBridgeHelper.callFunction(
								SearchInput.this, "onsearchclick", handler);
					}
					result = true;
				}
				return result;
			}
		});
	}

	public void setOnFocus(String script) {
		// Empty scripts are ignored, so an earlier handler stays; setOnChange(String) below stores
		// any value as it is.
		if (StringUtils.isNotEmpty(script)) {
			onFocusHandler = script;
		}
	}

	public void setOnBlur(String script) {
		if (StringUtils.isNotEmpty(script)) {
			onBlurHandler = script;
		}
	}

	public void setOnChange(String script) {
		onChangeHandler = script;
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
		setupSearchInput();
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void focus() {
		searchEditText.requestFocus();
	}

	public void unfocus() {
		searchEditText.clearFocus();
	}

	@Override
	public void setOnclick(Object onclick) {
		// Stored in the inherited onclick field, which the search action checks before
		// onSearchClickHandler.
		this.onclick = onclick;
		searchEditText.setFocusable(true);
	}
}
