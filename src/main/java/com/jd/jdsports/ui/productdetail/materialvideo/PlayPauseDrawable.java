package com.jd.jdsports.ui.productdetail.materialvideo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import app.ui.prop.PropertyBinding;

import com.jd.ifa.R;

/**
 * PlayPauseDrawable is used to handle the play icon in the video screen to show the video.
 */
public class PlayPauseDrawable extends Drawable {
    /**
     * Reads and writes progress through getProgress and setProgress, so each value the animator
     * sets redraws the drawable.
     */
    private static final PropertyBinding<PlayPauseDrawable, Float> PROGRESS_PROPERTY =
            new PropertyBinding<PlayPauseDrawable, Float>(Float.class, "progress") {
                @Override
                public Float get(PlayPauseDrawable d) {
                    return d.getProgress();
                }

                @Override
                public void setValue(PlayPauseDrawable d, Float value) {
                    d.setProgress(value);
                }
            };

    private final Path leftBarPath = new Path();
    private final Path rightBarPath = new Path();
    private final Paint paint = new Paint();
    private final RectF bounds = new RectF();
    private final float barWidth;
    private final float barHeight;
    private final float barDistance;

    /**
     * At 0 the shape is two bars, and at 1 it is one triangle. Values in between morph from one to
     * the other.
     */
    private float progress;
    private float width;
    private float height;

    private boolean reversed;

    /**
     * PlayPauseDrawable constructor initialize the Paint view
     */
    public PlayPauseDrawable(Context context) {
        final Resources resources = context.getResources();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        barWidth = resources.getDimensionPixelSize(R.dimen.pause_bar_width);
        barHeight = resources.getDimensionPixelSize(R.dimen.pause_bar_height);
        barDistance = resources.getDimensionPixelSize(R.dimen.pause_bar_distance);
    }

    /**
     * This method is getter method for the Progress
     */
    private float getProgress() {
        return progress;
    }

    /**
     * This method is setter method for progress and to invalidate the view
     */
    private void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    /**
     * This method is used to draw the pause button on the view
     */
    @Override
    public void draw(Canvas canvas) {
        leftBarPath.rewind();
        rightBarPath.rewind();

        // Example with barWidth 10, barHeight 40, barDistance 10 at progress 0.5: d1 = 5, w1 = 15,
        // o1 = 7.5.
        final float d1 = lerp(barDistance, 0, progress);
        final float w1 = lerp(barWidth, barHeight / 2f, progress);
        final float o1 = lerp(0, w1, progress);

        // r2x is the right bar's right edge and r2o its left edge. r2px, the top-right corner,
        // slides to r2o, so at progress 1 both bars are halves of a triangle with base barHeight.
        final float r2x = d1 + w1 * 2;
        final float r2o = d1 + w1;
        final float r2px = lerp(r2x, r2o, progress);

        leftBarPath.moveTo(0, 0);
        leftBarPath.lineTo(o1, -barHeight);
        leftBarPath.lineTo(w1, -barHeight);
        leftBarPath.lineTo(w1, 0);
        leftBarPath.close();

        rightBarPath.moveTo(r2o, 0);
        rightBarPath.lineTo(r2o, -barHeight);
        rightBarPath.lineTo(r2px, -barHeight);
        rightBarPath.lineTo(r2x, 0);

        rightBarPath.close();

        canvas.save();

        // Shifts the shape right by up to barHeight / 8, reached at progress 1.
        canvas.translate(lerp(0, barHeight / 8f, progress), 0);

        // When reversed, rotation goes from 180 to 90 degrees while progress falls from 1 to 0.
        // The icon keeps turning the same way on every toggle instead of spinning back.
        final float degrees = (reversed ? (1 - progress) : progress);
        final float startDegrees = reversed ? 90 : 0;
        canvas.rotate(lerp(startDegrees, startDegrees + 90, degrees), width / 2f, height / 2f);

        // Centres the shape on its total width r2x. The bars are drawn upward from y = 0, so
        // shifting down by barHeight / 2 centres them vertically.
        canvas.translate((width / 2f) - (r2x / 2f), (height / 2f) + barHeight / 2f);

        canvas.drawPath(leftBarPath, paint);
        canvas.drawPath(rightBarPath, paint);

        canvas.restore();
    }

    /**
     * Creates the animator that morphs between the play and pause shapes and flips the direction when it ends
     */
    public Animator createToggleAnimator() {
        // Animates progress from 0 to 1, or from 1 to 0 when reversed. The listener flips
        // reversed, so the next animator starts where this one finished.
        final Animator animator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY,
                reversed ? 1 : 0,
                reversed ? 0 : 1);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                reversed = !reversed;
            }
        });

        return animator;
    }

    /**
     * This method is getter for Reversed
     */
    public boolean isReversed() {
        return reversed;
    }

    /**
     * Method to set bounds for the image Drawable
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        // draw uses the cached width and height as the rotation pivot and for centring.
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        width = this.bounds.width();
        height = this.bounds.height();
    }

    /**
     * Sets the image alpha
     */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    /**
     * This method returns the opacity of the image
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Linearly interpolates between the start and end values
     */
    private static float lerp(float start, float end, float progress) {
        return start + (end - start) * progress;
    }
}
