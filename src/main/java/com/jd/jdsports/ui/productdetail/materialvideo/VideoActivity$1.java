/*
 * Listens for Cast state changes and asks the activity to handle devices becoming available.
 */
package com.jd.jdsports.ui.productdetail.materialvideo;

import com.google.android.gms.cast.framework.CastStateListener;

    class VideoActivity$1 implements CastStateListener {
        final VideoActivity activity;

        VideoActivity$1(VideoActivity activity) {

            this.activity = activity;
        }

        @Override
        public void onCastStateChanged(int newStatus) {
            // 1 means no cast devices are available
            if (newStatus != 1) {
                // Runs on every reported state other than 1, so it can fire again on each later
                // change.
                activity.onCastDevicesAvailable();
            }
        }
    }
