// Stands in for FlexibleAdapter 5.0.0-rc2 (eu.davidea.viewholders): a holder passing clicks, long clicks and drag-handle touches to its adapter.
package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FlexibleViewHolder extends RecyclerView.ViewHolder {

    protected final FlexibleAdapter adapter;

    public FlexibleViewHolder(View view, final FlexibleAdapter adapter) {
        super(view);
        this.adapter = adapter;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's result is dropped here, while the library's holder toggles the
                // row's activated state when onItemClick returns true.
                adapter.performItemClick(getAdapterPosition());
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return adapter.performItemLongClick(getAdapterPosition());
            }
        });
    }

    /** A touch on this view starts dragging the row when the adapter allows handle drags. */
    public void setDragHandleView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && adapter.isHandleDragEnabled()) {
                    adapter.startDrag(FlexibleViewHolder.this);
                }
                return false;
            }
        });
    }
}
