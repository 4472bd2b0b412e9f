// Stand-in for the device's camera and gallery apps (not part of the app, absent under Robolectric):
// answers MediaStore.ACTION_IMAGE_CAPTURE and ACTION_PICK image/* with a small image.
package device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a "photo" at once: a 64 x 48 picture (two coloured halves). The camera answer carries it
 * as the "data" thumbnail, the gallery answer as the uri of a PNG file in the cache folder.
 */
public class DeviceImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(30, 90, 200));
        canvas.drawRect(0, 0, 32, 48, paint);
        paint.setColor(Color.rgb(230, 180, 20));
        canvas.drawRect(32, 0, 64, 48, paint);

        Intent result = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(getIntent().getAction())) {
            result.putExtra("data", image);
        } else {
            File file = new File(getCacheDir(), "picked-" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            result.setData(Uri.fromFile(file));
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
