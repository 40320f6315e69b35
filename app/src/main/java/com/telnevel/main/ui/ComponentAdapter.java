/*
 * Feeds a RecyclerView from a list of IconContainer objects that each already own a view, and
 * moves that view into a grid_item layout's grid_ll LinearLayout on bind. The adapter itself is
 * the click and long-click listener of every item view it inflates and forwards both events to an
 * optional ItemClickListener. With no listener set, clicks are ignored.
 */
package com.telnevel.main.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import res.R;

public class ComponentAdapter extends RecyclerView.Adapter implements View.OnClickListener,
		View.OnLongClickListener {
	private ItemClickListener listener = null;

	private List<IconContainer> items;

	private Context context;

	public ComponentAdapter(Context context,
			List<IconContainer> componentIcons) {
		this.context = context;
		this.items = componentIcons;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		return newViewHolder(parent, type);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((ComponentViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty, so the RecyclerView shows nothing instead of failing.
		return this.items == null ? 0 : this.items.size();
	}

	public ComponentViewHolder newViewHolder(ViewGroup parent, int type) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater
				.inflate(R.layout.grid_item, parent, false);
		ComponentViewHolder viewHolder = new ComponentViewHolder(view);
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
		return viewHolder;
	}

	class ComponentViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout container;

		public ComponentViewHolder(View itemView) {
			super(itemView);
			container = (LinearLayout) itemView.findViewById(R.id.grid_ll);
		}
	}

	public List<IconContainer> getItems() {
		return items;
	}

	public void setItemListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public void bindViewHolder(ComponentViewHolder holder, int position) {
		// The holder shows one particular item's own view, so it is kept out of reuse for other
		// positions.
		holder.setIsRecyclable(false);
		IconContainer item = items.get(position);
		// A view can have only one parent, so an item view still attached elsewhere is detached
		// first. removeAllViews clears every view in that old parent, not just this item's.
		if (item.getView().getParent() != null) {
			((ViewGroup) item.getView().getParent()).removeAllViews();
			holder.container.removeAllViews();
		}
		holder.container.addView(item.getView());
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onItemClick(v);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (listener != null) {
			listener.onItemLongClick(v);
		}
		// Returning false reports the long click as not consumed.
		return false;
	}

	public static interface ItemClickListener {
		public void onItemClick(View view);

		public void onItemLongClick(View view);
	}
}
