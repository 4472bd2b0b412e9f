/*
 * Draws a stroked rectangle over where one tracked barcode sits in a GraphicOverlay. The tracker
 * passes each detection to setBarcode, which stores it and calls postInvalidate; draw later reads
 * the stored barcode, maps each edge of its bounding box through scaleX or scaleY, and strokes the
 * result.
 */
package com.jd.jdsports.util.barcodeoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.barcode.Barcode;
import com.jd.ifa.R;
import com.jd.jdsports.util.barcode.camera.GraphicOverlay;

/**
 * Graphic instance for rendering barcode position and size within an associated graphic
 * overlay view.
 */
class BarcodeGraphic extends BaseBarcodeGraphic<Barcode> {

    private static final int[] COLORS = new int[] {
            Color.BLUE,
            Color.CYAN,
            Color.GREEN,
    };

    /**
     * Static, so the rotation spans all instances: starting from 0, the first graphic takes index
     * 1 (CYAN), the next 2 (GREEN), then 0 (BLUE) again.
     */
    private static int currentColorIndex = 0;

    private Paint boxPaint;
    private Paint textPaint;

    private volatile Barcode barcode;

    BarcodeGraphic(GraphicOverlay overlay, Context context) {
        super(overlay);

        currentColorIndex = (currentColorIndex + 1) % COLORS.length;
        final int selectedColor = COLORS[currentColorIndex];

        boxPaint = new Paint();
        boxPaint.setColor(ContextCompat.getColor(context, R.color.barcode_scanner_colour));
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(4.0f);

        textPaint = new Paint();
        textPaint.setColor(selectedColor);
        textPaint.setTextSize(36.0f);
    }

    @Override
    public void draw(Canvas canvas) {
        // The volatile field is copied once, so the null check and the box read see the same
        // barcode even if setBarcode replaces it meanwhile; nothing is drawn before the first
        // update.
        Barcode barcode = this.barcode;
        if (barcode == null) {
            return;
        }

        // Draws the bounding box around the barcode.
        RectF rect = new RectF(barcode.getBoundingBox());
        rect.left = scaleX(rect.left);
        rect.top = scaleY(rect.top);
        rect.right = scaleX(rect.right);
        rect.bottom = scaleY(rect.bottom);
        canvas.drawRect(rect, boxPaint);
    }

    @Override
    void setBarcode(Barcode barcode) {
        this.barcode = barcode;
        postInvalidate();
    }

}
