package com.jd.jdsports.ui.brands;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A fast-scroll bar beside a list: dragging along it jumps the list to the matching position and
 * shows that row's first letter in a bubble. The list's adapter gives the letters through
 * FirstLetterGetterListener.
 */
public class RecyclerViewFastScroller extends LinearLayout {

    /** Gives the letter a row is filed under. */
    public interface FirstLetterGetterListener {
        String getFirstLetter(int position);
    }

    private final TextView bubble;
    private RecyclerView recyclerView;

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        bubble = new TextView(context);
        bubble.setTextColor(Color.WHITE);
        bubble.setBackgroundColor(Color.DKGRAY);
        bubble.setGravity(Gravity.CENTER);
        bubble.setVisibility(INVISIBLE);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                scrollToFraction(event.getY() / getHeight());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bubble.setVisibility(INVISIBLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Jumps to the row at the given fraction (0 top, 1 bottom) of the list and shows its letter. */
    void scrollToFraction(float fraction) {
        int count = recyclerView.getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        int position = Math.max(0, Math.min(count - 1, (int) (fraction * count)));
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        if (recyclerView.getAdapter() instanceof FirstLetterGetterListener) {
            bubble.setText(((FirstLetterGetterListener) recyclerView.getAdapter()).getFirstLetter(position));
            bubble.setVisibility(VISIBLE);
        }
    }
}
