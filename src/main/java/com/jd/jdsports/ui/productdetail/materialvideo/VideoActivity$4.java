package com.jd.jdsports.ui.productdetail.materialvideo;

import android.widget.SeekBar;

    class VideoActivity$4 implements SeekBar.OnSeekBarChangeListener {
        final VideoActivity activity;

        VideoActivity$4(VideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek, so progress set from code never turns into a seek.
            if (fromUser) {
                // Progress is in milliseconds, because the bar's max is the duration. While
                // casting, the seek is sent only when the remote client has a media session.
                if (activity.casting) {
                    final long seekTo = progress;
                    if (activity.remoteMediaClient.hasMediaSession()) {
                        activity.remoteMediaClient.seek(seekTo);
                    }
                } else {
                    activity.videoView.seekTo(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
