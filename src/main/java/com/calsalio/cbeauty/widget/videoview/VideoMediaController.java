/*
 * Builds a top row (back, name, number, fullscreen) and a bottom row (previous, play or pause,
 * next) over a hidden description area. Play and fullscreen clicks go to the linked
 * UniversalVideoView, which calls back into updatePlaying and setFullscreen; back, previous and
 * next go to MediaUIControl when one is set. The linked view must be set before play, fullscreen,
 * or back in fullscreen is clicked.
 */
package com.calsalio.cbeauty.widget.videoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The controls over the course video: back, step name and number, fullscreen, previous / play or
 * pause / next; in fullscreen the screen fills a description area through MediaUIControl.
 */
public class VideoMediaController extends FrameLayout {

    public interface MediaUIControl {
        void previousBtn(View v);

        void nextBtn(View v);

        void addDescriptionView(ViewGroup layout);

        void showExitPrompt();
    }

    private final TextView nameView, numberView, playButton;
    private final FrameLayout descriptionLayout;
    private UniversalVideoView videoView;
    private MediaUIControl control;
    /**
     * Mirrors the state last passed in by the video view; the back and fullscreen buttons read it.
     */
    private boolean fullscreen;

    public VideoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        descriptionLayout = new FrameLayout(context);
        descriptionLayout.setVisibility(GONE);
        // Added first, so the two rows are drawn over it.
        addView(descriptionLayout);
        LinearLayout top = row(android.view.Gravity.TOP);
        button(top, "返回", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In fullscreen, back leaves fullscreen; otherwise it asks the control to show its
                // exit prompt.
                if (fullscreen) videoView.setFullscreen(false);
                else if (control != null) control.showExitPrompt();
            }
        });
        nameView = button(top, "", null);
        numberView = button(top, "", null);
        button(top, "全屏", new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.setFullscreen(!fullscreen);
            }
        });
        LinearLayout bottom = row(android.view.Gravity.BOTTOM);
        button(bottom, "上一步", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (control != null) control.previousBtn(v);
            }
        });
        // Starts with the playing label, matching updatePlaying(true).
        playButton = button(bottom, "暂停", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video view's start and pause call updatePlaying, which relabels this button.
                if (videoView.isPlaying()) videoView.pause();
                else videoView.start();
            }
        });
        button(bottom, "下一步", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (control != null) control.nextBtn(v);
            }
        });
    }

    private LinearLayout row(int gravity) {
        LinearLayout row = new LinearLayout(getContext());
        // These are FrameLayout params, so the gravity pins one row to the top and the other to
        // the bottom.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return row;
    }

    private TextView button(LinearLayout row, String text, OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // Padding is in pixels, so button size changes with screen density.
        view.setPadding(24, 16, 24, 16);
        view.setOnClickListener(listener);
        row.addView(view);
        return view;
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
    }

    void updatePlaying(boolean playing) {
        playButton.setText(playing ? "暂停" : "播放");
    }

    void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // Each entry into fullscreen hands the same layout to the control again to fill.
        if (fullscreen && control != null) control.addDescriptionView(descriptionLayout);
        descriptionLayout.setVisibility(fullscreen ? VISIBLE : GONE);
    }

    public void setMediaUiControl(MediaUIControl control) {
        this.control = control;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /** Before another video: back to the playing state, controls shown. */
    public void reset() {
        // Only the label changes; playback itself is not started here.
        updatePlaying(true);
        show();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setVideoName(String name) {
        nameView.setText(name);
    }

    public void setVideoCurrentNum(String number) {
        numberView.setText(number);
    }
}
