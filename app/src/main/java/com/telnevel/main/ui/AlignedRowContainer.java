/*
 * Lays out a full-width row with up to three columns (left, center, right) inside a
 * RelativeLayout, plus a horizontal strip for list-item columns. addChild sends each widget to a
 * column by its align property, records it, and then reapplies vertical alignment to every column
 * from the row's valign style. createComponentView must run first, because every add and clear
 * uses rootLayout; it also lifts that root above the soft keyboard when keyboardShift is "true".
 * clear removes all views, unregisters the recorded widgets from the page and the current form,
 * and drops the columns so later adds rebuild them.
 */
package com.telnevel.main.ui;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.AppUtils;
import app.util.ColorUtils;
import app.util.KeyboardWatcher;

import res.R;

import com.telnevel.main.javascript.JsComponent;

import java.util.ArrayList;
import java.util.List;

public abstract class AlignedRowContainer extends JsComponent implements ChildContainer2 {
    /**
     * Root view built by createComponentView; it carries LinearLayout.LayoutParams, which
     * applyAlignment relies on when it casts them in the bottom case.
     */
    private RelativeLayout rootLayout;
    /**
     * Column layouts are created lazily on their first widget and set to null by clear, so any of
     * them may be null at any time.
     */
    private LinearLayout leftLayout;
    private LinearLayout centerLayout;
    private LinearLayout rightLayout;
    /**
     * Horizontal strip that holds AbstractListItemCol views; the first addElement creates it and
     * clear drops it.
     */
    private LinearLayout auxLayout;
    /**
     * Records every widget passed to a column, including ones whose view was null or already
     * placed elsewhere, so clear can unregister all of them.
     */
    private List<XmlWidget> leftWidgets = new ArrayList<>();
    private List<XmlWidget> centerWidgets = new ArrayList<>();
    private List<XmlWidget> rightWidgets = new ArrayList<>();
    private List<AbstractListItemCol> elements = new ArrayList<>();
    /**
     * Compared case-insensitively with "true" each time the keyboard appears, so a change takes
     * effect on the next show.
     */
    private String keyboardShift;

    /**
     * Positions the columns by the valign property: "top" pins them to the parent's top, "bottom"
     * pins them to its bottom, and anything else, including a null style, centers them vertically.
     * In every case the left column spans the full width while center and right wrap their
     * content. Columns that were never created are skipped.
     */
    private void applyAlignment(CssStyle style) {
        if (style != null && "top".equalsIgnoreCase(style.getProperty("valign"))) {
            if (leftLayout != null) {
                leftLayout.setGravity(Gravity.TOP | Gravity.LEFT);
                RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                leftLayout.setLayoutParams(leftLayoutParams);
            }
            if (centerLayout != null) {
                centerLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                centerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                centerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                centerLayout.setLayoutParams(centerLayoutParams);
            }
            if (rightLayout != null) {
                rightLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
                RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                rightLayout.setLayoutParams(rightLayoutParams);
            }
        } else if (style != null && "bottom".equalsIgnoreCase(style.getProperty("valign"))) {
            // In the bottom case each column is measured with unspecified specs (w is a measure
            // spec, not a width) to get its natural height, and h keeps the tallest. For example,
            // heights 40, 60 and 0 give 60.
            int h = 0;
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int hspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            if (leftLayout != null) {
                leftLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                leftLayout.setLayoutParams(leftLayoutParams);
                leftLayout.measure(w, hspec);

                if (leftLayout.getMeasuredHeight() > 0) {
                    h = leftLayout.getMeasuredHeight();
                }
            }
            if (centerLayout != null) {
                centerLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                centerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                centerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                centerLayout.setLayoutParams(centerLayoutParams);
                centerLayout.measure(w, hspec);
                if (centerLayout.getMeasuredHeight() > h) {
                    h = centerLayout.getMeasuredHeight();
                }
            }
            if (rightLayout != null) {
                rightLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                rightLayout.setLayoutParams(rightLayoutParams);
                rightLayout.measure(w, hspec);

                if (rightLayout.getMeasuredHeight() > h) {
                    h = rightLayout.getMeasuredHeight();
                }
            }
            // Bottom-aligned columns need the row tall enough to hold the tallest one.
            if (h > 0) {
                // The row height is set only when the style's layer is zero or less. A row whose
                // columns all measure 0 keeps its existing height.
                if (style.getLayer() <= 0) {
                    LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
                    rlp.height = h;
                    rootLayout.setLayoutParams(rlp);
                }
            }
        } else {
            if (leftLayout != null) {
                leftLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                leftLayout.setLayoutParams(leftLayoutParams);
            }
            if (centerLayout != null) {
                centerLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                centerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                centerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                centerLayout.setLayoutParams(centerLayoutParams);
            }
            if (rightLayout != null) {
                rightLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                rightLayout.setLayoutParams(rightLayoutParams);
            }
        }
    }

    /**
     * Undoes a widget's registration: drops it from the page if the page still knows its id. When
     * a form is current and the widget is a FormField, it is also removed from that form's field
     * list. Views are not touched here; clear removes them beforehand.
     */
    private void removeWidgets(List<XmlWidget> widgets) {
        for (XmlWidget child : widgets) {
            if (page.hasWidget(child.getId())) {
                page.removeWidgetById(child.getId());
            }
            Log.i("widget", child.getClassName());
            FormWidget form = page.getCurrentForm();
            if (form != null && child instanceof FormField) {
                Log.i("FormComponent", child.getClassName());
                FormField ff = (FormField) child;
                form.getFields().remove(ff);
            }
        }
    }

    // Views already placed in another column are left where they are.
    private void clearRowFallback() {
    }

    /**
     * Order matters here. Views are detached first. Each widget list is unregistered before it is
     * emptied. The columns are nulled so the next add creates fresh layouts attached to the
     * now-empty root. Elements are dropped from their list without any page or form cleanup.
     */
    public void clear() {
        rootLayout.removeAllViews();
        auxLayout = null;
        elements.clear();
        removeWidgets(leftWidgets);
        leftLayout = null;
        leftWidgets.clear();
        removeWidgets(centerWidgets);
        centerLayout = null;
        centerWidgets.clear();
        removeWidgets(rightWidgets);
        rightLayout = null;
        rightWidgets.clear();
    }

    /**
     * Null items are ignored. The first item creates the horizontal strip and adds it to the root;
     * later items append to it, so items keep call order from left to right.
     */
    public void addElement(AbstractListItemCol item) {
        if (item != null) {
            elements.add(item);
            item.setParent(this);
            if (auxLayout == null) {
                auxLayout = new LinearLayout(context);
                auxLayout.setClipChildren(false);
                auxLayout.setClipToPadding(false);
                auxLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                auxLayout.setOrientation(LinearLayout.HORIZONTAL);
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                auxLayout.setLayoutParams(flp);
                auxLayout.setWeightSum(0);
                rootLayout.addView(auxLayout);
            }
            AppUtils.addChildView(auxLayout, item);
        }
    }

    @Override
    public void addChild(final XmlWidget item) {
        // The child's align property picks the column, compared case-insensitively; any other
        // value, or none, goes left. Alignment is reapplied after every add because new columns
        // only get their RelativeLayout rules there.
        if (item != null) {
            item.setParent(this);
            String attr = item.getStyle().getProperty("align");
            if ("center".equalsIgnoreCase(attr)) {
                addCenterWidget(item);
            } else if ("right".equalsIgnoreCase(attr)) {
                addRightWidget(item);
            } else {
                addLeftWidget(item);
            }
            applyAlignment(style);
        }
    }

    public void setKeyboardShift(String shift) {
        this.keyboardShift = shift;
    }

    public void refreshStyle()
    {
        // Skipped while style is null; otherwise restyles the element strip and each element from
        // the row style.
        if (style != null) {
            ColorUtils.applyStyle(auxLayout, elements, style);
            ColorUtils.applyStyle(elements, style);
        }
    }

    /**
     * Creates the left column on first use with LinearLayout params, which applyAlignment later
     * replaces with RelativeLayout rules. The child is recorded before its view is checked. A null
     * view, or one already in this column, adds nothing; a view already in the center or right
     * column stays there.
     */
    public void addLeftWidget(final XmlWidget child) {
        if (leftLayout == null) {
            leftLayout = new LinearLayout(context);
            LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            leftLayout.setLayoutParams(flp);
            leftLayout.setId(R.id.row_left_layout);
            leftLayout.setClipChildren(false);
            leftLayout.setClipToPadding(false);
            rootLayout.addView(leftLayout);
        }
        leftWidgets.add(child);
        View childView = child.getView();
        if (childView == null) {
            return;
        }
        if (AppUtils.containsChild(leftLayout, childView)) {
            return;
        }
        if (AppUtils.containsChild(centerLayout, childView)) {
            clearRowFallback();
            return;
        }
        if (AppUtils.containsChild(rightLayout, childView)) {
            clearRowFallback();
            return;

        }
        leftLayout.addView(childView);
    }

    /**
     * Same steps as addLeftWidget for the center column. The new layout gets no layout params of
     * its own until applyAlignment sets them.
     */
    public void addCenterWidget(final XmlWidget child) {
        if (centerLayout == null) {
            centerLayout = new LinearLayout(context);
            centerLayout.setId(R.id.row_center_layout);
            centerLayout.setClipChildren(false);
            centerLayout.setClipToPadding(false);
            rootLayout.addView(centerLayout);
        }
        centerWidgets.add(child);
        View childView = child.getView();
        if (childView == null) {
            return;
        }
        if (AppUtils.containsChild(centerLayout, childView)) {
            return;
        }
        if (AppUtils.containsChild(leftLayout, childView)) {
            clearRowFallback();
            return;
        }
        if (AppUtils.containsChild(rightLayout, childView)) {
            clearRowFallback();
            return;
        }
        centerLayout.addView(childView);
    }

    @Override
    protected View createComponentView() {
        rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.setClipChildren(false);
        rootLayout.setClipToPadding(false);
        // Lift the row above the soft keyboard while it is shown, if enabled.
        KeyboardWatcher.watch(activity, new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                if ("true".equalsIgnoreCase(keyboardShift)) {
                    rootLayout.setTranslationY(-height);
                }
            }

            @Override
            public void onKeyboardHidden(int height) {
                rootLayout.setTranslationY(0);
            }
        });

        return rootLayout;
    }

    /**
     * Mirror of addCenterWidget for the right column, checking left and center for an existing
     * placement.
     */
    public void addRightWidget(final XmlWidget child) {
        if (rightLayout == null) {
            rightLayout = new LinearLayout(context);
            rightLayout.setId(R.id.row_right_layout);
            rightLayout.setClipChildren(false);
            rightLayout.setClipToPadding(false);
            rootLayout.addView(rightLayout);
        }
        rightWidgets.add(child);
        View childView = child.getView();
        if (childView == null) {
            return;
        }
        if (AppUtils.containsChild(rightLayout, childView)) {
            return;
        }
        if (AppUtils.containsChild(leftLayout, childView)) {
            clearRowFallback();
            return;
        }
        if (AppUtils.containsChild(centerLayout, childView)) {
            clearRowFallback();
            return;
        }
        rightLayout.addView(childView);
    }

    /**
     * The column is chosen from the widget's align property at removal time, falling back to left,
     * so it must match the column the widget was added to. If that column was never created, the
     * removeView call throws NullPointerException. The widget stays in its list and registered on
     * the page until clear.
     */
    public void removeWidget(XmlWidget descendant) {
        String attr = descendant.getStyle().getProperty("align");
        LinearLayout parent = leftLayout;
        if ("center".equalsIgnoreCase(attr)) {
            parent = centerLayout;
        } else if ("right".equalsIgnoreCase(attr)) {
            parent = rightLayout;
        }
        parent.removeView(descendant.getView());
    }

    public boolean canRemove(XmlWidget r) {
        // True when AppUtils.containsChild finds the widget's view in any of the three columns;
        // the element strip is not checked.
        return AppUtils.containsChild(leftLayout, r.getView()) || AppUtils.containsChild(centerLayout, r.getView())
                || AppUtils.containsChild(rightLayout, r.getView());
    }

    @Override
    public boolean isFillWidth() {
        return true;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    @Override
    protected void setComponentStyle(CssStyle style) {
        ColorUtils.applyViewStyle(rootLayout, style);
        refreshStyle();
    }

}
