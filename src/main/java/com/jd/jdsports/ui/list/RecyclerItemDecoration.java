/*
 * Draws a divider drawable under each child currently laid out in a RecyclerView, stretched across
 * the parent's width inside its left and right padding.
 */
package com.jd.jdsports.ui.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;

public class RecyclerItemDecoration  extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public RecyclerItemDecoration(Context context, int resourceID){
        divider = context.getResources().getDrawable(resourceID);
    }

    public RecyclerItemDecoration(Context context){
        divider = context.getResources().getDrawable(R.drawable.line_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height, so a child ending at 300 with an 8 margin and a 2-pixel divider
            // gets bounds from 308 to 310.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
