/*
 * Picasso load callback that reports an image load's outcome by printing success or failure to
 * standard output.
 */
package checkd.com.boxingscorecard.activities;

import com.squareup.picasso.Callback;

public final class ShareActivityResumeCallback implements Callback {
    @Override
    public void onSuccess() {
        System.out.println("success");
    }

    @Override
    public void onError(Exception e) {
        System.out.println("failure");
    }

    ShareActivityResumeCallback() {
    }
}
