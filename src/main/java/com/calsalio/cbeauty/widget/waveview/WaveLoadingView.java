/*
 * Fills the area below a sine-shaped surface. The setters return this so calls can be chained, and
 * setAccelerate starts or stops an endless animator that shifts the wave's phase and redraws the
 * view.
 */
package com.calsalio.cbeauty.widget.waveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** The decorative moving waves of the home header; set up with chained setters. */
public class WaveLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int amplitude = 10, count = 2;
    private float level = 0.5f, phase;
    /**
     * One pass moves the phase through a full period, 2π, every 3 seconds.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phase = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
    }

    public WaveLoadingView setWaveColor(int color) { paint.setColor(color); return this; }

    public WaveLoadingView setAmplitude(int px) { amplitude = px; return this; }

    /**
     * Paint.setColor replaces the alpha as well, so call this after setWaveColor; 0.5 gives alpha
     * 127.
     */
    public WaveLoadingView setWaveAlpha(float alpha) { paint.setAlpha((int) (alpha * 255)); return this; }

    public WaveLoadingView setWaveCount(int n) { count = n; return this; }

    /** Moving (true) or still waves. */
    public WaveLoadingView setAccelerate(boolean moving) {
        if (moving) animator.start();
        else animator.cancel();
        return this;
    }

    /** The water surface, 0 (bottom) to 1 (top). */
    public WaveLoadingView setWaterLevel(float level) { this.level = level; invalidate(); return this; }

    @Override
    protected void onDraw(Canvas canvas) {
        // The surface y: level 0.5 on a 200 px view puts it at 100.
        float h = getHeight(), w = getWidth(), top = h - level * h;
        path.reset();
        path.moveTo(0, h);
        // Sampled every 8 px; the sine argument spans count times π across the width, so count 2
        // draws one full period, and the amplitude is in pixels.
        for (int x = 0; x <= w; x += 8) path.lineTo(x, top + (float) Math.sin(x / w * count * Math.PI + phase) * amplitude);
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Updates stop once the view leaves the window; setAccelerate(true) must run again to
        // restart them.
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
