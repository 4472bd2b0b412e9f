package com.jd.jdsports.util.image;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;

import com.jd.jdsports.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility functions for use when dealing with images. Includes creating image files on the file system, wrapping
 * bitmaps in drawables and decoding bitmap regions.
 */
public class ImageUtils {

    /**
     * Creates an empty file in the shared Pictures directory with the prefix
     * "JPEG_<yyyyMMdd_HHmmss>_". createTempFile adds random characters after the prefix, so two
     * calls in the same second still get distinct names. It throws IOException if the directory
     * cannot be written.
     */
    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    /**
     * A null bitmap gives null. Before Honeycomb the bitmap is wrapped in a
     * RecyclingBitmapDrawable so RecyclingImageView can count its users and recycle it.
     */
    public static BitmapDrawable toDrawable(Bitmap bitmap, Resources res) {
        if (bitmap == null) {
            return null;
        }
        if (AppUtils.hasHoneycomb()) {
            // Running on Honeycomb or newer, so wrap in a standard BitmapDrawable
            return new BitmapDrawable(res, bitmap);
        } else {
            // Running on Gingerbread or older, so wrap in a RecyclingBitmapDrawable
            // which will recycle automagically
            return new RecyclingBitmapDrawable(res, bitmap);
        }
    }

    /**
     * Returns null below API 10 and when encoding or decoding throws IOException.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public static Bitmap cropBitmapRegion(Bitmap bitmap, BitmapFactory.Options options, Rect rect) {
        Bitmap croppedBitmap = null;
        if (Build.VERSION.SDK_INT >= 10) {
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // BitmapRegionDecoder only reads encoded data, so the bitmap is re-encoded as JPEG
                // first. JPEG has no alpha channel, so transparent pixels come back opaque.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                byte[] byteArray = outputStream.toByteArray();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(byteArray);
                BitmapRegionDecoder bitmapRegionDecoder;
                bitmapRegionDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
                // The rect is in the bitmap's pixel coordinates. decodeRegion throws
                // IllegalArgumentException for a rect outside the image, and that exception is not
                // caught here.
                Bitmap decodedBitmap = bitmapRegionDecoder.decodeRegion(rect, options);
                bitmapRegionDecoder.recycle();
                inputStream.close();
                croppedBitmap = decodedBitmap;
            } catch (IOException e) {
                return croppedBitmap;
            }
        }
        return croppedBitmap;
    }
}
