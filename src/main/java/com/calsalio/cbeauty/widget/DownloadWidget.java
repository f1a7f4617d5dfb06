/*
 * Custom view showing one download's state, either as a single state image for start, success and
 * failure, or as a progress layout with a circle, percentage text and pause button. Each show
 * method swaps which of these children are visible and sets the image resource. setPercent and
 * setPercentNoText push a 0 to 1 fraction smoothly into both the circle and the text.
 * animateProgress instead runs a half-second animation from zero, guarded by the animating flag so
 * that calls made while it runs are dropped. All of these rely on the view fields that initView
 * fills.
 */
package com.calsalio.cbeauty.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseView;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.widget.progresswidget.AnimTextView;
import com.calsalio.cbeauty.widget.progresswidget.SmoothProgressCircle;

/**
 * 下载widget
 */
public class DownloadWidget extends BaseView {

    private ImageView stateImage;
    private ImageView pauseButton;

    private SmoothProgressCircle progressCircle;
    private AnimTextView progressText;
    private RelativeLayout progressLayout;

    /**
     * Set when the animation starts and cleared when it ends; while it is true, animateProgress
     * does nothing.
     */
    boolean animating;

    public DownloadWidget(Context context) {
        super(context);
    }

    public DownloadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.download_layout;
    }

    @Override
    public void initView(View v) {
        stateImage = (ImageView) findView(R.id.downloadstate);
        progressLayout = (RelativeLayout) findView(R.id.progresslayout);
        progressCircle = (SmoothProgressCircle) findView(R.id.download_progress);
        progressText = (AnimTextView) findView(R.id.download_progress_txt);
        pauseButton = (ImageView) findView(R.id.download_pause);
    }

    @Override
    public void initData() {
    }

    @Override
    public void refresh() {
    }

    /**
     * Widens the integer percentage to float, giving the same visible result as setPercent.
     */
    public void setProgress(int progress){
        setPercent(progress);
    }

    public void showStartState() {
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }

        if (stateImage.getVisibility() == View.GONE) {
            stateImage.setVisibility(View.VISIBLE);
        }

        stateImage.setImageResource(R.drawable.download_start_selector);
    }

    /**
     * Unlike the start and failure states, this sets visibility unconditionally, with the same
     * result.
     */
    public void showSuccessState() {
        progressLayout.setVisibility(View.GONE);
        stateImage.setVisibility(View.VISIBLE);
        stateImage.setImageResource(R.drawable.download_sucdess_selector);
    }

    public void showFailureState() {
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }

        if (stateImage.getVisibility() == View.GONE) {
            stateImage.setVisibility(View.VISIBLE);
        }

        stateImage.setImageResource(R.drawable.download_faile_selector);
    }

    /**
     * Shows the progress layout with the pause button and hides the percentage text, leaving the
     * circle's value unchanged.
     */
    public void showPauseState() {
        if (progressLayout.getVisibility() == View.GONE) {
            progressLayout.setVisibility(View.VISIBLE);
        }

        if (pauseButton.getVisibility() == View.GONE) {
            pauseButton.setVisibility(View.VISIBLE);
        }

        stateImage.setVisibility(View.GONE);

        if (progressText.getVisibility() == View.VISIBLE) {
            progressText.setVisibility(View.GONE);
        }
    }

    /**
     * percent is on a 0 to 100 scale, divided by 100 and capped at 1: 42 gives 0.42 and 150 gives
     * 1.0, while values below 0 are not raised. Switches to the progress layout with the text
     * shown and the pause button hidden.
     */
    public void setPercent(float percent) {

        float per = Math.min(1.0f, percent / 100f);
        LogUtils.e("====percent====" + per);
        if (progressLayout.getVisibility() == View.GONE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        if (stateImage.getVisibility() == View.VISIBLE) {
            stateImage.setVisibility(View.GONE);
        }
        progressCircle.setSmoothPercent(per);
        progressText.setSmoothPercent(per);
        if (progressText.getVisibility() == View.GONE) {
            progressText.setVisibility(View.VISIBLE);
        }
        if (pauseButton.getVisibility() == View.VISIBLE) {
            pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * 无整数变化
     *
     * @param percent
     */
    public void setPercentNoText(float percent) {
        // Uses the same fraction math and switch to the progress layout as setPercent, but hides
        // the percentage text and shows the pause button instead.
        float per = Math.min(1.0f, percent / 100f);
        LogUtils.e("====percent====" + per);
        if (progressLayout.getVisibility() == View.GONE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        if (stateImage.getVisibility() == View.VISIBLE) {
            stateImage.setVisibility(View.GONE);
        }
        progressCircle.setSmoothPercent(per);
        // The text is still updated while hidden, so it shows the current value when setPercent
        // makes it visible again.
        progressText.setSmoothPercent(per);
        if (progressText.getVisibility() == View.VISIBLE) {
            progressText.setVisibility(View.GONE);
        }
        if (pauseButton.getVisibility() == View.GONE) {
            pauseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * percent is on a 0 to 100 scale. The circle animates from 0 to percent/100 and the text from
     * 0 to percent, so 60 runs 0 to 0.6 and 0 to 60 over 500 ms. View visibility is not changed.
     */
    public void animateProgress(int percent) {
        if (!animating) {
            AnimatorSet as = new AnimatorSet();

            // ObjectAnimator finds the target setters by these property names, so both views must
            // expose matching setPercent and setProgress methods.
            ObjectAnimator animCircle = ObjectAnimator.ofFloat(progressCircle, "percent", 0,
                    (float) percent / 100);
            ObjectAnimator animText = ObjectAnimator.ofInt(progressText, "progress", 0, percent);

            as.playTogether(animCircle, animText);
            as.setDuration(500);
            as.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // An accelerating curve: slow at first and fastest at the end.
            as.setInterpolator(new AccelerateInterpolator());
            as.start();
        }
    }
}
