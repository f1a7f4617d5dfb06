/*
 * Custom-drawn on/off switch whose state lives in the checked flag. A click flips the flag,
 * redraws and then notifies the listener. initState, open and close only set the flag and redraw,
 * and never call the listener. onDraw reads the flag on every pass to pick the track colour and
 * the side the thumb sits on.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.common.R;

/**
 * On/off switch. A tap toggles it and tells the listener; initState, open and close set it quietly.
 */
public class ColorToggleButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChange(ColorToggleButton button, boolean checked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorToggleButton(Context context) {
        this(context, null);
    }

    public ColorToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                invalidate();
                if (listener != null) {
                    listener.onCheckedChange(ColorToggleButton.this, checked);
                }
            }
        });
    }

    /** 1 is on, anything else off. */
    public void initState(int state) {
        checked = state == 1;
        invalidate();
    }

    public void open() {
        initState(1);
    }

    public void close() {
        initState(-1);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the rounded corners give the track fully round ends, and the
        // thumb's centre sits r from an edge.
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(getResources().getColor(checked ? R.color.common_toggle_on : R.color.common_toggle_off));
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // Example: a 100 by 40 view gives r 20, so the thumb has radius 17 and its centre is at x
        // 80 when on and at x 20 when off.
        canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
    }
}
