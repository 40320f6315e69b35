/*
 * Represents one row of a list: a vertical root holding a horizontal content strip (optional
 * leading icon, the columns, an optional trailing accessory) above a divider view, and serves both
 * as a script component and as a FlexibleAdapter item. Rows form a tree through parentItem and
 * childItems while living flat in the owning JsList2's item list; children are inserted after
 * their parent's subtree, indented by the summed indent of their ancestors, and shown or hidden
 * together when the parent is clicked. Style comes in two layers: refreshStyle builds a default
 * from the list style and indent, then reapplies the row's own style, which ends in
 * setComponentStyle and refreshColumns. A click toggles the accessory and child visibility, then
 * fires the script handler and may open the row's link; a long click before it suppresses that
 * second part once.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsComponent;
import com.telnevel.main.javascript.JsListItemCol;
import com.telnevel.main.view.BadgeTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import app.util.AppUtils;
import app.util.JsBridgeHelper;
import res.R;
import app.util.ColorUtils;

public class JsListItem2 extends JsComponent implements ChildContainer2, IFlexible {
    private String linkTarget;
    private String link;
    /**
     * Kept equal to the row's position in container.getItems() for static lists by setContainer;
     * insertChild uses it to place child rows.
     */
    private int index;// 在列表中的索引位置
    /**
     * This row's own level only; it shifts the padding of its descendants through their
     * totalIndent, not its own.
     */
    private int indent;// 表示缩进层级的（不包含基本缩进值）
    private BadgeTextView badgeView;
    /**
     * The owning list; null until setContainer, and refreshStyle, radiomark clearing and
     * insertChild do nothing list-related while it is null.
     */
    private JsList2 container;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    /**
     * Holds the columns; contentLayout keeps the icon at index 0, then this layout, then any
     * accessory.
     */
    private LinearLayout columnLayout;
    private ImageView imageView;// 头部图片
    private View accessoryView;// 尾部附件元素
    private AccessoryType accessoryType;// 尾部附件类型
    private String badge;// 徽章
    private String imageUrl;// 图标 URL

    private View dividerView;// 底部分隔线
    private boolean dividerVisible = true;// 是否显示底部分隔线

    /**
     * True means children are collapsed; read when children are added and flipped by each click on
     * a row that has children.
     */
    private boolean childrenHidden = true;// 子节点是否隐藏
    private List<AbstractListItemCol> columns = new ArrayList<>();
    private Map<String, XmlWidget> namedViews = new HashMap<>();
    private JsListItem2 parentItem = null;
    private List<JsListItem2> childItems = new ArrayList<>();
    /**
     * Set by a long click so the click that follows it skips the script handler and link once,
     * then reset.
     */
    private boolean clickHandled = false;

    @Override
    protected View createComponentView() {
        // Tagged with this component so code holding only the view can reach the row; clipping is
        // turned off so children may draw outside their bounds.
        this.rootLayout = new LinearLayout(context);
        rootLayout.setTag(this);
        rootLayout.setClipChildren(false);
        rootLayout.setClipToPadding(false);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.setGravity(Gravity.LEFT);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // Focus stays on the row instead of going to focusable children such as checkbox or button
        // accessories.
        rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        rootLayout.setOnClickListener(view -> onRootClick(view));// 这里绑定的是 rootLayout 的点击事件

        this.contentLayout = new LinearLayout(context);
        contentLayout.setClipChildren(false);
        contentLayout.setClipToPadding(false);
        contentLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // columnLayout below gets weight 1 in this horizontal strip, so it absorbs the width left
        // by the icon and accessory, which carry no weight.
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        columnLayout = new LinearLayout(context);
        columnLayout.setClipChildren(false);
        columnLayout.setClipToPadding(false);
        columnLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        columnLayout.setOrientation(LinearLayout.HORIZONTAL);
        columnLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        contentLayout.addView(columnLayout);
        rootLayout.addView(contentLayout);

        dividerView = new View(context);
        // Starts at zero height, so no divider line shows until styling changes its size.
        dividerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        rootLayout.addView(dividerView);
        return rootLayout;
    }

    /**
     * Builds a "divider-border:..." declaration from the list's own divider-border property,
     * falling back to a 1px #D9D9D9 line; it reads container without a null check and is called
     * only from refreshStyle, after that method's check.
     */
    private String dividerBorderStyle() {
        String dividerBorderStyle;
        if (this.container.getStyle() != null && StringUtils.isNotEmpty(container.getStyle().getProperty("divider-border"))) {
            dividerBorderStyle = "divider-border:" + this.container.getStyle().getProperty("divider-border");
        } else {
            dividerBorderStyle = "divider-border:1px #D9D9D9";
        }
        return dividerBorderStyle;
    }

    private void onRootClick(View view) {
        performClick();
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    /**
     * 计算缩进值，必须包含父元素当前的缩进值!
     */
    private int totalIndent() {
        // Sums the indent of every ancestor, without this row's own indent. Example: grandparent
        // 10 and parent 20 give 30.
        int indent = 0;
        JsListItem2 parentItem = this.parentItem;
        while (parentItem != null) {
            indent += parentItem.getIndent();
            parentItem = parentItem.getParentItem();
        }
        return indent;
    }

    /**
     * 切换组件的附件元素
     */
    private void toggleAccessory() {
        // A radiomark clears the other radiomark items of its container. Clicking an already
        // checked radiomark keeps it checked.
        if (AccessoryType.CHECKMARK.equals(this.accessoryType)) {
            ((CheckBox) accessoryView).toggle();
        } else if (AccessoryType.RADIOMARK.equals(this.accessoryType)) {
            // With no container, only this row's checkbox is set.
            if (container != null) {
                for (JsListItem2 item : container.getItems()) {
                    // 将其他元素设置为未选中状态
                    if (item != this && AccessoryType.RADIOMARK.equals(item.accessoryType))
                        ((CheckBox) item.getAccessoryView()).setChecked(false);
                }
            }
            ((CheckBox) accessoryView).setChecked(true);
        }
    }

    /**
     * 切换元素的子元素可见性
     */
    private void toggleChildren() {
        if (childItems.size() > 0) {
            // The flipped flag is passed down as "hide": true makes every child and deeper
            // descendant GONE, false makes them all VISIBLE, whatever each child's own
            // childrenHidden says.
            childrenHidden = !childrenHidden;
            for (JsListItem2 item : this.childItems) {// toggle 子元素的同时需要 toggle 子子元素
                item.setChildrenVisible(item, childrenHidden);
            }
        }
    }

    /**
     * Runs for every click on the root layout; the accessory and children toggle even when
     * clickHandled is set, and only the script handler and link are skipped.
     */
    public void performClick() {
        toggleAccessory();
        toggleChildren();// 切换元素的子元素可见性
        // The flag is consumed here, so one long click suppresses exactly one following click.
        if (!clickHandled) {
            // 添加关联的 page 跳转
            if (JsBridgeHelper.fireClick(this, onclick)) {
                // 支持列表级别 link 及 target 定义
                if (StringUtils.isNotEmpty(link)) {
                    // The link is followed only when fireClick returns true; target "_self" in any
                    // case goes through openUrl with true, and any other target, including null,
                    // uses openUrlSimple.
                    if ("_self".equalsIgnoreCase(linkTarget)) {
                        page.openUrl(link, true);
                    } else {
                        page.openUrlSimple(link);
                    }
                }
            }
        } else {
            clickHandled = false;
        }
    }

    @Override
    public void setOnclick(Object onclick) {
        this.onclick = onclick;
    }

    @Override
    public void setOnlongclick(Object onlongclick) {
        this.onlongclick = onlongclick;
        if (this.onlongclick != null) {
            // A null handler installs nothing, so a listener set by an earlier call stays in
            // place.
            getEventView().setOnLongClickListener(view -> handleLongClick(onlongclick, view));
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so Android still delivers a click on
     * release; clickHandled makes performClick skip the handler and link for that click.
     */
    private boolean handleLongClick(Object handler, View view) {
        JsBridgeHelper.fireLongClick(this, handler);
        clickHandled = true;
        return false;
    }

    /**
     * While the divider is visible, a single background value gets ",#D9D9D9" appended, e.g.
     * "#FFFFFF" becomes "#FFFFFF,#D9D9D9"; values already holding a comma are left alone. The
     * passed style object itself is modified.
     */
    @Override
    protected void setBackgroundStyle(CssStyle style) {
        if (dividerVisible) {
            String background = style.getProperty("background");
            if (StringUtils.isNotEmpty(background) && !background.contains(",")) {
                // 处理背景边框
                StringBuilder backgroundSB = new StringBuilder(background);
                backgroundSB.append(",");
                backgroundSB.append("#D9D9D9");
                style.setProperty("background", backgroundSB.toString());
            }
        }
        super.setBackgroundStyle(style);
    }

    public void handleComponent(XmlWidget instance) {
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setEnabled(boolean b) {
    }

    /**
     * Looks at contentLayout's visibility, not at the root view that addChild and
     * setChildrenVisible hide; ListItemAdapter uses this to leave items out of its positions.
     */
    @Override
    public boolean isHidden() {
        return contentLayout.getVisibility() == View.GONE;
    }

    @Override
    public void setHidden(boolean b) {
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void setSelectable(boolean b) {
    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    @Override
    public void setDraggable(boolean b) {
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public void setSwipeable(boolean b) {
    }

    @Override
    public int getSpanSize(int i, int i1) {
        return 0;
    }

    @Override
    public boolean shouldNotifyChange(IFlexible iFlexible) {
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int i, List list) {
        onBind(flexibleAdapter, (ListItemViewHolder) viewHolder, i, list);
    }

    @Override
    public void unbindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int i) {
        onUnbind(flexibleAdapter, (ListItemViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return newViewHolder(view, flexibleAdapter);
    }

    public ListItemViewHolder newViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new ListItemViewHolder(view, flexibleAdapter);
    }

    public void onBind(FlexibleAdapter flexibleAdapter, ListItemViewHolder listItemViewHolder, int i, List list) {
        // Marks the holder non-recyclable so RecyclerView does not reuse its view for another
        // position.
        listItemViewHolder.setIsRecyclable(false);
    }

    public void onUnbind(FlexibleAdapter flexibleAdapter, ListItemViewHolder listItemViewHolder, int i) {
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkTarget(String linkTarget) {
        this.linkTarget = linkTarget;
    }

    /**
     * Parsed through AppUtils.parseInt; it takes effect on descendants at their next refreshStyle.
     */
    public void setIndent(String label) {
        indent = AppUtils.parseInt(label);
    }

    public void setParentItem(JsListItem2 parent) {
        parentItem = parent;
    }

    /**
     * 递归重设元素的嵌套成员的显示或隐藏
     */
    public void setChildrenVisible(JsListItem2 item, boolean visible) {
        if (visible) {
            item.getView().setVisibility(View.GONE);
        } else {
            item.getView().setVisibility(View.VISIBLE);
        }
        for (JsListItem2 _item : item.childItems) {
            _item.setChildrenVisible(_item, visible);
        }
    }

    /**
     * Empty input means hidden; otherwise only "true" in any case hides. It affects only children
     * added afterwards and the next toggle.
     */
    public void setChildrenHidden(String visible) {
        // 注意：childrenHidden == true 表示隐藏子树
        if (StringUtils.isEmpty(visible)) {
            childrenHidden = true;
        } else {
            childrenHidden = Boolean.parseBoolean(visible);
        }
    }

    /**
     * setParent receives the list even when it is null; the renumbering below runs only for a
     * non-null, static list.
     */
    public void setContainer(JsList2 container) {
        this.container = container;
        setParent(container);
        if (container != null && !container.isReuse()) {// 仅适用静态列表，动态列表不适用
            // 迭代 container 重设所有成员的索引
            List<JsListItem2> items = container.getItems();
            // Example: a list of 5 items gets indexes 0 to 4 and each item is restyled, so adding
            // rows one by one costs a pass over the whole list each time.
            for (int i = 0; i < items.size(); i++) {
                JsListItem2 item = items.get(i);
                item.setIndex(i);
                item.refreshStyle();
            }
        }
    }

    public void insertChild(JsListItem2 child) {
        if (container != null) {
            // The new row lands right after the rows of this row's earlier children and theirs.
            // addChild has already put it last in childItems. For example, index 3 with one earlier
            // child that has one child of its own inserts at 6. It gets no parent item here.
            int index = this.index + descendantCount(this) - descendantCount(child);
            // Relies on this.index matching the row's position in the container, which
            // setContainer keeps current only for static lists.
            container.insertComponent(child, index);
            // Restyled once placed; its padding uses the ancestors reached through the parentItem
            // set in addChild.
            child.refreshStyle();
        }
    }

    /**
     * Counts every row below item at any depth, not item itself. Example: two children, one with
     * three children of its own, give 5.
     */
    private static int descendantCount(JsListItem2 item) {
        int count = item.childItems.size();
        for (JsListItem2 child : item.childItems) {
            count += descendantCount(child);
        }
        return count;
    }

    /**
     * A null child is ignored. parentItem is set first so later restyles indent from the right
     * ancestors, and the child goes into childItems last, as insertChild's index arithmetic
     * expects.
     */
    public void addChild(JsListItem2 child) {
        if (child != null) {
            child.setParentItem(this);
            child.setContainer(this.container);
            // A collapsed parent hides the new child's root view at once.
            if (childrenHidden) {// 默认隐藏
                child.getView().setVisibility(View.GONE);
            }
            childItems.add(child);
        }
    }

    /**
     * Does nothing until a container is set. Only the fourth (left) padding value carries indent.
     * Example: in a GROUP list with ancestor indents summing to 15 the default is "padding:10 10
     * 10 35;"; PLAIN and TRANSPARENT use 10 plus the sum, TOOLBAR the sum alone. Other list styles
     * get no default but still reapply the row's own style.
     */
    public void refreshStyle() {
        if (container == null) {
            return;
        }
        if (JsList2.Style.GROUP.equals(container.getListStyle())) {
            StringBuilder style2 = new StringBuilder();
            style2.append("padding:10 10 10 ").append(20 + totalIndent()).append(";");
            style2.append(dividerBorderStyle()).append(";");
            style2.append("divider-margin-left:20;");
            // The second background value is #D9D9D9 or null depending on dividerVisible, matching
            // what setBackgroundStyle appends to single values.
            style2.append("background:null,").append(dividerVisible ? "#D9D9D9" : "null").append(";");

            setDefaultStyle(style2.toString());// 优先设置默认样式
        } else if (JsList2.Style.PLAIN.equals(container.getListStyle())) {
            // indent 是通过设置 padding-left 实现的
            StringBuilder style2 = new StringBuilder();
            style2.append("padding:10 10 10 ").append(10 + totalIndent()).append(";");
            style2.append(dividerBorderStyle()).append(";");
            style2.append("background:null,").append(dividerVisible ? "#D9D9D9" : "null").append(";");

            setDefaultStyle(style2.toString());// 优先设置默认样式
        } else if (JsList2.Style.TRANSPARENT.equals(container.getListStyle())) {
            StringBuilder style2 = new StringBuilder();
            style2.append("padding:10 10 10 ").append(10 + totalIndent()).append(";");

            setDefaultStyle(style2.toString());// 优先设置默认样式
        } else if (JsList2.Style.TOOLBAR.equals(container.getListStyle())) {
            StringBuilder style2 = new StringBuilder();
            style2.append("padding:0 0 0 ").append(totalIndent()).append(";");

            setDefaultStyle(style2.toString());// 优先设置默认样式
        }
        setWidgetStyle(style);// 先设置默认样式后再设置局部样式
    }

    /**
     * The order in columns matches the order in columnLayout; the column's parent is this row, so
     * its style changes call back into refreshColumns.
     */
    public void addColumn(AbstractListItemCol column) {
        if (column != null) {
            this.columns.add(column);
            column.setParent(this);
            AppUtils.addChildView(columnLayout, column);
        }
    }

    /**
     * Loose content always goes into the first column; if none exists, one default ListItemCol is
     * created first, so explicitly added columns come after it.
     */
    @Override
    public void addChild(XmlWidget instance) {
        if (instance != null) {
            if (columns.size() == 0) {
                AbstractListItemCol column = (AbstractListItemCol) JsBridgeHelper.defineOnView(page, "ListItemCol", JsListItemCol.class);
                addColumn(column);
            }
            columns.get(0).addChild(instance);
        }
    }

    /**
     * Only the slot name "accessory" in any case is used; other names are ignored. accessoryType
     * is left as it was. The view gets a 5dp left margin and is added last, so it sits at the
     * right end of the strip.
     */
    public void setAccessory(XmlWidget instance, String s) {
        if ("accessory".equalsIgnoreCase(s)) {
            if (accessoryView != null) {
                contentLayout.removeView(accessoryView);// 先移除旧的再绑定新的
            }
            accessoryView = instance.getView();
            accessoryView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            AppUtils.setViewMargins(accessoryView, AppUtils.dpToPxInt(context, 5), 0, 0, 0);
            contentLayout.addView(accessoryView);
        }
    }

    /**
     * Nothing is applied while the row has no style of its own; the column layout is styled before
     * the individual columns.
     */
    public void refreshColumns() {
        if (this.style != null) {
            ColorUtils.applyColumnLayoutStyle(columnLayout, this.columns, this.style);
            ColorUtils.applyColumnsStyle(this.columns, this.style);
        }
    }

    /**
     * Divider border and margin are styled only for static lists; content style and columns are
     * refreshed every time.
     */
    @Override
    protected void setComponentStyle(CssStyle style) {
        ColorUtils.applyContentStyle(contentLayout, style);
        if (container != null && !container.isReuse()) {// 仅适用静态列表，动态列表不适用
            ColorUtils.applyDividerBorder(dividerView, style);
            ColorUtils.applyDividerMargin(dividerView, style);
        }
        refreshColumns();
    }

    /**
     * A duplicate name replaces the earlier widget.
     */
    public void putNamedView(String name, XmlWidget instance) {
        namedViews.put(name, instance);
    }

    public void reset() {
    }

    public void setAccessoryType(String accessoryType) {
        View accessory = null;
        // Labels are matched case-insensitively, and empty or unknown input changes nothing. A new
        // accessory takes the place of the old one. Checkmark and
        // radiomark are both plain CheckBoxes; they differ only in toggleAccessory and
        // setChecked.
        if (StringUtils.isNotEmpty(accessoryType)) {
            if ("indicator".equalsIgnoreCase(accessoryType)) {
                this.accessoryType = AccessoryType.INDICATOR;
                ImageView arrowView = new ImageView(context);
                arrowView.setImageResource(R.drawable.imag_list_item_indicator);
                accessory = arrowView;
            } else if ("button".equalsIgnoreCase(accessoryType)) {
                this.accessoryType = AccessoryType.BUTTON;
                Button arrowButton = new Button(context);
                arrowButton.setBackgroundResource(R.drawable.imag_list_item_btn_arrow);
                accessory = arrowButton;
            } else if ("checkmark".equalsIgnoreCase(accessoryType)) {
                this.accessoryType = AccessoryType.CHECKMARK;
                CheckBox arrowButton = new CheckBox(context);
                accessory = arrowButton;
            } else if ("radiomark".equalsIgnoreCase(accessoryType)) {
                this.accessoryType = AccessoryType.RADIOMARK;
                CheckBox arrowButton = new CheckBox(context);
                accessory = arrowButton;
            }
            // Both checks test the local view, so an unknown label keeps both the old view and the
            // old accessoryType.
            if (accessory != null) {
                if (this.accessoryView != null) {
                    contentLayout.removeView(this.accessoryView);
                }
                this.accessoryView = accessory;
            }
            if (accessory != null) {
                // Appended after the columns with a 5dp left margin, the same placement
                // setAccessory uses.
                accessoryView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
                AppUtils.setViewMargins(accessoryView, AppUtils.dpToPxInt(context, 5), 0, 0, 0);
                contentLayout.addView(accessoryView);
            }
        }
    }

    public void setBadge(String badge) {
        this.badge = badge;
        // A badge needs the image view, so setImageUrl must come first; otherwise the text is only
        // stored. Every non-empty call with an image builds a new BadgeTextView in place of the old.
        if (StringUtils.isNotEmpty(badge) && this.imageView != null) {
            if (badgeView != null && badgeView.getParent() != null) {
                ((ViewGroup) badgeView.getParent()).removeView(badgeView);
            }
            badgeView = new BadgeTextView(context);
            badgeView.setVisibility(View.INVISIBLE);
            badgeView.setTextSize(11);
            badgeView.setBadgeMargin(0, 0, 0, 0);
            // "dot" gives a 9dp badge with no text and a fixed colour; any other text is shown as
            // given.
            if ("dot".equals(badge)) {
                badgeView.setText("");
                badgeView.setBadgeBackground(11, Color.parseColor("#d3321b"));
                badgeView.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dpToPxInt(context, 9), AppUtils.dpToPxInt(context, 9)));
            } else {
                badgeView.setText(badge);
            }
            badgeView.attachToTarget(this.imageView);
        } else if (badgeView != null) {
            // nothing
        } else {
            return;
        }
        // Reached with either a new badge or an existing one: non-empty text shows it, and empty
        // text hides it but leaves it attached.
        badgeView.setVisibility(StringUtils.isNotEmpty(badge) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Whitespace is trimmed first. The icon view is created once and inserted at index 0 of
     * contentLayout, before the columns; an empty URL clears its drawable but keeps the view and
     * its space.
     */
    public void setImageUrl(String url) {
        this.imageUrl = StringUtils.trim(url);
        if (StringUtils.isNotEmpty(this.imageUrl)) {
            if (this.imageView == null) {
                this.imageView = new ImageView(context);
                this.imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                AppUtils.setViewMargins(imageView, 0, 0, AppUtils.dpToPxInt(context, 10), 0);
                contentLayout.addView(imageView, 0);// 添加icon到第一个位置
            }
            // 异步加载图片
            AppUtils.loadImageAsync(context, imageUrl, new AppUtils.LoadCallback() {
                @Override
                public void onLoad(Drawable drawable) {
                    // After several calls in a row, the drawable from whichever load finishes last
                    // is the one shown.
                    imageView.setImageDrawable(drawable);
                }
            });
        } else {
            if (this.imageView != null) {
                this.imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Empty means visible; otherwise only "true" in any case keeps it. It takes effect at the next
     * refreshStyle or setBackgroundStyle.
     */
    public void setDividerVisible(String visible) {
        if (StringUtils.isEmpty(visible)) {
            dividerVisible = true;
        } else {
            dividerVisible = Boolean.parseBoolean(visible);
        }
    }

    public void setChecked(String checked) {
        // Anything but "true" in some case means unchecked. For a radiomark the other radiomark
        // items are cleared first, so passing "false" leaves none checked. Other accessory types
        // ignore the call.
        boolean checked2 = Boolean.parseBoolean(checked);
        if (AccessoryType.CHECKMARK.equals(accessoryType)) {
            // do nothing
        } else if (AccessoryType.RADIOMARK.equals(accessoryType)) {
            // 处理 RADIOMARK 的切换：只允许一个节点选中状态
            if (this.container != null) {
                for (JsListItem2 item : this.container.getItems()) {
                    // 将其他元素设置为未选中状态
                    if (item != this && AccessoryType.RADIOMARK.equals(item.accessoryType))
                        ((CheckBox) item.getAccessoryView()).setChecked(false);
                }
            }
        } else {
            return;
        }
        ((CheckBox) accessoryView).setChecked(checked2);
    }

    public String getBadge() {
        return badge;
    }

    public int getIndent() {
        return indent;
    }

    public JsList2 getContainer() {
        return container;
    }

    public JsListItem2 getParentItem() {
        return parentItem;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public View getAccessoryView() {
        return accessoryView;
    }

    public boolean isDividerVisible() {
        return dividerVisible;
    }

    public boolean isChecked() {
        boolean checked2 = false;// 1、checkbox - 是否选中；2、radiomark - 是否选中；3、其他 - 返回 false
        if (AccessoryType.CHECKMARK.equals(accessoryType) || AccessoryType.RADIOMARK.equals(accessoryType)) {
            checked2 = ((CheckBox) accessoryView).isChecked();
        }
        return checked2;
    }

    public boolean isChildrenHidden() {
        return childrenHidden;
    }

    /**
     * Returns the live list, so changes made through it skip addChild's parent and visibility
     * setup.
     */
    public List<JsListItem2> getChildItems() {
        return childItems;
    }

    public Map<String, XmlWidget> getNamedViews() {
        return namedViews;
    }

    public String getLink() {
        return link;
    }

    public String getLinkTarget() {
        return linkTarget;
    }

    /**
     * A plain FlexibleViewHolder subtype that bindViewHolder and unbindViewHolder cast to.
     */
    public static class ListItemViewHolder extends FlexibleViewHolder {

        public ListItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }

    }

    /**
     * Labels equal the strings setAccessoryType accepts, and toString returns them.
     */
    public enum AccessoryType {
        INDICATOR("indicator"),//
        BUTTON("button"),//
        CHECKMARK("checkmark"),//
        RADIOMARK("radiomark");

        private String label;

        AccessoryType(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

}
