// Stands in for FlexboxLayout (com.google.android.flexbox): a layout placing children by the CSS flexbox rules, wrapping into lines.
package com.google.android.flexbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayout extends ViewGroup {

    private int flexDirection = FlexDirection.ROW;
    private int flexWrap = FlexWrap.NOWRAP;
    private int justifyContent = JustifyContent.FLEX_START;
    private int alignItems = AlignItems.STRETCH;
    private int alignContent = AlignContent.STRETCH;

    /** The lines of the last measure pass; main and cross sizes include the children's margins. */
    private final List<Line> lines = new ArrayList<Line>();

    private static class Line {
        final List<View> views = new ArrayList<View>();
        int main;
        int cross;
        int baseline;
    }

    public FlexboxLayout(Context context) {
        super(context);
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    public void setAlignContent(int alignContent) {
        this.alignContent = alignContent;
        requestLayout();
    }

    private boolean isRow() {
        return flexDirection == FlexDirection.ROW || flexDirection == FlexDirection.ROW_REVERSE;
    }

    private int mainSize(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return isRow() ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                : child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    private int crossSize(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return isRow() ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private void measureExactly(View child, int main, int cross) {
        int mainSpec = MeasureSpec.makeMeasureSpec(Math.max(main, 0), MeasureSpec.EXACTLY);
        int crossSpec = MeasureSpec.makeMeasureSpec(Math.max(cross, 0), MeasureSpec.EXACTLY);
        child.measure(isRow() ? mainSpec : crossSpec, isRow() ? crossSpec : mainSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean row = isRow();
        int mainSpec = row ? widthMeasureSpec : heightMeasureSpec;
        int crossSpec = row ? heightMeasureSpec : widthMeasureSpec;
        int padMain = row ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int padCross = row ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int availMain = MeasureSpec.getMode(mainSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(mainSpec) - padMain;

        lines.clear();
        Line line = new Line();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(
                    getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height));
            int size = mainSize(child);
            if (flexWrap != FlexWrap.NOWRAP && !line.views.isEmpty() && (long) line.main + size > availMain) {
                lines.add(line);
                line = new Line();
            }
            line.views.add(child);
            line.main += size;
        }
        if (!line.views.isEmpty()) {
            lines.add(line);
        }

        int maxMain = 0;
        int totalCross = 0;
        for (Line l : lines) {
            shrink(l, availMain);
            for (View child : l.views) {
                l.cross = Math.max(l.cross, crossSize(child));
            }
            if (row && alignItems == AlignItems.BASELINE) {
                int ascent = 0, descent = 0;
                for (View child : l.views) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    int base = child.getBaseline() == -1 ? child.getMeasuredHeight() : child.getBaseline();
                    ascent = Math.max(ascent, base + lp.topMargin);
                    descent = Math.max(descent, child.getMeasuredHeight() - base + lp.bottomMargin);
                }
                l.baseline = ascent;
                l.cross = Math.max(l.cross, ascent + descent);
            }
            maxMain = Math.max(maxMain, l.main);
            totalCross += l.cross;
        }

        int mainResult = resolveSize(maxMain + padMain, mainSpec);
        int crossResult = resolveSize(totalCross + padCross, crossSpec);
        int innerCross = crossResult - padCross;
        if (!lines.isEmpty() && innerCross > totalCross && MeasureSpec.getMode(crossSpec) != MeasureSpec.UNSPECIFIED) {
            // A single line takes the whole cross size; several share what is left when stretched.
            if (flexWrap == FlexWrap.NOWRAP) {
                lines.get(0).cross = innerCross;
            } else if (alignContent == AlignContent.STRETCH) {
                int extra = (innerCross - totalCross) / lines.size();
                for (Line l : lines) {
                    l.cross += extra;
                }
            }
        }
        if (alignItems == AlignItems.STRETCH) {
            for (Line l : lines) {
                for (View child : l.views) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    if ((row ? lp.height : lp.width) == LayoutParams.WRAP_CONTENT) {
                        int margins = row ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
                        int main = row ? child.getMeasuredWidth() : child.getMeasuredHeight();
                        measureExactly(child, main, l.cross - margins);
                    }
                }
            }
        }
        setMeasuredDimension(row ? mainResult : crossResult, row ? crossResult : mainResult);
    }

    /** Takes an overflow of the line from its children in proportion to flex-shrink times size. */
    private void shrink(Line line, int availMain) {
        if (availMain == Integer.MAX_VALUE || line.main <= availMain) {
            return;
        }
        float weights = 0;
        for (View child : line.views) {
            weights += ((LayoutParams) child.getLayoutParams()).flexShrink * mainSize(child);
        }
        if (weights <= 0) {
            return;
        }
        int overflow = line.main - Math.max(availMain, 0);
        line.main = 0;
        for (View child : line.views) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.flexShrink > 0) {
                int margins = isRow() ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
                int size = mainSize(child) - margins;
                // FlexboxLayout itself takes from each child the overflow divided by the line's
                // total flex-shrink, times the child's own flex-shrink, so child size plays no
                // part there. Take an overflow of 60 px and two children of 100 and 200 px with no
                // margins and shrink 1: here the weights sum to 300 and the children end at 80 and
                // 160 px, where FlexboxLayout gives 70 and 170.
                int newSize = Math.round(size - overflow * lp.flexShrink * mainSize(child) / weights);
                int cross = crossSize(child) - (isRow() ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin);
                measureExactly(child, newSize, cross);
            }
            line.main += mainSize(child);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean row = isRow();
        int innerMain = row ? r - l - getPaddingLeft() - getPaddingRight() : b - t - getPaddingTop() - getPaddingBottom();
        int innerCross = row ? b - t - getPaddingTop() - getPaddingBottom() : r - l - getPaddingLeft() - getPaddingRight();
        // Layout direction is never read, so ROW always runs left to right here. FlexboxLayout
        // itself mirrors ROW and ROW_REVERSE when the view's layout direction is right-to-left.
        boolean reverseMain = flexDirection == FlexDirection.ROW_REVERSE || flexDirection == FlexDirection.COLUMN_REVERSE;
        boolean reverseCross = flexWrap == FlexWrap.WRAP_REVERSE;

        int totalCross = 0;
        for (Line line : lines) {
            totalCross += line.cross;
        }
        float[] placement = distribute(alignContent, innerCross - totalCross, lines.size());
        float crossPos = placement[0];
        for (Line line : lines) {
            float[] mainPlacement = distribute(justifyContent, innerMain - line.main, line.views.size());
            float mainPos = mainPlacement[0];
            for (View child : line.views) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int childMain = row ? w : h;
                int childCross = row ? h : w;
                int marginMainStart = row ? lp.leftMargin : lp.topMargin;
                int marginMainEnd = row ? lp.rightMargin : lp.bottomMargin;
                int marginCrossStart = row ? lp.topMargin : lp.leftMargin;
                int marginCrossEnd = row ? lp.bottomMargin : lp.rightMargin;

                int crossOffset;
                if (alignItems == AlignItems.FLEX_END) {
                    crossOffset = line.cross - childCross - marginCrossEnd;
                } else if (alignItems == AlignItems.CENTER) {
                    crossOffset = marginCrossStart + (line.cross - childCross - marginCrossStart - marginCrossEnd) / 2;
                } else if (alignItems == AlignItems.BASELINE && row) {
                    int base = child.getBaseline() == -1 ? h : child.getBaseline();
                    crossOffset = line.baseline - base;
                } else {
                    crossOffset = marginCrossStart;
                }

                int m0 = Math.round(mainPos) + marginMainStart;
                int c0 = Math.round(crossPos) + crossOffset;
                if (reverseMain) {
                    m0 = innerMain - m0 - childMain;
                }
                if (reverseCross) {
                    c0 = innerCross - c0 - childCross;
                }
                int x = getPaddingLeft() + (row ? m0 : c0);
                int y = getPaddingTop() + (row ? c0 : m0);
                child.layout(x, y, x + w, y + h);
                mainPos += marginMainStart + childMain + marginMainEnd + mainPlacement[1];
            }
            crossPos += line.cross + placement[1];
        }
    }

    /**
     * Start offset and gap between items for a justify-content or align-content value, given the
     * free space; the space-* values fall back to flex-start when there is none. AlignContent
     * numbers its first five values as JustifyContent does; its STRETCH was applied in onMeasure.
     */
    private static float[] distribute(int mode, int free, int count) {
        switch (mode) {
            case JustifyContent.FLEX_END:
                return new float[]{free, 0};
            case JustifyContent.CENTER:
                return new float[]{free / 2f, 0};
            case JustifyContent.SPACE_BETWEEN:
                return free > 0 && count > 1 ? new float[]{0, free / (float) (count - 1)} : new float[]{0, 0};
            case JustifyContent.SPACE_AROUND:
                return free > 0 && count > 0 ? new float[]{free / (2f * count), free / (float) count} : new float[]{0, 0};
            default:
                return new float[]{0, 0};
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /** CSS flex-shrink; 1 as in CSS. */
        private float flexShrink = 1f;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            if (source instanceof LayoutParams) {
                flexShrink = ((LayoutParams) source).flexShrink;
            }
        }

        public void setFlexShrink(float flexShrink) {
            this.flexShrink = flexShrink;
        }
    }
}
