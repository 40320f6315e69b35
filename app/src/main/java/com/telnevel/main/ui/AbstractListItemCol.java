/*
 * Forms one column cell of a list row: a container that fills the row height, whose width is
 * fixed, weighted or shared evenly, and whose content is left aligned with a vertical alignment
 * taken from the "valign" style property. When its style is applied, it asks its parent row to
 * re-lay its columns so the change shows across the row, but only if that parent is an
 * AlignedRowContainer or a JsListItem2.
 */
package com.telnevel.main.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsAbstractContainer;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractListItemCol extends JsAbstractContainer {

    /**
     * A null style or an empty valign leaves the current gravity untouched.
     */
    private void applyValignStyle(CssStyle style) {
        if (style != null) {
            String valign = style.getProperty("valign");
            if (StringUtils.isNotEmpty(valign)) {
                setVerticalAlign(valign);
            }
        }
    }

    /*
     * -1 表示列宽自动分配；大于 0 且小于 1.0 的值按权重分配；其他值作为固定宽度
     */
    public void setWidth(float width) {
        // Example: -1 gives full width with weight 1, so such columns split the leftover space
        // evenly; 0.3 gives zero width and weight 0.3; 120 becomes a fixed 120-pixel width with no
        // weight. Zero, 1.0 and negatives other than -1 all fall to the fixed branch.
        if (width == -1.0f) {// 静态分配
            container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));// 设置列宽自动分配
        } else if (width > 0 && width < 1.0f) {// 动态分配
            container.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, width));
        } else {
            container.setLayoutParams(new LinearLayout.LayoutParams((int) width,
                    LinearLayout.LayoutParams.MATCH_PARENT, 0f));
        }
    }

    public void setVerticalAlign(String align) {
        int valign;
        // Only "top" and "bottom" in any case are recognised; anything else, including null,
        // centres vertically, and horizontal alignment is always forced to left.
        if ("top".equalsIgnoreCase(align)) {
            valign = Gravity.TOP;
        } else if ("bottom".equalsIgnoreCase(align)) {
            valign = Gravity.BOTTOM;
        } else {
            valign = Gravity.CENTER_VERTICAL;
        }
        container.setGravity(Gravity.LEFT | valign);
    }

    @Override
    protected View createComponentView() {
        // Starts as an evenly weighted, full-size, left and vertically centred column, the same
        // result as setWidth(-1) with the default valign.
        LinearLayout layout = createContainer();
        layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));// 设置默认属性
        return layout;
    }

    @Override
    protected void setComponentStyle(CssStyle style) {
        applyValignStyle(style);// 1、应用 valign 样式设置
        // The parent re-applies column layout across its whole row so the changed column stays
        // consistent with its siblings; any other parent type gets no refresh.
        if (this.parent != null) {
            if (this.parent instanceof AlignedRowContainer) {
                ((AlignedRowContainer) this.parent).refreshStyle();
            } else if (this.parent instanceof JsListItem2) {
                ((JsListItem2) this.parent).refreshColumns();
            }
        }
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

}
