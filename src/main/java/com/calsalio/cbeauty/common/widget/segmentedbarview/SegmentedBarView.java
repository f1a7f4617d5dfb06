/*
 * Draws a value against a set of ranges. onDraw maps the first segment's min to the left edge and
 * the last segment's max to the right edge, paints each segment with its label below it, then
 * draws a sign above the bar at the value's position. The setters only store state and ask for a
 * redraw or a layout. The height is fixed at the sign height plus twice the bar height, and the
 * second bar height leaves room for the labels.
 */
package com.calsalio.cbeauty.common.widget.segmentedbarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal bar split into labelled segments (colours blended from the start to the end
 * colour) with a sign above it showing the value and its text.
 */
public class SegmentedBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Segment> segments = new ArrayList<>();
    private float value;
    private String valueText = "";
    private int signWidth = 120, signHeight = 60, signColor = Color.GRAY, valueTextColor = Color.WHITE;
    private int startColor = 0xFFF8BBD0, endColor = 0xFFF0648C;
    private final int barHeight;

    public SegmentedBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bar height in pixels for 24dp; for example, at density 2.0 it is 48px.
        barHeight = (int) (24 * getResources().getDisplayMetrics().density);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSegments(ArrayList<Segment> segments) {
        this.segments = segments;
        requestLayout();
        invalidate();
    }

    public void setValue(float value, String text) {
        this.value = value;
        valueText = text == null ? "" : text;
        invalidate();
    }

    public void setValueWithText(float value, String text) { setValue(value, text); }

    public void setValueSignSize(int width, int height) {
        signWidth = width;
        signHeight = height;
        requestLayout();
    }

    public void setValueSignColor(int color) { signColor = color; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public void setGradientColors(int start, int end) {
        startColor = start;
        endColor = end;
    }

    public void setBarColors(int start, int end) { setGradientColors(start, end); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, but the height ignores its spec. With the defaults at
        // density 2.0 it is 60 + 48 * 2 = 156px.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), signHeight + barHeight * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (segments.isEmpty()) return;
        // Segments must be in ascending order, since the scale spans from the first min to the
        // last max. If max is not above min, the scale is 0 and everything collapses to x = 0. For
        // example, a range of 0..100 on a 500px view gives a scale of 5.
        float min = segments.get(0).minValue, max = segments.get(segments.size() - 1).maxValue;
        float w = getWidth(), scale = max > min ? w / (max - min) : 0;
        for (int i = 0; i < segments.size(); i++) {
            Segment s = segments.get(i);
            // The segment's place in the list, from 0 to 1, picks its blended colour; with three
            // segments f is 0, 0.5 and 1.
            float f = segments.size() == 1 ? 0 : (float) i / (segments.size() - 1);
            paint.setColor(s.color != 0 ? s.color : blend(f));
            canvas.drawRect((s.minValue - min) * scale, signHeight, (s.maxValue - min) * scale, signHeight + barHeight, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(s.description == null ? "" : s.description, ((s.minValue + s.maxValue) / 2 - min) * scale,
                    signHeight + barHeight * 1.8f, paint);
        }
        // The sign's centre follows the value but is clamped so that the whole sign stays inside
        // the view width.
        float x = Math.max(signWidth / 2f, Math.min(w - signWidth / 2f, (value - min) * scale));
        paint.setColor(signColor);
        canvas.drawRect(x - signWidth / 2f, 0, x + signWidth / 2f, signHeight * 0.8f, paint);
        paint.setColor(valueTextColor);
        canvas.drawText(valueText, x, signHeight * 0.55f, paint);
    }

    private int blend(float f) {
        // Linear interpolation per channel; Color.rgb makes the result opaque, so any alpha in the
        // two colours is dropped.
        int r = (int) (Color.red(startColor) + (Color.red(endColor) - Color.red(startColor)) * f);
        int g = (int) (Color.green(startColor) + (Color.green(endColor) - Color.green(startColor)) * f);
        int b = (int) (Color.blue(startColor) + (Color.blue(endColor) - Color.blue(startColor)) * f);
        return Color.rgb(r, g, b);
    }
}
