/*
 * Draws one small circle for each page of a ViewPager and fills the circle of the selected page.
 * setViewPager moves the page-change listener from any earlier pager to the new one and reads its
 * current item. After that, onPageSelected updates currentPage and redraws. onDraw reads the page
 * count from the pager's adapter on every draw, so it follows changes in that count at the next
 * redraw.
 */
package com.jd.jdsports.ui.customviews.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a banner carousel, one per page of the pager; the current page's dot is
 * filled. It follows the pager's page changes.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        super(context);
        // The radius is 3 dp in pixels, and the stroke is a third of it, so 1 dp.
        radius = 3 * context.getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.WHITE);
        strokePaint.setColor(Color.DKGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(radius / 3);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    /**
     * The count is zero while there is no pager or adapter, so onDraw shows nothing until both
     * exist.
     */
    private int getPageCount() {
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height holds one circle plus its stroke above and below, and then the padding.
        int height = (int) (2 * radius + 2 * strokePaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // A single page, or none, draws no dots at all.
        if (count <= 1) {
            return;
        }
        float spacing = radius * 3;
        // This centres the row. Dot centres are three radii apart, so 4 pages at a 6 px radius
        // span 3*18 = 54 px, and the first centre sits 27 px left of the middle.
        float left = (getWidth() - spacing * (count - 1)) / 2f;
        float y = getPaddingTop() + radius + strokePaint.getStrokeWidth();
        for (int i = 0; i < count; i++) {
            float x = left + i * spacing;
            canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
