/*
 * The level, a fraction of the height, is driven by one animator at a time, and each update also
 * moves the phase, redraws, and shifts the drag view up with the surface. completeWave and
 * stopWave are aliases of finishWave and resetWave.
 */
package com.calsalio.cbeauty.widget.waveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The water level of a water/oil measurement: startWave raises a moving wave from the bottom to
 * the middle while measuring, finishWave fills it, resetWave empties it. The drag view (an image)
 * floats on the surface.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private View dragView;
    private float level, phase;
    private ValueAnimator animator;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x8842A5F5);
    }

    public void setDragView(View v) { dragView = v; }

    public void startWave() { animateTo(0.5f, true); }

    public void finishWave() { animateTo(1f, false); }

    public void completeWave() { finishWave(); }

    public void resetWave() {
        if (animator != null) animator.cancel();
        level = 0;
        invalidate();
        follow();
    }

    public void stopWave() { resetWave(); }

    /**
     * Each call cancels the running animator and animates from the current level; repeating runs
     * loop every 1.5 s to keep the wave moving.
     */
    private void animateTo(final float target, boolean repeat) {
        if (animator != null) animator.cancel();
        final float from = level;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1500);
        if (repeat) animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float f = (Float) a.getAnimatedValue();
                phase = (float) (f * 2 * Math.PI);
                float v = from + (target - from) * Math.min(1f, f);
                // A single run follows v exactly, but a repeating run only raises the level and so
                // holds at the target after its first pass: from 0 toward 0.5, the second pass
                // restarts v at 0 and leaves the level alone. A level already at or above the
                // target is never moved by a repeating run.
                if (a.getRepeatCount() == 0 || (level < target && v > level)) level = v;
                invalidate();
                follow();
            }
        });
        animator.start();
    }

    private void follow() {
        // Level 1 lifts the drag view by the full view height.
        if (dragView != null) dragView.setTranslationY(-level * getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), top = h - level * h;
        path.reset();
        path.moveTo(0, h);
        // The shape is fixed: two full periods across the width, 10 px high.
        for (int x = 0; x <= w; x += 8) path.lineTo(x, top + (float) Math.sin(x / w * 4 * Math.PI + phase) * 10);
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }
}
