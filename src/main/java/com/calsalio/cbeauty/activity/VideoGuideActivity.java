/*
 * Plays the bundled newbie guide video on a loop in a full-screen view until the user taps the
 * home area, which opens the main screen. initData sets the video URI, the prepared listener
 * starts playback with looping on, and the completion listener reloads and restarts the same URI.
 * Playback is paused on pause, and it is stopped and released on destroy.
 */
package com.calsalio.cbeauty.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.widget.FullVideoView;

public class VideoGuideActivity extends BaseCbueatyActivity {

    FullVideoView videoView;
    private RelativeLayout homeLayout;

    Uri videoUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewRaw(R.layout.activity_video_guide_layout);
    }

    @Override
    protected void initView() {
        videoView = (FullVideoView) findViewById(R.id.video_guide_videoView);
        homeLayout = (RelativeLayout) findViewById(R.id.video_guide_home);
    }

    @Override
    protected void initListener() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // This restarts from the stored URI, so initData must have set videoUri before any
                // completion.
                videoView.setVideoURI(videoUri);
                videoView.start();
            }
        });
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppTools.startActivity(activity, MainActivity.class, true);
            }
        });
    }

    @Override
    protected void initData() {
        // Builds an android.resource URI from the package name and the raw resource id, the form a
        // VideoView accepts for bundled media.
        videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.newbie_guide);
        videoView.setVideoURI(videoUri);

    }

    @Override
    protected void onPause() {
        if (videoView != null) videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // stopPlayback releases the player before the view reference is dropped.
            videoView.stopPlayback();
            videoView = null;
        }
        super.onDestroy();
        System.gc();
    }
}
