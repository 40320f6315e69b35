/*
 * Adapts a JsList2's items to RecyclerView through FlexibleAdapter, counting and indexing only the
 * items that are not hidden. View types route holder creation: header and footer get holders
 * around the owner's existing header and footer views, and each row type gets a fresh JsListItem2
 * parsed from the owner's XML template at that index. getItem, getItemCount and getItemViewType
 * agree on these visible-only positions, so hiding an item shifts every later position.
 */
package com.telnevel.main.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import org.dom4j.Element;
import app.xml.ListItemParser;

class ListItemAdapter extends FlexibleAdapter<IFlexible> {
    private JsList2 owner;

    public ListItemAdapter(JsList2 owner) {
        // Starts with no item list; the owner goes in as the adapter's listener argument.
        super(null, owner);
        this.owner = owner;
    }

    @Override
    public IFlexible getItem(int position) {
        // Counts only visible items: the decrement on a hidden item cancels the increment below.
        // Example: A, hidden B, C map position 0 to A and 1 to C; a position past the end returns
        // null.
        int i = 0;
        for (IFlexible item : getCurrentItems()) {
            if (!item.isHidden()) {
                if (i == position) {
                    return item;
                }
            } else {
                i--;
            }
            i++;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        for (IFlexible item : getCurrentItems()) {
            if (!item.isHidden()) {
                size++;
            }
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // The superclass result is discarded; the type comes only from the item's class below.
        super.getItemViewType(position);
        Logger.i("list.size()：" + this.getCurrentItems().size());

        IFlexible item = this.getItem(position);
        // A reusable row's index becomes its view type, which onCreateViewHolder uses as a
        // template index; negative indexes map to 0. Footer is tested before header because
        // ListFooterItem extends ListHeaderItem.
        if (item instanceof ReuseListItem) {
            int viewType = ((ReuseListItem) item).getIndex();
            viewType = viewType < 0 ? 0 : viewType;
            return viewType;
        }
        if (item instanceof ListFooterItem) {
            return -2;
        }
        if (item instanceof ListHeaderItem) {
            return -1;
        }
        return 0;// 默认值：0
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1.viewType == -2 表示是 footer
        // 2.viewType == -1 表示是 header
        // 3.viewType >= 0 表示是普通的列表项 item
        Logger.i("onCreateViewHolder viewType:" + viewType);
        if (viewType == -1 && owner.getHeader() != null) {
            ListHeaderItem.ExpandableItemViewHolder headerViewHolder = new ListHeaderItem.ExpandableItemViewHolder(owner.getHeader().getView(), this, false);
            return headerViewHolder;
        }
        if (viewType == -2 && owner.getFooter() != null) {
            ListHeaderItem.ExpandableItemViewHolder footerViewHolder = new ListHeaderItem.ExpandableItemViewHolder(owner.getFooter().getView(), this, false);
            return footerViewHolder;
        }
        // Each holder gets a newly parsed row from the template at position viewType; an exception
        // is printed and falls through to the null return.
        if (owner.getTemplates().size() > viewType) {
            long startTime = System.currentTimeMillis();
            try {
                Element template = owner.getTemplates().get(viewType);
                ListItemParser parser = new ListItemParser();
                JsListItem2 item = (JsListItem2) parser.build(owner.getPage(), owner, template);
                ReuseListItem.ViewHolder holder = new ReuseListItem.ViewHolder(item.getView(), this);
                holder.setWidget(item);

                long endTime = System.currentTimeMillis();
                Logger.i("onCreateViewHolder time:" + (endTime - startTime));
                return holder;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.i("onCreateViewHolder emptyView");
        return null;
    }
}
