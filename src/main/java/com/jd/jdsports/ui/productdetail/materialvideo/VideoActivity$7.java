/*
 * Reruns the activity's video layout adjustment on each global layout pass of the view tree it is
 * registered with.
 */
package com.jd.jdsports.ui.productdetail.materialvideo;

import android.view.ViewTreeObserver;

    class VideoActivity$7 implements ViewTreeObserver.OnGlobalLayoutListener {
        final VideoActivity activity;

        VideoActivity$7(VideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGlobalLayout() {
            activity.adjustVideoLayout();
        }
    }
