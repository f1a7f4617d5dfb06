/*
 * Draws three rings that grow out from the centre and fade as they grow, while waving is set. Each
 * onDraw advances phase by 0.02 and asks for another frame 40 ms later. One ring therefore travels
 * from centre to edge in 50 frames, about two seconds.
 */
package com.calsalio.bindlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 搜索设备时向外扩散的圆圈
 */
public class CircleWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean waving;
    private float phase;

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void setWaveColor(int color) {
        paint.setColor(color);
    }

    public void startWave() {
        waving = true;
        invalidate();
    }

    public void stopWave() {
        waving = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning early also stops reposting frames, so stopWave ends the loop. phase is kept
        // for the next start.
        if (!waving) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < 3; i++) {
            // Rings sit a third of a cycle apart. With phase 0.5, ring 1 has f ≈ 0.83, so its
            // radius is 0.83 of max and its alpha is 42.
            float f = (phase + i / 3f) % 1f;
            paint.setAlpha((int) (255 * (1 - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
        }
        phase = (phase + 0.02f) % 1f;
        postInvalidateDelayed(40);
    }
}
