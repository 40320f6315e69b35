/*
 * Shows a list of labelled choices as an action-sheet dialog driven from script. Items are kept in
 * a list. show() turns their keys into the sheet's buttons, then builds and shows a fresh dialog.
 * Tapping a button fires a click that carries that item's value, and closing the dialog calls the
 * onclose handler with the user tag. The builder is created in jsConstructor, so setTitle and
 * setCancelText need that call first.
 */
package com.telnevel.main.ui;

import android.view.View;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.telnevel.main.javascript.JsWidget;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import app.util.JsBridgeHelper;

public abstract class ActionSheetWidget extends JsWidget {

	private AlertView.Builder builder;
	private String title;
	private String cancelText;
	private List<ValueWidget> items = new ArrayList<ValueWidget>();
	private Object tag;

	private AlertView alertView;

	private void initBuilder() {
		builder = new AlertView.Builder();
		builder.setContext(context);
		builder.setStyle(AlertView.Style.ActionSheet);
		builder.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(Object o, int position) {

				// A position outside the item list fires no click.
				if (position < 0 || position >= items.size())
					return;

				ValueWidget item = items.get(position);
				JsBridgeHelper.fireClick(ActionSheetWidget.this, item.getValue());

			}
		});
	}

	/**
	 * Labels follow the item order, so button position n maps back to items.get(n) in the click
	 * listener.
	 */
	private String[] getItemLabels() {
		List<String> labels = new ArrayList<String>();
		for (ValueWidget item : items) {
			labels.add(item.getKey());
		}
		return labels.toArray(new String[0]);
	}

	public List<ValueWidget> getItems() {
		return items;
	}

	public void addItem(ValueWidget item) {
		items.add(item);
	}

	public void setUserTag(Object tag) {
		this.tag = tag;
	}

	public void setTitle(String title) {
		this.title = title;
		builder.setTitle(title);
	}

	public void clearItems() {
		items.clear();
	}

	public void removeItem(ValueWidget item) {
		items.remove(item);
	}

	public void setCancelText(String cancelText) {
		// A null or empty text falls back to a fixed default label.
		this.cancelText = StringUtils.isEmpty(cancelText) ? "取消" : cancelText;
		builder.setCancelText(this.cancelText);
	}

	public void show() {
		builder.setOthers(getItemLabels());
		// A new dialog is built on every call, so it shows any items added since the last show.
		// dismiss() acts on this latest dialog.
		alertView = builder.build();
		alertView.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(Object o) {
                    JsBridgeHelper.callFunction(ActionSheetWidget.this, "onclose", tag, new Object[0]);
			}
		});
		alertView.show();
	}

	public void dismiss() {
		alertView.dismiss();
	}

	@Override
	protected void setWidgetStyle(CssStyle style) {

	}

	public Object getUserTag() {
		return tag;
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	public void jsConstructor() {

		super.jsConstructor();
		initBuilder();
	}
}
