/*
 * Holds a row of RadioItemWidget buttons inside a TintRadioGroup and exposes them as one form
 * field. The items list and the group's child views are kept in step by position: addItem appends
 * to both, removeItem drops the same index from both, and clearItems empties both. So an index
 * means the same item in either place. Selection is set from item values or indices, and the
 * submitted pair comes from the group's checked button id. Script handlers run on check and focus
 * changes, with their errors passed to ErrorDialogs.
 */
package com.telnevel.main.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.telnevel.main.view.TintRadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.mozilla.javascript.Function;
import app.util.ErrorDialogs;
import app.util.AppUtils;
import app.util.ColorUtils;

public abstract class RadioGroupWidget extends FormField {
	/**
	 * 自定义的一个radiogroup
	 */
	private TintRadioGroup group;

	/**
	 * Kept in the same order as the group's child views, so its positions are the indices used by
	 * checkItem, removeItem and getCheckedIndex.
	 */
	private List<RadioItemWidget> items = new ArrayList<RadioItemWidget>();

	private Object onFocusHandler, onBlurHandler;
	protected boolean disabled = false;

	/**
	 * A colour string that fails to parse is only printed, and the tint stays as it was.
	 */
	private void applyTintColorStyle(CssStyle style) {
		String tintColor = style.getProperty("tint-color");
		if (StringUtils.isNotEmpty(tintColor)) {
			try {
				group.setTintColor(ColorUtils.parseColor(tintColor));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	private void setDefaults() {
		applyDefaultCss();
	}

	private void applyDefaultCss() {
		setDefaultCss("margin", "2");

	}

	public List<RadioItemWidget> getItems() {
		return items;
	}

	/**
	 * Indices outside 0..size-1 are ignored, so for a list of three, 3 or -1 does nothing.
	 */
	public void checkItem(int idx) {
		if (idx > -1 && idx < items.size()) {
			RadioItemWidget item = items.get(idx);
			if (item != null) {
				item.setChecked("true");
			}
		}
	}

	public void setOnCheckedHandler(final Function handler) {
		getGroup().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				try {
					// The handler is called with the page as scope, this widget as this, and no
					// arguments.
					handler.call(jsContext, page, RadioGroupWidget.this, new Object[0]);
				} catch (Exception e) {
					ErrorDialogs.handleException(page, e);
				}
			}
		});
	}

	public void addItem(RadioItemWidget item) {
		items.add(item);
		
		 
		// The view is added at the end, matching its position in items, and the group is refreshed
		// after the change.
		group.addView(item.getButton());
		group.refresh();
	}

	public void setDisabled(String disabled) {
		if ("true".equalsIgnoreCase(disabled) || "disabled".equalsIgnoreCase(disabled)) {
			this.disabled = true;
			getGroup().setEnabled(false);
		} else {
			this.disabled = false;
			getGroup().setEnabled(true);
		}
		// Every item receives the same raw string, so items apply the same true/disabled test as
		// the group.
		for (RadioItemWidget item : items) {
			item.setDisabled(disabled);
		}
	}

	public void removeItem(int index) {
		if (index > -1 && index < items.size()) {
			// Removing at the same index from both keeps the list and the views aligned, and
			// out-of-range indices change nothing.
			items.remove(index);
			group.removeViewAt(index);
			group.refresh();

		}
	}

	public void setOnChangeScript(String onChangeScript) {
		// A blank script installs no listener and leaves any earlier one in place.
		if (StringUtils.isNotBlank(onChangeScript)) {

			final String script = onChangeScript;
			getGroup().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					try {
						jsContext.evaluateString(RadioGroupWidget.this, script, "onchange", 0, null);
					} catch (Exception e) {
						ErrorDialogs.handleException(page, e);
					}
				}
			});
		}
	}

	public boolean isDisabled() {
		return disabled;
	}

	public int getItemCount() {
		return items.size();
	}

	@Override
	protected View createComponentView() {
		group = new TintRadioGroup(context);
		// The group is full width and 35 dp tall, with items laid out horizontally.
		group.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPxInt(context, 35)));
		group.setOrientation(RadioGroup.HORIZONTAL);
		// Focus and blur handlers may be script strings or callbacks; other types are ignored.
		// Handler errors go to ErrorDialogs instead of propagating.
		group.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						if (onBlurHandler instanceof String) {
							jsContext.evaluateString(RadioGroupWidget.this, (String) onBlurHandler, "onblur", 0, null);

						} else if (onBlurHandler instanceof Function) {
							((Function) onBlurHandler).call(jsContext, page, RadioGroupWidget.this, new Object[0]);
						}
					} catch (Exception e) {
						ErrorDialogs.handleException(page, e);
					}
				}
				if (hasFocus) {
					try {
						if (onFocusHandler instanceof String) {
							jsContext.evaluateString(RadioGroupWidget.this, (String) onFocusHandler, "onfocus", 0, null);

						} else if (onFocusHandler instanceof Function) {
							((Function) onFocusHandler).call(jsContext, page, RadioGroupWidget.this, new Object[0]);
						}
					} catch (Exception e) {
						ErrorDialogs.handleException(page, e);
					}
				}

			}
		});

		return group;
	}

	@Override
	public void applyValue(String value) {
		// Checks only the first item whose value equals the argument. No match, or a null value,
		// leaves the selection unchanged.
		if (value == null)
			return;

		for (int i = 0; i < items.size(); i++) {
			RadioItemWidget item = items.get(i);
			if (value.equals(item.getValue())) {
				item.setChecked("true");
				break;
			}

		}
	}

	public NameValuePair getPair() {
		
		if (StringUtils.isNotBlank(name)) {
			for (RadioItemWidget item : items) {
				// Items are matched by their button's view id against the group's checked id, and
				// a blank name returns null.
				if (item.getButton().getId() == getGroup().getCheckedRadioButtonId()) {
					return new BasicNameValuePair(name, item.getValue());
				}
			}

		}
		return null;

	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void clear() {
		
	}

	@Override
	public View getView() {

		return super.getView();
	}



	@Override
	public void jsConstructor() {
		super.jsConstructor();
		// The default margin of 2 is registered after base construction.
		setDefaults();
	}

	/**
	 * 获取已选择的item
	 * 
	 * @return -1则没有选择，否则返回选择的item索引，从0开始
	 */

	public int getCheckedIndex() {
		// Scans the buttons in list order and returns the first checked one, for example 1 when
		// the second of three is checked.
		for (int i = 0; i < items.size(); i++) {
			RadioItemWidget item = items.get(i);
			if (item.isChecked()) {
				return i;
			}
		}
		return -1;
	}

	public void clearItems() {
		items.clear();
		group.removeAllViews();
		group.refresh();
	}

	public TintRadioGroup getGroup() {
		return group;
	}

	/**
	 * 设置组件的css样式，支持以下css style:<br>
	 * tint-color:颜色 <br>
	 * layout style<br>
	 * <br>
	 */
	@Override
	protected void setComponentStyle(CssStyle style) {
		// Group-level styles are applied first. Then each item's button gets tint, layout and
		// background, and finally the group's own tint colour is set through setTintColor.
		ColorUtils.applyTintColorStyle(getGroup(), style);
		ColorUtils.applyBackgroundStyle((View) getGroup(), style);
		for (RadioItemWidget item : items) {
			ColorUtils.applyTintColorStyle((View) item.getButton(), style);
			ColorUtils.applyLayoutStyle(item.getButton(), style);
			ColorUtils.applyBackgroundStyle((View) item.getButton(), style);

		}
		applyTintColorStyle(style);

	}

}
