/*
 * Acts as a list header: a script container whose view is a top-left aligned layout, offered to
 * FlexibleAdapter as an enabled, selectable, one-column item that cannot be hidden, dragged or
 * swiped. Its view holder always wraps this component's own view instead of the view the adapter
 * offers, and binding does nothing, so what shows is whatever the container built.
 */
package com.telnevel.main.ui;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsAbstractContainer;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.List;

/**
 * listView 组件的头部
 *
 */

public class ListHeaderItem extends JsAbstractContainer implements IFlexible {

    @Override
    protected View createComponentView() {
        LinearLayout layout = createContainer();
        layout.setGravity(Gravity.TOP | Gravity.LEFT);
        return layout;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    //----------------------------------------
    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * The IFlexible setters here are no-ops, so the flags stay fixed whatever the adapter asks.
     */
    @Override
    public void setEnabled(boolean b) {

    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public void setHidden(boolean b) {

    }

    @Override
    public boolean isSelectable() {
        return true;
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
        return 1;// 表示占用一列
    }

    @Override
    public boolean shouldNotifyChange(IFlexible iFlexible) {
        return false;
    }
    //----------------------------------------

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int i, List list) {
        // A holder of any other type fails here with a ClassCastException.
        onBind(flexibleAdapter, (ExpandableItemViewHolder) viewHolder, i, list);
    }

    @Override
    public void unbindViewHolder(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int i) {
        onUnbind(flexibleAdapter, (ExpandableItemViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return newViewHolder(view, flexibleAdapter);
    }

    public ExpandableItemViewHolder newViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        // The view argument is ignored; the holder wraps getView(), the single view this header
        // owns, with false for the third constructor flag.
        ExpandableItemViewHolder viewHolder = new ExpandableItemViewHolder(getView(), flexibleAdapter, false);
        return viewHolder;
    }

    public void onUnbind(FlexibleAdapter flexibleAdapter, ExpandableItemViewHolder expandableItemViewHolder, int i) {

    }

    public void onBind(FlexibleAdapter flexibleAdapter, ExpandableItemViewHolder expandableItemViewHolder, int i, List list) {
    }

    /**
     * ListItemAdapter also uses this type for the header and footer holders it creates.
     */
    public static class ExpandableItemViewHolder extends ExpandableViewHolder {

        public ExpandableItemViewHolder(View view, FlexibleAdapter flexibleAdapter, boolean b) {
            super(view, flexibleAdapter, b);
        }
    }

}
