package com.telralor;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Contract for a menu driven by one button: open, close and switchState change its state, and each
 * item view is added with its own click listener.
 */
public interface PathMenuIF {

	void open();

	void close();
	
	void closeHint();

	/**
	 * 打开或者关闭
	 */
	void switchState();

	/**
	 * @param hintSrc 图标
	 */
	void setHintSrc(Drawable hintSrc);

	/**
	 * @param bg 按钮背景
	 */
	void setButtonBackground(Drawable bg);

	/**
	 * @param position 设置Menu布局模式
	 */
	void setPosition(String position);

	/**
	 * @return 按钮布局
	 */
	FrameLayout getButtonLayout();

	/**
	 * @param offsetX the offsetX to set
	 */
	void setOffsetX(int offsetX);

	/**
	 * @param offsetY the offsetY to set
	 */
	void setOffsetY(int offsetY);

	/**
	 * @param drawable inner image
	 * @param onClickListener listener
	 */
	void addItem(View drawable, View.OnClickListener onClickListener);

	void removeItem(View drawable);

}
