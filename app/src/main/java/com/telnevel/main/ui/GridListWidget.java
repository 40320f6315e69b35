/*
 * Shows IconContainer items as a vertical grid in a RecyclerView inside a LinearLayout.
 * createComponentView builds the layout, and getView then attaches the grid layout manager, a
 * ComponentAdapter over the item list and the listeners, so changes that go through the adapter
 * only take effect after getView. A click runs the item's click handler. A long press starts a
 * drag, runs the item's long-click script and records the dragged position. A move reorders the
 * list so that it stays in step with adapter positions.
 */
package com.telnevel.main.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;

import com.telnevel.main.view.GridSpacingDecoration;
import com.telnevel.main.view.ScrollGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.ColorUtils;
import app.util.ErrorDialogs;

import org.apache.commons.lang.StringUtils;

public class GridListWidget extends ClickableWidget {
    /**
     * Default of three columns; the spacing decoration is also built with this count.
     */
    private int columns = 3;
    /**
     * Default spacing, replaced when the style sets vertical-spacing.
     */
    private int spacing = 20;
    private List<IconContainer> items = new ArrayList();
    private ComponentAdapter adapter;
    private RecyclerView recyclerView;
    private GridSpacingDecoration spacingDecoration;
    private boolean reorderable = false;
    private ItemTouchHelper dragHelper;
    /**
     * -1 means no dragged item; otherwise the list index of the item last long-pressed, kept
     * current while it moves.
     */
    private int dragPosition = -1;
    private LinearLayout container;

    public GridListWidget() {
    }

    private void applyVerticalSpacing(CssStyle style) {
        String v_spacing = style.getProperty("vertical-spacing");
        if (StringUtils.isNotBlank(v_spacing)) {
            this.spacing = ColorUtils.parseDimension(this.context, v_spacing);
            // The old decoration is removed first so that repeated style or column changes don't
            // stack spacing; the new one uses the current column count. Nothing happens when
            // vertical-spacing is blank.
            if (this.spacingDecoration != null) {
                this.recyclerView.removeItemDecoration(this.spacingDecoration);
            }

            this.spacingDecoration = new GridSpacingDecoration(this.spacing, this.columns);
            this.recyclerView.addItemDecoration(this.spacingDecoration);
        }

    }

    private void setupListeners() {
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {});
        this.adapter.setItemListener(new ComponentAdapter.ItemClickListener() {
            public void onItemClick(View v) {
                int index = GridListWidget.this.recyclerView.getChildAdapterPosition(v);
                // The adapter position indexes items directly, which works because onMove keeps
                // the list in the adapter's order.
                GridListWidget.this.items.get(index).clickIfCondition();
            }

            public void onItemLongClick(View v) {
                // Dragging is started here by hand because isLongPressDragEnabled returns false,
                // so the long-click script runs and the position is recorded on the same press.
                GridListWidget.this.dragHelper.startDrag(GridListWidget.this.recyclerView.getChildViewHolder(v));
                int index = GridListWidget.this.recyclerView.getChildAdapterPosition(v);
                IconContainer container = GridListWidget.this.items.get(index);
                if (StringUtils.isNotBlank(container.getOnLongClickScript())) {
                    try {
                        GridListWidget.this.jsContext.evaluateString(GridListWidget.this, container.getOnLongClickScript(), "onlongclick", 0, null);
                    } catch (Exception e) {
                        ErrorDialogs.handleException(page, e);
                    }
                }
                GridListWidget.this.dragPosition = index;
            }
        });
        this.dragHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            public boolean isLongPressDragEnabled() {
                return false;
            }

            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder destViewHolder) {
                int srcIndex = srcViewHolder.getAdapterPosition();
                int destIndex = destViewHolder.getAdapterPosition();
                IconContainer item = GridListWidget.this.items.get(srcIndex);
                // Example: with items A, B, C moved from 0 to 2, removing A leaves B, C and
                // inserting at 2 gives B, C, A; a dragPosition of 0 becomes 2.
                GridListWidget.this.items.remove(srcIndex);
                GridListWidget.this.items.add(destIndex, item);
                GridListWidget.this.adapter.notifyItemMoved(srcIndex, destIndex);
                if (GridListWidget.this.dragPosition == srcIndex) {
                    GridListWidget.this.dragPosition = destIndex;
                }
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int swipeFlags = 0;
                int dragFlags = 0;
                // Dragging is allowed only when reorderable is set and the layout manager is a
                // grid or staggered grid; swipe flags stay zero, so swiping is not enabled.
                if (GridListWidget.this.reorderable && (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager || recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                    dragFlags = 15;
                }

                return makeMovementFlags(dragFlags, swipeFlags);
            }
        });
        this.dragHelper.attachToRecyclerView(this.recyclerView);
    }

    public int getColumns() {
        return this.columns;
    }

    public void addItem(IconContainer container) {
        this.items.add(container);
    }

    public void setColumns(String columns) {
        // Text that can't be parsed gives 3 through parseIntOrDefault, and the spacing is then
        // rebuilt for the new column count.
        this.columns = AppUtils.parseIntOrDefault(columns, 3);
        this.applyVerticalSpacing(this.style);
    }

    public List<IconContainer> getItems() {
        return this.items;
    }

    public void appendItem(IconContainer item) {
        // Before getView creates the adapter this adds nothing, so addItem is the way to fill the
        // list earlier.
        if (this.adapter != null) {
            this.items.add(item);
            this.adapter.notifyDataSetChanged();
        }
    }

    public void setReorderable(String value) {
        // Only the exact text true turns reordering on, and no value turns it off again.
        if ("true".equals(value)) {
            this.reorderable = true;
        }
    }

    protected void removeDraggedItem() {
        // Removes the item recorded by the last long press and resets the marker, so a second call
        // does nothing.
        if (this.dragPosition > -1) {
            this.items.remove(this.dragPosition);
            this.adapter.notifyDataSetChanged();
            this.dragPosition = -1;
        }
    }

    public void removeItem(IconContainer item) {
        if (this.adapter != null) {
            this.items.remove(item);
            this.adapter.notifyDataSetChanged();
        }
    }

    protected View createComponentView() {
        this.container = new LinearLayout(this.activity);
        this.container.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.recyclerView = new RecyclerView(this.context);
        this.container.addView(this.recyclerView);
        return this.container;
    }

    public void clearItems() {
        if (this.adapter != null) {
            this.adapter.getItems().clear();
            this.adapter.notifyDataSetChanged();
        }

    }

    public View getView() {
        // Columns are read here, so a later setColumns call changes only the spacing decoration,
        // not this layout manager.
        ScrollGridLayoutManager scrollingLayoutManager = new ScrollGridLayoutManager(this.context, this.columns, GridLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(scrollingLayoutManager);
        this.recyclerView.setClipChildren(false);
        this.recyclerView.setClipToPadding(false);
        // The adapter is built over the widget's own item list, and setupListeners needs both the
        // adapter and the RecyclerView in place.
        this.adapter = new ComponentAdapter(this.context, this.getItems());
        this.recyclerView.setAdapter(this.adapter);
        this.setupListeners();
        return this.container;
    }

    public boolean isFillWidth() {
        return true;
    }

    @Override
    public void jsConstructor(String param0) {
        // The argument is ignored, and the parent's no-argument constructor runs.
        super.jsConstructor();
    }

    protected void setComponentStyle(CssStyle style) {
        this.applyVerticalSpacing(style);
    }
}
