/*
 * Computes the offsets from the adapter position alone, so it assumes every cell takes one span
 * and columns matches the grid's column count.
 */
package com.telnevel.main.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: spacing pixels between columns and between rows, none
 * on the outer edges. Each cell of a row takes an equal share of the column gaps, so all cells
 * stay the same width.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
	private final int spacing;
	private final int columns;

	public GridSpacingDecoration(int spacing, int columns)
	{
		this.spacing = spacing;
		this.columns = columns;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		int position = parent.getChildAdapterPosition(view);
		// Views being removed have no adapter position, and a column count of 0 would divide by
		// zero.
		if (position < 0 || columns <= 0) {
			return;
		}
		int column = position % columns;
		// Example: 3 columns and spacing 30 give left/right 0/20, 10/10 and 20/0.
		outRect.left = column * spacing / columns;
		outRect.right = spacing - (column + 1) * spacing / columns;
		// Every row but the first gets the gap above it.
		if (position >= columns) {
			outRect.top = spacing;
		}
	}
}
