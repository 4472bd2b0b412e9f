/*
 * Plays the video whose path arrives as the "url" intent extra in a VideoView, with media controls
 * anchored to that view. The prepared listener is registered before the path is set and playback
 * starts, so it receives the prepare event. Without a url nothing is loaded or played.
 */
package com.jd.jdsports.ui.banners.views;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.jd.ifa.R;

/**
 * Plays a banner's video (extra "url") full screen with the player controls; the loading overlay
 * goes once the video is prepared.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_video);
        VideoView videoView = findViewById(R.id.banner_video_view);
        RelativeLayout loader = findViewById(R.id.banner_video_loader);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(new VideoActivity$1(this, loader));
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            videoView.setVideoPath(url);
            videoView.start();
        }
    }
}
