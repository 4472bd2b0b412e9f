/*
 * Runs once the media player has loaded the video: it shows the view, sizes the seek bar and time
 * labels from the duration, marks the activity prepared so the play handler may start it,
 * optionally auto-plays, and reports the load to analytics.
 */
package com.jd.jdsports.ui.productdetail.materialvideo;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.widget.TextView;
import android.widget.VideoView;

import com.jd.jdsports.analytics.AnalyticsTracker;

import java.util.Locale;

    class VideoActivity$5 implements MediaPlayer.OnPreparedListener {
        final VideoActivity activity;

        VideoActivity$5(VideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            activity.videoView.setBackgroundColor(Color.TRANSPARENT);
            activity.videoView.setVisibility(VideoView.VISIBLE);
            activity.videoView.seekTo(100);
            activity.videoDuration = mp.getDuration();
            activity.seekBar.setProgress(0);
            // The bar's maximum is the duration in milliseconds, so bar progress maps straight to
            // a seek position.
            activity.seekBar.setMax(activity.videoDuration);
            activity.prepared = true;
            // Shows whole seconds as M:SS, so 45300 ms becomes "0:45" and 90000 ms "1:30".
            activity.durationText.setText(String.format(Locale.getDefault(), "%d:%02d", activity.videoDuration / 60000, (activity.videoDuration / 1000) % 60));
            activity.durationText.setVisibility(TextView.VISIBLE);
            activity.positionText.setText("0");
            activity.positionText.setVisibility(TextView.VISIBLE);
            // callOnClick is used from Lollipop up and performClick below it; either one runs the
            // play button's click listener as a tap would.
            if (activity.autoPlay) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.playButton.callOnClick();
                } else {
                    activity.playButton.performClick();
                }
            }

            AnalyticsTracker.trackVideoLoaded(activity.getApplicationContext(), activity.productName, activity.productId, activity.videoDuration);
        }
    }
