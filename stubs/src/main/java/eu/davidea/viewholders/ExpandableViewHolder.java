// Stands in for FlexibleAdapter 5.0.0-rc2 (eu.davidea.viewholders): the holder of expandable and header rows.
package eu.davidea.viewholders;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class ExpandableViewHolder extends FlexibleViewHolder {

    private final boolean stickyHeader;

    /** Only holders made with stickyHeader true are pinned at the top as a sticky header. */
    public ExpandableViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter);
        this.stickyHeader = stickyHeader;
    }

    public boolean isStickyHeader() {
        return stickyHeader;
    }
}
