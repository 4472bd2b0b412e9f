/*
 * Supplies the Cast framework's configuration from the receiver id in FasciaConfig. When that id
 * is present, it combines notification actions, media options and the expanded controller activity
 * into CastOptions; when it is absent, it returns null instead. The nested picker chooses the
 * artwork shown for cast media.
 */
package com.jd.jdsports.util.chromecast;

import android.content.Context;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.ui.productdetail.chromecast.ExpandedControlsActivity;

import java.util.ArrayList;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        if (FasciaConfig.getInstance().getChromeCastId() != null) {
            List<String> buttonActions = new ArrayList<>();
            buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK);
            buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING);

            // The index array marks which entries of buttonActions appear in the compact
            // notification view; 0 and 1 select both toggle playback and stop casting.
            NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(buttonActions, new int[]{0, 1})
                .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

            // Media button intents go to ProductVideoMediaIntentReceiver, and both the
            // notification tap target and the expanded controller open ExpandedControlsActivity.
            CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setImagePicker(new MediaImageProvider())
                .setNotificationOptions(notificationOptions)
                .setMediaIntentReceiverClassName(ProductVideoMediaIntentReceiver.class.getName())
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

            return new CastOptions.Builder().setReceiverApplicationId(FasciaConfig.getInstance().getChromeCastId())
                .setCastMediaOptions(mediaOptions)
                .build();
        } else {
            // No options are built when no Cast receiver id is configured.
            return null;
        }
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null offers no session providers beyond the default Cast one.
        return null;
    }

    /**
     * Uses the first image of the metadata. Returns null when the metadata is null, when it has no
     * images, or when the image list is empty.
     */
    private static class MediaImageProvider extends ImagePicker {
        @Override
        public WebImage onPickImage(MediaMetadata mediaMetadata, int type) {
            // hasImages is checked first, so getImages is only read for metadata that reports
            // images.
            if (mediaMetadata != null && mediaMetadata.hasImages()) {
                List<WebImage> images = mediaMetadata.getImages();
                if (!images.isEmpty()) {
                    return images.get(0);
                }
            }
            return null;
        }
    }
}
