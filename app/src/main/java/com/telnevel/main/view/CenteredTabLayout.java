/*
 * Repositions the middle one of exactly three LinearLayout children after the usual RelativeLayout
 * pass, centering it across the full width while keeping it between the left child's right edge
 * and the right child's left edge.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CenteredTabLayout extends RelativeLayout {

    public CenteredTabLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LinearLayout left = (LinearLayout) this.getChildAt(0);
        LinearLayout middle = (LinearLayout) this.getChildAt(1);
        LinearLayout right = (LinearLayout) this.getChildAt(2);
        int leftWidth = left.getMeasuredWidth();
        int rightWidth = right.getMeasuredWidth();
        // The middle is measured unbounded to get its natural width; when the three widths
        // together reach the view width, its RelativeLayout position is kept.
        middle.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = middle.getMeasuredWidth();
        int tl = getMeasuredWidth();
        if ((leftWidth+width+rightWidth) < tl) {
            // For a 400 wide view and a 100 wide middle, s is 150; a left child ending at 180
            // pushes it to 180.
            int s = (tl - width)/2;
            if (s < left.getRight()) {
                s = left.getRight();
            }
            if ((s + width) > right.getLeft()) {
                s = right.getLeft() - width;
            }
            middle.layout(s, middle.getTop(), width+s, middle.getBottom());
        }
    }
}
