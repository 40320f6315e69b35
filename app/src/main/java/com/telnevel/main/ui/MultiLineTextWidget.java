/*
 * An always full-width multi-line text input whose editor is set up when the script constructor
 * runs, with minimum and maximum line counts taken from strings.
 */
package com.telnevel.main.ui;

import android.text.InputType;
import android.view.Gravity;

import org.apache.commons.lang.StringUtils;
import app.util.AppUtils;

public abstract class MultiLineTextWidget extends TextInputBase {
	private int minLines;
	private int maxLines;
	
	
	
	@Override
	public boolean isFillWidth() {
		return true;
	}

	public void setMinLines(String minLines) {
		// parseIntOrDefault falls back to 3; the value is also kept so configureEditor can apply
		// it again.
		this.minLines = AppUtils.parseIntOrDefault(minLines, 3);
		editText.setMinLines(this.minLines);
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
		configureEditor();
	}
	
	/**
	 * Switches the editor to multi-line text anchored at the top that wraps rather than scrolling
	 * sideways; minLines is still 0 if setMinLines has not been called yet.
	 */
	private void configureEditor() {
		editText.setMinLines(this.minLines);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editText.setGravity(Gravity.TOP | Gravity.TOP);
		editText.setSingleLine(false);
		editText.setHorizontallyScrolling(false);
	}
	
	
	public void setMaxLines(String spec) {
		if (StringUtils.isNotEmpty(spec)) {
			try {
				// Double.valueOf accepts decimals and truncates them, so "2.7" gives 2; an
				// unparseable value only prints the stack trace and leaves the old limit in place.
				int lines = Double.valueOf(spec).intValue();
				// Zero becomes 3, but negative counts pass through unchanged.
				if (lines == 0) {
					lines = 3;
				}
				editText.setMaxLines(lines);
				this.maxLines = lines;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		
		} else {
			// Empty or null input also falls back to 3 lines.
			editText.setMaxLines(3);
			this.maxLines = 3;
		}
	}

	public int getMinLines() {
		return minLines;
	}
	
	public int getMaxLines() {
		return maxLines;
	}
	

}
