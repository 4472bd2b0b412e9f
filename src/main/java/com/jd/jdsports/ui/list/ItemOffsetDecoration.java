package com.jd.jdsports.ui.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The responsibility for this RecyclerView decorator is to add horizontal and vertical item offsets (not column widths).
 * This means that at the start of a row, you need to add left padding, but not right padding. Therefore, we need to
 * keep hold of whether the previous column needs right padding only so on the next column we add some left padding
 * instead.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

	private int spacing = 0;
	private boolean pendingLeftOffset = false;

	public ItemOffsetDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		GridLayoutManager glm = ((GridLayoutManager) parent.getLayoutManager());
		int spanCount = glm.getSpanCount();
		// Example: width 1000, spacing 20, 3 spans gives (1000 - 40) / 3 = 320 and delta = 333 -
		// 320 = 13.
		int defaultColumnWidth = (int) ((parent.getWidth() - (spacing * (float) (spanCount - 1))) / spanCount);
		int delta = (parent.getWidth() / spanCount) - defaultColumnWidth;

		// Relies on cells being measured in position order, since pendingLeftOffset carries state
		// from the previous cell.
		int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
		int cellNum = position + 1;
		// Only the first row gets top spacing.
		if (cellNum <= spanCount) {
			outRect.top = spacing;
		}

		if (position % spanCount == 0) {
			// First cell in the row
			outRect.left = 0;
			outRect.right = delta;
			pendingLeftOffset = true;
		}
		else if (cellNum % spanCount == 0) {
			// Last cell in the row
			pendingLeftOffset = false;
			outRect.right = 0;
			outRect.left = delta;
		}
		else if (pendingLeftOffset) {
			// We have seen the first cell, but not last yet
			pendingLeftOffset = false;
			// With 3 columns: first 0/13, middle 7/7, last 13/0. Each gap is 13 + 7 = 20.
			outRect.left = spacing - delta;

			if ((position + 2) % spanCount == 0) {
				outRect.right = spacing - delta;
			}
			else {
				outRect.right = spacing / 2;
			}
		} else {
			if ((position + 2) % spanCount == 0) {
				// Pre-last column
				pendingLeftOffset = false;
				outRect.left = spacing / 2;
				outRect.right = spacing - delta;
			}
			else {
				// Middle column/cell
				pendingLeftOffset = false;
				outRect.left = spacing / 2;
				outRect.right = spacing / 2;
			}
		}

		outRect.bottom = spacing;
	}
}
