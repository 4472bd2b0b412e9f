/*
 * Hides the loading overlay once the media player is prepared. The 8 passed to setVisibility is
 * the value of View.GONE.
 */
package com.jd.jdsports.ui.banners.views;

import android.media.MediaPlayer;
import android.widget.RelativeLayout;

class VideoActivity$1 implements MediaPlayer.OnPreparedListener {
   final RelativeLayout loadingView;

   VideoActivity$1(VideoActivity activity, RelativeLayout layout) {
      this.loadingView = layout;
   }

   @Override
   public void onPrepared(MediaPlayer player) {
      this.loadingView.setVisibility(8);
   }
}
