/*
 * Pauses a playing video, or starts playback once the player is prepared, and refreshes the
 * playback state either way; clicks before preparation do nothing.
 */
package com.jd.jdsports.ui.productdetail.materialvideo;

import android.view.View;

    class VideoActivity$3 implements View.OnClickListener {
        final VideoActivity activity;

        VideoActivity$3(VideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.isVideoPlaying()) {
                activity.pauseVideo();
                activity.updatePlaybackState();
            } else if (activity.prepared) {
                activity.prepareForPlayback();
                activity.videoView.start();
                activity.updatePlaybackState();
            }
        }
    }
