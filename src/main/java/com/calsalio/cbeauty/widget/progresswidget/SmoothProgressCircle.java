/*
 * Draws a ring whose red arc covers the stored fraction; setPercent, also reached through
 * setSmoothPercent, stores the value and invalidates, and onDraw repaints both arcs with one
 * shared paint.
 */
package com.calsalio.cbeauty.widget.progresswidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The download ring: a grey circle with the done part (fraction 0..1) drawn over it in red. */
public class SmoothProgressCircle extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private float percent;

    public SmoothProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void setSmoothPercent(float percent) {
        setPercent(percent);
    }

    /** The "percent" property animated by DownloadWidget. */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 4 px inset keeps the 6 px stroke, which is centred on the arc, inside the view
        // bounds.
        box.set(4, 4, getWidth() - 4, getHeight() - 4);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(box, 0, 360, false, paint);
        paint.setColor(0xFFF45A4F);
        // Starts at -90 degrees, the top, and sweeps clockwise: 0.25 gives a 90 degree sweep that
        // ends at the right.
        canvas.drawArc(box, -90, 360 * percent, false, paint);
    }
}
