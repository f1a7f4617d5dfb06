/*
 * Wraps VideoView so that starting, pausing and fullscreen changes update the linked controller
 * and then the callback, while buffering info from the player goes straight to the callback.
 * setMediaController also links the controller back to this view, and the controller's buttons
 * need that link before they are used.
 */
package com.calsalio.cbeauty.widget.videoview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The course step player: a VideoView that reports start, pause, buffering and the switch to and
 * from fullscreen (landscape) to its callback, and drives a VideoMediaController.
 */
public class UniversalVideoView extends VideoView {

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onVideoPaused(MediaPlayer mediaPlayer);

        void onVideoStarted(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private VideoMediaController controller;
    private VideoViewCallback callback;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Info codes other than buffering start and end are ignored.
                if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    callback.onBufferingStart(mp);
                } else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    callback.onBufferingEnd(mp);
                }
                return false;
            }
        });
    }

    public void setMediaController(VideoMediaController controller) {
        this.controller = controller;
        controller.setVideoView(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        super.start();
        if (controller != null) controller.updatePlaying(true);
        // The callback gets null here rather than the player; only the buffering callbacks carry
        // one.
        if (callback != null) callback.onVideoStarted(null);
    }

    @Override
    public void pause() {
        super.pause();
        if (controller != null) controller.updatePlaying(false);
        if (callback != null) callback.onVideoPaused(null);
    }

    /** Fullscreen turns the screen to landscape; the callback resizes the video area. */
    public void setFullscreen(boolean fullscreen) {
        ((Activity) getContext()).setRequestedOrientation(fullscreen
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The context must be an Activity or the cast above fails; the orientation is requested
        // first, then the controller and the callback learn the new state.
        if (controller != null) controller.setFullscreen(fullscreen);
        if (callback != null) callback.onScaleChange(fullscreen);
    }

    public void release() {
        // Playback stops through VideoView alone; the controller and callback are not told.
        stopPlayback();
    }
}
