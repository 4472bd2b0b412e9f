/*
 * Plays one video either on the device in a VideoView or, while a cast session is connected, on
 * the cast device. onCreate reads the intent extras and attaches the listener objects to the
 * views. onResume re-reads the cast session into casting and remoteMediaClient, and
 * handlePlayPauseClick uses these to choose between remote and local playback. Local progress
 * comes from progressTimer, which is posted on a main-looper Handler and re-posts itself every
 * second while the video plays. stopProgressTimer cancels it when playback pauses, when the
 * activity pauses and when the activity is destroyed.
 */
package com.jd.jdsports.ui.productdetail.materialvideo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.jd.ifa.R;

/**
 * Plays a product video (intent extras "videoURL", "productName", "productId") with the
 * morphing play/pause button, a seek bar with the position and duration, and a cast button. While
 * a cast session is connected the video plays on the cast device through its RemoteMediaClient.
 * The listeners are the VideoActivity$1 to $7 classes.
 */
public class VideoActivity extends AppCompatActivity {

    /**
     * Extra keys read in onCreate. createIntent sets only the first three, so autoPlay falls back
     * to its default of true.
     */
    public static final String EXTRA_VIDEO_URL = "videoURL";
    public static final String EXTRA_PRODUCT_NAME = "productName";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_AUTO_PLAY = "autoPlay";

    PlayPauseView playPauseView;
    VideoView videoView;
    /**
     * Read only in handlePlayPauseClick: while it is false, a local play tap starts nothing.
     */
    boolean prepared;
    boolean casting;
    boolean autoPlay;
    RemoteMediaClient remoteMediaClient;
    /**
     * Length in milliseconds, compared with getCurrentPosition in prepareForPlayback; 0 skips the
     * restart check.
     */
    int videoDuration;
    SeekBar seekBar;
    TextView durationText;
    TextView positionText;
    View playButton;
    String productName;
    String productId;

    private String videoUrl;
    private CastContext castContext;
    private VideoActivity$1 castStateListener;
    private MediaRouteButton mediaRouteButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built once so the same Runnable instance is posted and removed; removeCallbacks matches the
     * exact object, so a fresh lambda would never be cancelled.
     */
    private final Runnable progressTimer = this::updateProgress;

    /**
     * The intent that opens the video of a product.
     */
    public static Intent createIntent(Context context, String videoUrl, String productName, String productId) {
        return new Intent(context, VideoActivity.class)
                .putExtra(EXTRA_VIDEO_URL, videoUrl)
                .putExtra(EXTRA_PRODUCT_NAME, productName)
                .putExtra(EXTRA_PRODUCT_ID, productId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_video);
        videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        productName = getIntent().getStringExtra(EXTRA_PRODUCT_NAME);
        productId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
        autoPlay = getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, true);

        videoView = findViewById(R.id.video_view);
        playPauseView = findViewById(R.id.video_play_pause);
        // playButton and playPauseView are the same view, so the click listener acts on the
        // morphing button.
        playButton = playPauseView;
        seekBar = findViewById(R.id.video_seek_bar);
        durationText = findViewById(R.id.video_duration);
        positionText = findViewById(R.id.video_position);
        mediaRouteButton = findViewById(R.id.video_media_route_button);

        playButton.setOnClickListener(new VideoActivity$2(this));
        videoView.setOnClickListener(new VideoActivity$3(this));
        seekBar.setOnSeekBarChangeListener(new VideoActivity$4(this));
        videoView.setOnPreparedListener(new VideoActivity$5(this));
        videoView.setOnCompletionListener(new VideoActivity$6(this));
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new VideoActivity$7(this));

        // Cast needs Google Play services; without them the video plays on the device only.
        try {
            // If this throws, castContext stays null and castStateListener is never created, so
            // onResume and onPause skip every cast step.
            castContext = CastContext.getSharedInstance(this);
            castStateListener = new VideoActivity$1(this);
        } catch (RuntimeException e) {
            castContext = null;
        }
        // With no URL the VideoView is given no source.
        if (videoUrl != null) {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (castContext != null) {
            // The listener is registered only from onResume to onPause, matching the removal in
            // onPause.
            castContext.addCastStateListener(castStateListener);
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            // Re-read on every resume, because a session can connect or disconnect while the
            // activity is in the background.
            casting = session != null && session.isConnected();
            remoteMediaClient = casting ? session.getRemoteMediaClient() : null;
        }
    }

    @Override
    protected void onPause() {
        if (castContext != null) {
            castContext.removeCastStateListener(castStateListener);
        }
        // Only local playback is paused here; a cast device keeps playing. updatePlaybackState
        // then finds the video stopped and clears the timer.
        if (isVideoPlaying()) {
            pauseVideo();
            updatePlaybackState();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so updateProgress cannot run on views of a destroyed activity.
        stopProgressTimer();
        super.onDestroy();
    }

    /**
     * Cast devices are on the network: the route button is shown.
     */
    void onCastDevicesAvailable() {
        mediaRouteButton.setVisibility(View.VISIBLE);
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
    }

    /**
     * The play button: plays or pauses here, or on the cast device while casting.
     */
    void handlePlayPauseClick() {
        // While casting, the local VideoView is left alone. The tap pauses remote playback if it
        // is playing, resumes it if a media session exists, and otherwise loads videoUrl with the
        // product name as title and autoplay on.
        if (casting && remoteMediaClient != null) {
            if (remoteMediaClient.isPlaying()) {
                remoteMediaClient.pause();
            } else if (remoteMediaClient.hasMediaSession()) {
                remoteMediaClient.play();
            } else {
                MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                metadata.putString(MediaMetadata.KEY_TITLE, productName);
                MediaInfo info = new MediaInfo.Builder(videoUrl)
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType("video/mp4")
                        .setMetadata(metadata)
                        .build();
                remoteMediaClient.load(new MediaLoadRequestData.Builder().setMediaInfo(info).setAutoplay(true).build());
            }
            return;
        }
        // Local path: a tap pauses while the video plays, and otherwise starts it only after the
        // player is prepared.
        if (isVideoPlaying()) {
            pauseVideo();
        } else if (prepared) {
            prepareForPlayback();
            videoView.start();
        }
        updatePlaybackState();
    }

    boolean isVideoPlaying() {
        return videoView.isPlaying();
    }

    void pauseVideo() {
        videoView.pause();
        stopProgressTimer();
    }

    /**
     * Keeps the position timer running while the video plays.
     */
    void updatePlaybackState() {
        if (isVideoPlaying()) {
            // Removing before posting means repeated calls never leave two timer chains running,
            // which would update twice a second.
            handler.removeCallbacks(progressTimer);
            handler.post(progressTimer);
        } else {
            stopProgressTimer();
        }
    }

    /**
     * Before a start: a video that ran to its end starts again from the beginning.
     */
    void prepareForPlayback() {
        // Example: duration 30000 ms and position 30000 ms, so the video seeks to 0 before start
        // and plays from the beginning.
        if (videoDuration > 0 && videoView.getCurrentPosition() >= videoDuration) {
            videoView.seekTo(0);
        }
    }

    void stopProgressTimer() {
        handler.removeCallbacks(progressTimer);
    }

    /**
     * After the end: back to the start.
     */
    void resetPlayer() {
        videoView.seekTo(0);
        seekBar.setProgress(0);
        // The position text counts whole seconds, as updateProgress writes it.
        positionText.setText("0");
    }

    /**
     * Keeps the video at its own aspect ratio inside the screen width.
     */
    void adjustVideoLayout() {
        View parent = (View) videoView.getParent();
        int width = parent.getWidth();
        // Before the first layout pass these sizes are 0. Returning leaves the width as it is
        // until a later global-layout callback calls this again.
        if (width == 0 || videoView.getMeasuredHeight() == 0) {
            return;
        }
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        // The params are set only when the width changes, because setLayoutParams requests a new
        // layout, which raises another global-layout callback.
        if (lp.width != width) {
            lp.width = width;
            videoView.setLayoutParams(lp);
        }
    }

    private void updateProgress() {
        int position = videoView.getCurrentPosition();
        // Progress is the raw position in milliseconds, while the text shows whole seconds: 65400
        // ms shows "65".
        seekBar.setProgress(position);
        positionText.setText(String.valueOf(position / 1000));
        // The timer re-posts only while playing, so the chain ends by itself once playback stops.
        if (isVideoPlaying()) {
            handler.postDelayed(progressTimer, 1000);
        }
    }
}
