/*
 * Draws a column of text labels, such as times, spaced evenly down the view's height and centred
 * horizontally. Sizes and colour come from the course_verticalaxis_view styleable. onSizeChanged
 * records the width and the usable graph height, and drawLabels divides that height among the
 * labels. setLabels replaces the strings and triggers a redraw.
 */
package com.calsalio.cbeauty.widget.course;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.cbeauty.R;

public class CourseVerticalAxisView extends View {

    /**
     * Pixel defaults that apply only until applyAttributes overwrites each one with its attribute
     * value or a 20 px default.
     */
    private int labelHeight = 20;
    private int paddingTop = 40;
    private int paddingBottom = 0;

    /**
     * Placeholder labels shown until setLabels is called.
     */
    private String[] labels = new String[]{"00:00", "00:30", "01:00", "01:30"};

    private Paint paint;
    private int viewWidth;
    /**
     * Height spanned from the first label to the last. It is zero before the first size change,
     * which stacks every label at paddingTop.
     */
    private int graphHeight;

    public CourseVerticalAxisView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public CourseVerticalAxisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public CourseVerticalAxisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.course_verticalaxis_view, 0, 0);
        int textSize = 15;
        int lineColor = Color.parseColor("#F9AEA8");
        try {
            // Styleable indices are read by position: 0 colour, 1 text size, 2 top padding, 3
            // label height, 4 bottom padding. The typed array is recycled even if a read throws.
            textSize = typedArray.getDimensionPixelSize(1, textSize);
            paddingTop = typedArray.getDimensionPixelSize(2, 20);
            paddingBottom = typedArray.getDimensionPixelSize(4, 20);
            labelHeight = typedArray.getDimensionPixelSize(3, 20);
            lineColor = typedArray.getColor(0, lineColor);
        } finally {
            typedArray.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lineColor);
        paint.setTextSize(textSize);

        paint.setAntiAlias(true);

        paint.setTextAlign(Paint.Align.LEFT);

        paint.setStrokeJoin(Paint.Join.ROUND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Drawing goes through a software layer on API 11 and newer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setMinimumHeight(200);
        setMinimumWidth(60);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if (labels != null) {
            drawLabels(canvas);
        }

    }

    /**
     * Returns this for chaining; null labels are accepted and simply draw nothing.
     */
    public CourseVerticalAxisView setLabels(String[] labels) {
        this.labels = labels;
        invalidate();
        return this;
    }

    private void drawLabels(Canvas canvas) {
        String label;
        Rect rect;
        int y;
        for (int j = 0; j < labels.length; j++) {
            // Labels are spaced evenly over graphHeight with integer division; a single label is
            // drawn at the top. Example: graphHeight 300 with 4 labels gives y = top + 0, 100, 200,
            // 300.
            y = paddingTop + (labels.length > 1 ? graphHeight / (labels.length - 1) * j : 0);

            label = labels[j];
            if (TextUtils.isEmpty(label)) {
                // An empty or null label ends the loop, so no label after it is drawn.
                break;
            }
            rect = new Rect();
            paint.getTextBounds(label, 0, label.length(), rect);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

            // Centres the font box inside a labelHeight band that starts at y. Example:
            // labelHeight 20, font top -12 and bottom 3 give (20 - 3 - 12) / 2 = 2, plus 12, so
            // baseline = y + 14. The text is then raised by half its bound height and centred on
            // viewWidth.
            int baseline = y
                    + (labelHeight - fontMetricsInt.bottom
                    + fontMetricsInt.top) / 2 - fontMetricsInt.top;

            canvas.drawText(label, viewWidth / 2 - rect.width() / 2, baseline - rect.height() / 2, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // Top padding is subtracted twice. Example: height 400, paddingTop 40 and paddingBottom 20
        // give graphHeight 300.
        graphHeight = h - paddingTop * 2 - paddingBottom;
    }
}
