/*
 * Anything that can supply an Android View for placement in a layout.
 */
package com.telnevel.main.ui;

import android.view.View;

public interface ViewProvider {
	View getView();
}
