/*
 * Animates its text from startValue to endValue over 800ms. start builds a fresh ValueAnimator on
 * each call and sends every frame to show, which uses the Formatter if one is set and otherwise
 * shows the truncated integer.
 */
package com.calsalio.cbeauty.common.widget.textcounter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Counts a number up from the start to the end value, showing each step through the Formatter. */
public class CounterView extends TextView {
    private float startValue, endValue;
    private Formatter formatter;

    public CounterView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setFormatter(Formatter f) { formatter = f; }

    public void setStartValue(float v) { startValue = v; }

    public void setEndValue(int v) { endValue = v; }

    public void start() {
        ValueAnimator a = ValueAnimator.ofFloat(startValue, endValue);
        a.setDuration(800);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) { show((Float) animation.getAnimatedValue()); }
        });
        // Shows the start value at once, so the text is right before the first animation frame.
        show(startValue);
        a.start();
    }

    private void show(float v) {
        // Without a formatter the float is cast, which truncates toward zero, so 12.9 shows as 12.
        if (formatter != null) setText(formatter.format("", "", v));
        else setText(String.valueOf((int) v));
    }
}
