// Stands in for FlexibleAdapter 5.0.0-rc2 (eu.davidea.flexibleadapter) on the support RecyclerView: items, scrollable headers and footers, expansion, drag and swipe, sticky headers.
package eu.davidea.flexibleadapter;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.flexibleadapter.utils.Log;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        /** Returns whether the click activated the item. */
        boolean onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    /** Scrollable headers first, then the items, then scrollable footers. */
    private final List<T> items = new ArrayList<T>();
    private int headerCount;
    private int footerCount;
    /** The item each holder was last bound to; a holder is unbound by that item. */
    private final Map<RecyclerView.ViewHolder, T> boundItems = new WeakHashMap<RecyclerView.ViewHolder, T>();

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    private boolean notifyMoveOfFilteredItems;
    private boolean animationOnScrolling;
    private int lastAnimatedPosition = -1;
    private boolean longPressDragEnabled;
    private boolean handleDragEnabled;
    private boolean swipeEnabled;
    private boolean unlinkAllItemsOnRemoveHeaders;
    private boolean displayHeadersAtStartUp;
    private boolean stickyHeaders;
    private int stickyHeaderElevation;

    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private final StickyHeaderDecoration stickyHeaderDecoration = new StickyHeaderDecoration();

    /** listeners may implement OnItemClickListener and/or OnItemLongClickListener. */
    public FlexibleAdapter(List<T> items, Object listeners) {
        if (items != null) {
            this.items.addAll(items);
        }
        if (listeners instanceof OnItemClickListener) {
            itemClickListener = (OnItemClickListener) listeners;
        }
        if (listeners instanceof OnItemLongClickListener) {
            itemLongClickListener = (OnItemLongClickListener) listeners;
        }
    }

    /** With this on, a drag that reorders rows is notified as a move rather than a full refresh. */
    public FlexibleAdapter<T> setNotifyMoveOfFilteredItems(boolean notifyMove) {
        this.notifyMoveOfFilteredItems = notifyMove;
        return this;
    }

    /** Puts the sub-items of every item that reports itself expanded right after it. */
    public FlexibleAdapter<T> expandItemsAtStartUp() {
        List<T> expanded = withSubItems(new ArrayList<T>(items));
        items.clear();
        items.addAll(expanded);
        notifyDataSetChanged();
        return this;
    }

    /** Rows fade in the first time they are bound while scrolling down. */
    public FlexibleAdapter<T> setAnimationOnScrolling(boolean enabled) {
        this.animationOnScrolling = enabled;
        return this;
    }

    public FlexibleAdapter<T> setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
        return this;
    }

    public FlexibleAdapter<T> setHandleDragEnabled(boolean enabled) {
        this.handleDragEnabled = enabled;
        return this;
    }

    public FlexibleAdapter<T> setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
        return this;
    }

    /** Height in dp of the shadow drawn under a pinned header. */
    public FlexibleAdapter<T> setStickyHeaderElevation(int elevation) {
        this.stickyHeaderElevation = elevation;
        return this;
    }

    /** With this on, clear() also unlinks the removed items from their section headers. */
    public FlexibleAdapter<T> setUnlinkAllItemsOnRemoveHeaders(boolean unlink) {
        this.unlinkAllItemsOnRemoveHeaders = unlink;
        return this;
    }

    /** With this on, items added later bring in the section header they are linked to. */
    public FlexibleAdapter<T> setDisplayHeadersAtStartUp(boolean display) {
        this.displayHeadersAtStartUp = display;
        return this;
    }

    public FlexibleAdapter<T> setStickyHeaders(boolean sticky) {
        this.stickyHeaders = sticky;
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(stickyHeaderDecoration);
            if (sticky) {
                recyclerView.addItemDecoration(stickyHeaderDecoration);
            }
        }
        return this;
    }

    public boolean isHandleDragEnabled() {
        return handleDragEnabled;
    }

    public boolean addScrollableHeader(T header) {
        items.add(headerCount++, header);
        notifyDataSetChanged();
        return true;
    }

    public boolean addScrollableFooter(T footer) {
        items.add(footer);
        footerCount++;
        notifyDataSetChanged();
        return true;
    }

    /** Removes every item but the scrollable headers and footers. */
    public void clear() {
        List<T> removed = items.subList(headerCount, items.size() - footerCount);
        if (unlinkAllItemsOnRemoveHeaders) {
            for (T item : removed) {
                if (item instanceof ISectionable) {
                    ((ISectionable) item).setHeader(null);
                }
            }
        }
        removed.clear();
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    /** Appends after the last item, before the scrollable footers. */
    public boolean addItem(T item) {
        return addItems(items.size() - footerCount, Collections.singletonList(item));
    }

    public boolean addItem(int position, T item) {
        return addItems(position, Collections.singletonList(item));
    }

    public boolean addItems(int position, List<T> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return false;
        }
        position = Math.max(0, Math.min(position, items.size()));
        items.addAll(position, withSubItems(newItems));
        Log.d("addItems %d at %d", newItems.size(), position);
        // Every insertion triggers a full refresh here, so no insert animation runs, unlike the
        // library, whose addItems notifies only the inserted range.
        notifyDataSetChanged();
        return true;
    }

    /** The given items with the linked headers not yet shown and the sub-items of expanded ones. */
    private List<T> withSubItems(List<T> source) {
        List<T> result = new ArrayList<T>();
        for (T item : source) {
            if (displayHeadersAtStartUp && item instanceof ISectionable) {
                IHeader header = ((ISectionable) item).getHeader();
                if (header != null && !items.contains(header) && !result.contains(header)) {
                    result.add((T) header);
                }
            }
            result.add(item);
            if (item instanceof IExpandable && ((IExpandable) item).isExpanded()
                    && ((IExpandable) item).getSubItems() != null) {
                result.addAll(withSubItems((List<T>) ((IExpandable) item).getSubItems()));
            }
        }
        return result;
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getCurrentItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        return item != null ? item.getLayoutRes() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (T item : items) {
            if (item.getLayoutRes() == viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                return item.createViewHolder(view, this);
            }
        }
        throw new IllegalStateException("No item has the layout of view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        T item = getItem(position);
        if (item == null) {
            return;
        }
        boundItems.put(holder, item);
        item.bindViewHolder(this, holder, position, payloads);
        if (animationOnScrolling && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        T item = boundItems.remove(holder);
        if (item != null) {
            item.unbindViewHolder(this, holder, holder.getLayoutPosition());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        itemTouchHelper = new ItemTouchHelper(new TouchCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);
        setStickyHeaders(stickyHeaders);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(stickyHeaderDecoration);
        itemTouchHelper.attachToRecyclerView(null);
        this.recyclerView = null;
    }

    public boolean performItemClick(int position) {
        return position != RecyclerView.NO_POSITION && itemClickListener != null
                && itemClickListener.onItemClick(position);
    }

    public boolean performItemLongClick(int position) {
        if (position == RecyclerView.NO_POSITION || itemLongClickListener == null) {
            return false;
        }
        itemLongClickListener.onItemLongClick(position);
        return true;
    }

    public void startDrag(RecyclerView.ViewHolder holder) {
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(holder);
        }
    }

    /** Moves the item shown at one position to another, both counted as getItem counts them. */
    private void moveItem(int from, int to) {
        T moved = getItem(from);
        T target = getItem(to);
        if (moved == null || target == null) {
            return;
        }
        items.remove(moved);
        items.add(items.indexOf(target) + (from < to ? 1 : 0), moved);
        // A drag is always notified as a move in the library, where this flag only governs moves
        // made by filtering; here, without filtering, the flag chooses between notifyItemMoved and
        // a full refresh for drags.
        if (notifyMoveOfFilteredItems) {
            notifyItemMoved(from, to);
        } else {
            notifyDataSetChanged();
        }
    }

    private class TouchCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            T item = getItem(holder.getAdapterPosition());
            if (item == null) {
                return 0;
            }
            int drag = (longPressDragEnabled || handleDragEnabled) && item.isDraggable()
                    ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
            int swipe = swipeEnabled && item.isSwipeable() ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
            return makeMovementFlags(drag, swipe);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return swipeEnabled;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            moveItem(from.getAdapterPosition(), to.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            int position = holder.getAdapterPosition();
            T item = getItem(position);
            if (item != null) {
                // The swiped item is removed and notified here, unlike the library, which only
                // reports the swipe to its listener and leaves the removal to the app.
                items.remove(item);
                notifyItemRemoved(position);
            }
        }
    }

    /** Draws the header of the first visible row's section over the top of the list. */
    private class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

        private RecyclerView.ViewHolder holder;
        private int holderViewType;
        private int holderPosition = RecyclerView.NO_POSITION;
        private final Paint shadow = new Paint();

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildCount() == 0) {
                return;
            }
            int first = parent.getChildAdapterPosition(parent.getChildAt(0));
            int headerPosition = RecyclerView.NO_POSITION;
            for (int i = first; i >= 0; i--) {
                if (getItem(i) instanceof IHeader) {
                    headerPosition = i;
                    break;
                }
            }
            if (headerPosition == RecyclerView.NO_POSITION) {
                return;
            }
            View header = headerView(parent, headerPosition);
            if (header == null) {
                return;
            }
            int height = header.getHeight();
            int offset = 0;
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (getItem(parent.getChildAdapterPosition(child)) instanceof IHeader) {
                    if (child.getTop() < height) {
                        offset = child.getTop() - height;
                    }
                    break;
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), offset);
            header.draw(canvas);
            float elevation = stickyHeaderElevation * parent.getResources().getDisplayMetrics().density;
            if (elevation > 0) {
                shadow.setShader(new LinearGradient(0, height, 0, height + elevation,
                        0x40000000, 0, Shader.TileMode.CLAMP));
                canvas.drawRect(0, height, header.getWidth(), height + elevation, shadow);
            }
            canvas.restore();
        }

        private View headerView(RecyclerView parent, int position) {
            int viewType = getItemViewType(position);
            if (holder == null || holderViewType != viewType) {
                holder = onCreateViewHolder(parent, viewType);
                holderViewType = viewType;
                holderPosition = RecyclerView.NO_POSITION;
            }
            if (!(holder instanceof ExpandableViewHolder) || !((ExpandableViewHolder) holder).isStickyHeader()) {
                return null;
            }
            View view = holder.itemView;
            if (holderPosition != position) {
                holderPosition = position;
                getItem(position).bindViewHolder(FlexibleAdapter.this, holder, position, Collections.emptyList());
                int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            return view;
        }
    }
}
