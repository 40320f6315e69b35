/*
 * Maps the flexbox properties of an inline CSS style onto a FlexboxLayout, and keeps the children
 * list in step with that layout's child views. flexLayout is assigned only in createComponentView,
 * and the apply methods, addChild, removeChild and removeAllChildren all go through it, so that
 * method has to run first. setComponentStyle passes the style through five apply methods; each
 * reads one property and falls back to the CSS initial value. addChild fits a child's layout
 * params to flexbox and sets its flex-shrink. Whenever the layout attaches to a window, each
 * child's style is applied again through ColorUtils.
 */
package com.telnevel.main.ui;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.telnevel.main.javascript.JsComponent;
import app.util.AppUtils;
import app.util.ColorUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FlexContainer extends JsComponent implements ChildContainer2 {

    /**
     * Child widgets in insertion order. addChild appends to it, and the remove methods take
     * entries out together with their views.
     */
    public List<XmlWidget> children = new ArrayList<XmlWidget>();

    private FlexboxLayout flexLayout;

    /**
     * Matches flex-direction case-insensitively: "COLUMN" gives COLUMN, but "col" or a null value
     * matches nothing and leaves ROW.
     */
    private void applyFlexDirection(CssStyle inlineStyle) {
        String value = inlineStyle.getProperty("flex-direction");

        int flexDirection = FlexDirection.ROW;

        if ("row-reverse".equalsIgnoreCase(value)) {
            flexDirection = FlexDirection.ROW_REVERSE;
        } else if ("column".equalsIgnoreCase(value)) {
            flexDirection = FlexDirection.COLUMN;
        } else if ("column-reverse".equalsIgnoreCase(value)) {
            flexDirection = FlexDirection.COLUMN_REVERSE;
        }

        this.flexLayout.setFlexDirection(flexDirection);

    }

    /**
     * Only "wrap" and "wrap-reverse" change the default NOWRAP; any other value, null included,
     * keeps the items on one line.
     */
    private void applyFlexWrap(CssStyle inlineStyle) {
        String value = inlineStyle.getProperty("flex-wrap");

        int flexWrap = FlexWrap.NOWRAP;

        if ("wrap".equalsIgnoreCase(value)) {
            flexWrap = FlexWrap.WRAP;
        } else if ("wrap-reverse".equalsIgnoreCase(value)) {
            flexWrap = FlexWrap.WRAP_REVERSE;
        }

        this.flexLayout.setFlexWrap(flexWrap);
    }

    /**
     * Four CSS keywords are matched; any other value, such as "space-evenly", falls back to
     * FLEX_START.
     */
    private void applyJustifyContent(CssStyle inlineStyle) {
        String value = inlineStyle.getProperty("justify-content");
        int justifyContent = JustifyContent.FLEX_START;

        if ("flex-end".equalsIgnoreCase(value)) {
            justifyContent = JustifyContent.FLEX_END;
        } else if ("center".equalsIgnoreCase(value)) {
            justifyContent = JustifyContent.CENTER;
        } else if ("space-between".equalsIgnoreCase(value)) {
            justifyContent = JustifyContent.SPACE_BETWEEN;
        } else if ("space-around".equalsIgnoreCase(value)) {
            justifyContent = JustifyContent.SPACE_AROUND;
        }
        this.flexLayout.setJustifyContent(justifyContent);
    }

    /**
     * Defaults to STRETCH, so a style without align-items stretches children across the cross
     * axis, as CSS does.
     */
    private void applyAlignItems(CssStyle inlineStyle) {
        String value = inlineStyle.getProperty("align-items");
        int alignItems = AlignItems.STRETCH;

        if ("flex-start".equalsIgnoreCase(value)) {
            alignItems = AlignItems.FLEX_START;
        } else if ("flex-end".equalsIgnoreCase(value)) {
            alignItems = AlignItems.FLEX_END;
        } else if ("center".equalsIgnoreCase(value)) {
            alignItems = AlignItems.CENTER;
        } else if ("baseline".equalsIgnoreCase(value)) {
            alignItems = AlignItems.BASELINE;
        }

        this.flexLayout.setAlignItems(alignItems);
    }

    /**
     * Uses the same keyword matching as applyJustifyContent, but with STRETCH as the fallback. In
     * flexbox, align-content only has an effect once flex-wrap lets the items form more than one
     * line.
     */
    private void applyAlignContent(CssStyle inlineStyle) {
        String value = inlineStyle.getProperty("align-content");

        int alignContent = AlignContent.STRETCH;

        if ("flex-start".equalsIgnoreCase(value)) {
            alignContent = AlignContent.FLEX_START;
        } else if ("flex-end".equalsIgnoreCase(value)) {
            alignContent = AlignContent.FLEX_END;
        } else if ("center".equalsIgnoreCase(value)) {
            alignContent = AlignContent.CENTER;
        } else if ("space-between".equalsIgnoreCase(value)) {
            alignContent = AlignContent.SPACE_BETWEEN;
        } else if ("space-around".equalsIgnoreCase(value)) {
            alignContent = AlignContent.SPACE_AROUND;
        }

        this.flexLayout.setAlignContent(alignContent);
    }

    /**
     * Detaches every child: it clears the child's parent, removes its view from flexLayout and
     * drops it from children.
     */
    public void removeAllChildren() {
        Iterator<XmlWidget> it = children.iterator();
        while (it.hasNext()) {
            XmlWidget child = it.next();
            child.setParent(null);
            AppUtils.removeChildView(this.flexLayout, child);
            // Removing through the iterator shrinks the list during the loop without a
            // ConcurrentModificationException, which calling children.remove here would raise.
            it.remove();
        }
    }

    /**
     * Appends the child to both children and flexLayout; a null component is ignored without
     * error.
     */
    @Override
    public void addChild(XmlWidget component) {

        if (component != null) {
            ViewGroup.LayoutParams lp = component.getView().getLayoutParams();

            FlexboxLayout.LayoutParams flp = null;

            // Existing FlexboxLayout params are reused as they are. Params of another kind are
            // copied into new flexbox params, and absent params become wrap-content on both axes.
            if (lp instanceof FlexboxLayout.LayoutParams) {
                flp = (FlexboxLayout.LayoutParams) lp;
            } else {
                if (lp != null) {
                    flp = new FlexboxLayout.LayoutParams(lp);
                } else {
                    flp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }

            // flex-shrink is set only when this container's own style (not the child's) has no
            // flex-shrink. A fill-width child gets 1 so it can shrink to share the line; any other
            // child gets 0 and keeps its size. If that style has a value, the params keep whatever
            // shrink they already carried.
            if (component.isFillWidth()) {
                //项目的宽度会相应的收缩以便填充,并放置在 flex容器行上
                if (this.style == null || StringUtils.isEmpty(style.getProperty("flex-shrink"))) {
                    flp.setFlexShrink(1f);
                }
            } else {
                if (this.style == null || StringUtils.isEmpty(style.getProperty("flex-shrink"))) {
                    flp.setFlexShrink(0f);
                }
            }

            component.getView().setLayoutParams(flp);
            children.add(component);
            component.setParent(this);
            AppUtils.addChildView(this.flexLayout, component);
        }

    }

    /**
     * Undoes addChild. For a component that is not in children, the list stays unchanged, but its
     * parent is still cleared and removeChildView is still called.
     */
    public void removeChild(XmlWidget component) {
        children.remove(component);
        component.setParent(null);
        AppUtils.removeChildView(this.flexLayout, component);
    }

    /**
     * Compares by reference, so an equal but distinct widget is not found; an empty list gives
     * false.
     */
    public boolean containsChild(XmlWidget component) {
        boolean contains = false;

        for (XmlWidget child : children) {
            if (child == component) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    /**
     * Builds flexLayout and returns it as this component's view.
     */
    @Override
    protected View createComponentView() {
        flexLayout = new FlexboxLayout(context);

        // Each time the layout attaches to a window, every child that has a style gets it applied
        // again through applyAttachedStyle; children without a style are skipped. Detaching does
        // nothing.
        flexLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                for (XmlWidget child : children) {
                    if (child.getStyle() != null) {
                        ColorUtils.applyAttachedStyle(child.getView(), child.getStyle());
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        return flexLayout;
    }

    /**
     * Always true, so when this container is nested in another FlexContainer whose style lacks
     * flex-shrink, it gets a shrink of 1.
     */
    @Override
    public boolean isFillWidth() {
        return true;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    /**
     * Applies all five properties from the given style. A property the style lacks resets the
     * layout to its default instead of keeping an earlier value.
     */
    @Override
    protected void setComponentStyle(CssStyle inlineStyle) {
        this.applyFlexDirection(inlineStyle);
        this.applyFlexWrap(inlineStyle);
        this.applyJustifyContent(inlineStyle);
        this.applyAlignItems(inlineStyle);
        this.applyAlignContent(inlineStyle);
    }


}
