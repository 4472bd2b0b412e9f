package com.jd.jdsports.ui.productdetail.materialvideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import androidx.core.content.ContextCompat;

import app.ui.prop.PropertyBinding;

import com.jd.ifa.R;

/**
 * This class is to handle the view of the play pause in the video screen for the video.
 */

public class PlayPauseView extends FrameLayout {
    /**
     * Lets the animator drive the background circle colour through getColor and setColor. Each set
     * invalidates the view.
     */
    private static final PropertyBinding<PlayPauseView, Integer> COLOR_PROPERTY =
            new PropertyBinding<PlayPauseView, Integer>(Integer.class, "color") {
                @Override
                public Integer get(PlayPauseView v) {
                    return v.getColor();
                }

                @Override
                public void setValue(PlayPauseView v, Integer value) {
                    v.setColor(value);
                }
            };
        private final PlayPauseDrawable playPauseDrawable;
    private final Paint paint = new Paint();
    private final int pauseColor;
    private final int playColor;

    private int width;
    private int height;

    private AnimatorSet animatorSet;
    private int color;

    /**
     * This constructor is used to initialize the paint view
     */
    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default. Without this, neither the circle nor the icon
        // would be drawn.
        setWillNotDraw(false);

        color = ContextCompat.getColor(context, R.color.video_material_button_background);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        playPauseDrawable = new PlayPauseDrawable(context);
        // The callback lets the drawable's invalidateSelf redraw this view. verifyDrawable must
        // also accept the drawable for that to work.
        playPauseDrawable.setCallback(this);

        pauseColor = ContextCompat.getColor(context, R.color.video_material_button_pause_background);
        playColor = ContextCompat.getColor(context, R.color.video_material_button_play_background);
    }

    /**
     * This method is used to get the play/pause color
     */
    private int getColor() {
        return color;
    }

    /**
     * Set the color and invalidates the view
     */
    private void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * The method is used to start the animation for Play/Pause button
     */
    public void toggle() {
        // The previous set is cancelled first, so two toggles never drive colour and progress at
        // once.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();

        // Read before the new animation starts. reversed flips only when a toggle ends, so true
        // here selects pauseColor.
        final boolean playing = playPauseDrawable.isReversed();

        final ValueAnimator colorAnimator = ObjectAnimator.ofInt(this, COLOR_PROPERTY,
                playing ? pauseColor : playColor);
        colorAnimator.setEvaluator(new ArgbEvaluator());

        final Animator toggleAnimator = playPauseDrawable.createToggleAnimator();

        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(colorAnimator, toggleAnimator);
        animatorSet.start();
    }

    /**
     * This method is used to draw the circle for the play button
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(color);
        // The radius is half the smaller side. onMeasure already forces the view square.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);

        playPauseDrawable.draw(canvas);
    }

    /**
     * This method is used to measure the view
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square, so a measured 300 x 200 becomes 200 x 200.
        final int minSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(minSize, minSize);
    }

    /**
     * This method is to set the size for the view for the play pause button
     */
    @Override
    protected void onSizeChanged(final int width, final int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        playPauseDrawable.setBounds(0, 0, width, height);
        this.width = width;
        this.height = height;

        // On API 21 and above, the oval outline clips the view to a circle. It is rebuilt on every
        // size change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });

            setClipToOutline(true);
        }
    }

    /**
     * This method is used verify if the drawable is of type PlayPause else it will call super class
     * method for verifying the drawable.
     */
    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        return drawable == playPauseDrawable || super.verifyDrawable(drawable);
    }
}
