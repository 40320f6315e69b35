// Stands in for FlexibleAdapter 5.0.0-rc2 (eu.davidea.flexibleadapter): the item contract the adapter renders.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public interface IFlexible {

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isHidden();

    void setHidden(boolean hidden);

    boolean isSelectable();

    void setSelectable(boolean selectable);

    boolean isDraggable();

    void setDraggable(boolean draggable);

    boolean isSwipeable();

    void setSwipeable(boolean swipeable);

    /** The layout the adapter inflates for this item; it is also the item's view type. */
    int getLayoutRes();

    int getSpanSize(int spanCount, int position);

    boolean shouldNotifyChange(IFlexible newItem);

    RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter);

    void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads);

    void unbindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position);
}
