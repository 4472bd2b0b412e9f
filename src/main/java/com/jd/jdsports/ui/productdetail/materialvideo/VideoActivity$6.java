/*
 * Handles the end of playback by stopping the position timer and then returning the player to its
 * starting state.
 */
package com.jd.jdsports.ui.productdetail.materialvideo;

import android.media.MediaPlayer;

    class VideoActivity$6 implements MediaPlayer.OnCompletionListener {
        final VideoActivity activity;

        VideoActivity$6(VideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            activity.stopProgressTimer();
            activity.resetPlayer();
        }
    }
