/*
 * Watches the device's orientation in degrees and records a rotation code (1 to 4) in the owning
 * ShareActivityBcs's rotation field. Reaching the band near 0 or near 180 finishes the activity,
 * while the bands near 90 and 270 only record the new code. The gaps between the bands leave the
 * code unchanged, so small wobbles near a boundary do nothing. Each branch also needs the stored
 * code to differ, so finish is called once per change rather than on every sensor event.
 */
package checkd.com.boxingscorecard.activities;

import android.content.Context;
import android.view.OrientationEventListener;

public final class ShareActivityOrientationListener extends OrientationEventListener {
    public final int getROTATION_180() {
        return this.ROTATION_180;
    }

    public final int getROTATION_270() {
        return this.ROTATION_270;
    }

    public final int getROTATION_90() {
        return this.ROTATION_90;
    }

    public final int getROTATION_O() {
        return this.ROTATION_O;
    }

    // Tracks the device rotation; turning back to portrait or upside-down closes the activity.
    @Override
    public void onOrientationChanged(int degrees) {
        // ORIENTATION_UNKNOWN (-1) is excluded, because it is below 35 and would otherwise count
        // as upright. Degrees 0–34 and 326–359 map to ROTATION_O.
        if(((degrees != ORIENTATION_UNKNOWN && degrees < 35) || degrees > 325) && this.activity.rotation != this.ROTATION_O) {
            this.activity.rotation = this.ROTATION_O;
            this.activity.finish();
        } else if(146 <= degrees && 214 >= degrees && this.activity.rotation != this.ROTATION_180) {
            this.activity.rotation = this.ROTATION_180;
            this.activity.finish();
        } else if(56 <= degrees && 124 >= degrees && this.activity.rotation != this.ROTATION_270) {
            this.activity.rotation = this.ROTATION_270;
        } else if(236 <= degrees && 304 >= degrees && this.activity.rotation != this.ROTATION_90) {
            this.activity.rotation = this.ROTATION_90;
        }

    }

    final ShareActivityBcs activity;
    private final int ROTATION_O;
    private final int ROTATION_90;
    private final int ROTATION_180;
    private final int ROTATION_270;

    /**
     * The rotation codes are fixed at 1 to 4 and compared against the activity's own rotation
     * field, which this listener both reads and writes.
     */
    ShareActivityOrientationListener(ShareActivityBcs activity, Context context) {
super(context);
        this.activity = activity;
        this.ROTATION_O = 1;
        this.ROTATION_90 = 2;
        this.ROTATION_180 = 3;
        this.ROTATION_270 = 4;
    }
}
