// Stands in for FlexibleAdapter 5.0.0-rc2 (eu.davidea.flexibleadapter): an item heading a section; pinned when sticky headers are on.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public interface IHeader<VH extends RecyclerView.ViewHolder> extends IFlexible {
}
