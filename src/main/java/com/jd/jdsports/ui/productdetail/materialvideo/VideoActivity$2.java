/*
 * Handles play button clicks by starting the button's shape and colour animation, then letting the
 * activity act on the click.
 */
package com.jd.jdsports.ui.productdetail.materialvideo;

import android.view.View;

    class VideoActivity$2 implements View.OnClickListener {
        final VideoActivity activity;

        VideoActivity$2(VideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.playPauseView.toggle();

            activity.handlePlayPauseClick();

        }
    }
