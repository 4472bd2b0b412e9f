package app.ui.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Applies alpha, rotation, scale, pivot and translation values to a View
 * through a zero-duration animation that stays applied after it ends.
 * Invalidations are limited to the changed area and only happen through
 * property setter calls.
 */
public final class ViewTransformAnimation extends Animation {

    // one transform per view
    private final static WeakHashMap<View, ViewTransformAnimation> viewTransforms = new WeakHashMap<View, ViewTransformAnimation>();

    // true on platforms below API level 11
    public static final boolean isPreHoneycomb = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;

    private final Camera camera;

    private float alpha;

    /**
     * The View is held weakly so this animation and the static map do not keep it alive; every
     * accessor checks for a cleared reference.
     */
    private final WeakReference<View> viewRef;
    // matrix transform property values
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float scaleX;
    private float scaleY;
    private float translationX;
    private float translationY;
    // mark whether or not pivot has been explicitly set
    private boolean hasPivot;
    // pivot point in pixels relative to the View
    private float pivotX;
    private float pivotY;

    private final RectF viewBounds = new RectF();
    private final RectF tempBounds = new RectF();
    private final Matrix transformMatrix = new Matrix();

    /**
     * Constructs a new property transform for the specified View and sets it
     * as the View's animation.
     * 
     * @param view The view to transform
     */
    private ViewTransformAnimation(View view) {
        super();

        camera = new Camera();
        // Alpha and scale start at 1 and the other values at 0, so a fresh transform leaves the
        // view unchanged.
        alpha = 1.0f;
        scaleX = 1.0f;
        scaleY = 1.0f;

        // With zero duration and fill-after, the last transformation stays applied.
        // applyTransformation keeps re-reading the current field values on each draw.
        setDuration(0);
        setFillAfter(true);

        // The animation is attached before it is cached; of() later compares it with
        // getAnimation() to detect replacement.
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    /**
     * Maps the property values onto a property transform matrix.
     * 
     * @param matrix The matrix to apply the transforms to
     * @param view The view whose size is used for computation
     */
    private void applyMatrix(Matrix matrix, View view) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        // Until a pivot is set, the view centre is used and recomputed from the current size, e.g.
        // a 200x100 view pivots at (100, 50).
        final float px = hasPivot ? pivotX : width / 2f;
        final float py = hasPivot ? pivotY : height / 2f;
        final float rx = rotationX, ry = rotationY, rz = rotationZ;

        // 3D transforms
        if ((rx != 0) || (ry != 0) || (rz != 0)) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rx);
            camera.rotateY(ry);
            // Z is negated, so a positive rotationZ turns opposite to Camera's own Z direction.
            camera.rotateZ(-rz);
            camera.getMatrix(matrix);
            camera.restore();
            // offset pivot point
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
        }

        // scaling around the pivot point
        final float sx = scaleX;
        final float sy = scaleY;
        if ((sx != 1.0f) || (sy != 1.0f)) {
            // postScale scales about the origin. The offset below moves the pivot back to where it
            // was.
            matrix.postScale(sx, sy);
            // keep the pivot point in place while scaling
            final float offsetX = -(px / width) * ((width * sx) - width);
            final float offsetY = -(py / height) * ((height * sy) - height);
            matrix.postTranslate(offsetX, offsetY);
        }

        // add the final translation
        matrix.postTranslate(translationX, translationY);
    }

    /**
     * Returns a transformation instance for the specified view.
     * <p />
     * The transform object is cached per view and reused while it is still
     * the view's current animation; otherwise a new one is created.
     * 
     * @param view The view to transform
     * @return The transform for the view
     */
    public static ViewTransformAnimation of(View view) {
        // A cached transform is reused only while it is still the view's animation. Otherwise a
        // new one starts from default values, and earlier property values are not carried over.
        ViewTransformAnimation viewTransform = viewTransforms.get(view);

        if ((viewTransform == null) || (viewTransform != view.getAnimation())) {
            viewTransform = new ViewTransformAnimation(view);
            viewTransforms.put(view, viewTransform);
        }

        return viewTransform;
    }

    /**
     * Computes viewport rect based on current transform values.
     * 
     * @param bounds The rect that receives the result
     * @param view The transformed view
     */
    private void computeBounds(RectF bounds, View view) {
        // Bounds are computed in view-local coordinates, then mapped and shifted by left/top into
        // parent coordinates.
        bounds.set(0, 0, view.getWidth(), view.getHeight());

        final Matrix matrix = transformMatrix;
        matrix.reset();
        applyMatrix(matrix, view);
        matrix.mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());

        // Frame can't have negative width/height so flip the rect, if required
        if (bounds.right < bounds.left) {
            float t = bounds.right;
            bounds.right = bounds.left;
            bounds.left = t;
        }
        if (bounds.bottom < bounds.top) {
            float t = bounds.bottom;
            bounds.bottom = bounds.top;
            bounds.top = t;
        }
    }

    /**
     * Invalidates the viewport rect and sets the invalid region bounds for the
     * parent.
     */
    private void invalidateBounds() {
        final View view = viewRef.get();
        // A detached view has no parent to invalidate, so nothing is redrawn.
        if ((view == null) || (view.getParent() == null))
            return;

        // The new area is unioned with the area saved before the change, so both the vacated and
        // the newly covered pixels are redrawn. Edges round outward to cover partial pixels.
        RectF bounds = tempBounds;
        computeBounds(bounds, view);

        // expand the invalid region to include old position
        bounds.union(viewBounds);

        // invalidate the changed region on the parent
        ((View)view.getParent()).invalidate((int)Math.floor(bounds.left),
                (int)Math.floor(bounds.top), (int)Math.ceil(bounds.right),
                (int)Math.ceil(bounds.bottom));
    }

    /**
     * Updates the viewport rect based on current values of transformation
     * properties.
     */
    private void updateBounds() {
        final View view = viewRef.get();
        if (view != null)
            computeBounds(viewBounds, view);
    }

    /**
     * Sets rotation around the Z axis.
     * 
     * @param value The rotation in degrees
     */
    public void setRotationZ(float value) {
        if (rotationZ != value) {
            // Order matters: the old area is captured before the field changes, and the new area
            // is computed after. The != check skips redundant invalidation, but a NaN value never
            // compares equal.
            updateBounds();
            rotationZ = value;
            invalidateBounds();
        }
    }

    /**
     * Sets rotation around the X axis.
     * 
     * @param value The rotation in degrees
     */
    public void setRotationX(float value) {
        if (rotationX != value) {
            updateBounds();
            rotationX = value;
            invalidateBounds();
        }
    }

    /**
     * Sets rotation around the Y axis.
     * 
     * @param value The rotation in degrees
     */
    public void setRotationY(float value) {
        if (rotationY != value) {
            updateBounds();
            rotationY = value;
            invalidateBounds();
        }
    }

    /**
     * Sets horizontal scale that defaults to 1.
     * 
     * @param value The scale value
     */
    public void setScaleX(float value) {
        if (scaleX != value) {
            updateBounds();
            scaleX = value;
            invalidateBounds();
        }
    }

    /**
     * Sets vertical scale that defaults to 1.
     * 
     * @param value The scale value
     */
    public void setScaleY(float value) {
        if (scaleY != value) {
            updateBounds();
            scaleY = value;
            invalidateBounds();
        }
    }

    /**
     * Sets the horizontal scroll position of the View.
     * 
     * @param value The scroll position in pixels
     */
    public void setScrollX(int value) {
        View view = viewRef.get();
        if (view != null) {
            // Scroll is not stored here; it goes directly to the View.
            view.scrollTo(value, view.getScrollY());
        }
    }

    /**
     * Sets the vertical scroll position of the View.
     * 
     * @param value The scroll position in pixels
     */
    public void setScrollY(int value) {
        View view = viewRef.get();
        if (view != null) {
            view.scrollTo(view.getScrollX(), value);
        }
    }

    /**
     * Sets horizontal translation in absolute pixels.
     * 
     * @param value The translation in pixels
     */
    public void setTranslationX(float value) {
        if (translationX != value) {
            updateBounds();
            translationX = value;
            invalidateBounds();
        }
    }

    /**
     * Sets vertical translation in absolute pixels.
     * 
     * @param value The translation in pixels
     */
    public void setTranslationY(float value) {
        if (translationY != value) {
            updateBounds();
            translationY = value;
            invalidateBounds();
        }
    }

    /**
     * Sets absolute position of the View's left edge.
     * 
     * @param value The position in pixels
     */
    public void setLeft(float value) {
        View view = viewRef.get();
        if (view != null) {
            // An absolute position is stored as an offset from the layout position, e.g. left 40
            // and value 100 give translationX 60.
            setTranslationX(value - view.getLeft());
        }
    }

    /**
     * Sets absolute position of the View's top edge.
     * 
     * @param value The position in pixels
     */
    public void setTop(float value) {
        View view = viewRef.get();
        if (view != null) {
            setTranslationY(value - view.getTop());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        View view = viewRef.get();
        if (view != null) {
            // interpolatedTime is ignored; each frame applies the current property values.
            t.setAlpha(alpha);
            applyMatrix(t.getMatrix(), view);
        }
    }

    /**
     * @return The alpha property value
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * @return Pivot X property value
     * @see #setPivotX(float)
     */
    public float getPivotX() {
        return pivotX;
    }

    /**
     * @return Pivot Y property value
     * @see #setPivotY(float)
     */
    public float getPivotY() {
        return pivotY;
    }

    /**
     * Gets rotationZ property value.
     * 
     * @return The current property value
     */
    public float getRotationZ() {
        return rotationZ;
    }

    /**
     * Gets rotationX property value.
     * 
     * @return The current property value
     */
    public float getRotationX() {
        return rotationX;
    }

    /**
     * Gets rotationY property value.
     * 
     * @return The current property value
     */
    public float getRotationY() {
        return rotationY;
    }

    /**
     * Gets horizontal scale value
     * 
     * @return The scaleX property value
     */
    public float getScaleX() {
        return scaleX;
    }

    /**
     * Gets vertical scale value
     * 
     * @return The scaleY property value.
     */
    public float getScaleY() {
        return scaleY;
    }

    /**
     * Gets the horizontal scroll position of the View.
     * 
     * @return The scrollX property value
     */
    public int getScrollX() {
        View view = viewRef.get();
        // Returns 0 once the view has been collected.
        if (view == null)
            return 0;
        return view.getScrollX();
    }

    /**
     * Gets the vertical scroll position of the View.
     * 
     * @return The scrollY property value
     */
    public int getScrollY() {
        View view = viewRef.get();
        if (view == null)
            return 0;
        return view.getScrollY();
    }

    /**
     * @return The translationX property value
     */
    public float getTranslationX() {
        return translationX;
    }

    /**
     * @return The translationY property value
     */
    public float getTranslationY() {
        return translationY;
    }

    /**
     * Gets horizontal pixel position of the left border.
     */
    public float getLeft() {
        View view = viewRef.get();
        if (view == null)
            return 0;
        return view.getLeft() + translationX;
    }

    /**
     * Gets vertical pixel position of the top border.
     */
    public float getTop() {
        View view = viewRef.get();
        if (view == null)
            return 0;
        return view.getTop() + translationY;
    }

    /**
     * Sets the alpha (opaqueness) of the target view, range 0..1. A value of 1
     * denotes a completely opaque view. A value of 0. denotes a completely
     * transparent (but still clickable) view.
     * 
     * @param value The alpha value
     */
    public void setAlpha(float value) {
        if (alpha != value) {
            // Alpha does not change geometry, so the whole view is invalidated without computing
            // bounds.
            alpha = value;
            View view = viewRef.get();
            if (view != null)
                view.invalidate();
        }
    }

    /**
     * Sets horizontal coordinate of the pivot point.
     * <p>
     * Pivot point affects rotation and scale transformations. It is not
     * transformed itself by any of matrix transform operations.
     * </p>
     * 
     * @param value The property value
     */
    public void setPivotX(float value) {
        // The first call sets hasPivot even when the value equals the stored one. This replaces
        // the centre default on both axes, so setting only X leaves pivotY at its stored value (0
        // initially), not at height/2.
        if (!hasPivot || (pivotX != value)) {
            updateBounds();
            hasPivot = true;
            pivotX = value;
            invalidateBounds();
        }
    }

    /**
     * Sets vertical coordinate of the pivot point.
     * <p>
     * Pivot point affects rotation and scale transformations. It is not
     * transformed itself by any of matrix transform operations.
     * </p>
     * 
     * @param value The property value
     */
    public void setPivotY(float value) {
        if (!hasPivot || (pivotY != value)) {
            updateBounds();
            hasPivot = true;
            pivotY = value;
            invalidateBounds();
        }
    }

}
