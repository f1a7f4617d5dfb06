/*
 * Draws the index letters in equal vertical slots and maps a touch's height to a slot; each change
 * of slot is reported to the listener and shown in the indicator, and lifting the finger hides the
 * indicator and clears the choice.
 */
package com.calsalio.cbeauty.widget.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** The A-Z index bar of the city list: touching a letter reports it and shows it in the indicator. */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    /**
     * A star first, then A to Z without I, O, U and V; touch slots follow this order.
     */
    static final String[] LETTERS = {"☆", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T",
            "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView indicator;
    /**
     * The slot last reported, or -1 between touches, so the first slot of a new touch is always
     * reported.
     */
    private int chosen = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x66, 0x66, 0x66));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndicatorDialog(TextView v) { indicator = v; }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) { listener = l; }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = (float) getHeight() / LETTERS.length;
        paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
        // Each baseline sits a fifth of a slot above the slot's bottom: a height of 460 gives 20
        // px slots and a first baseline at 16.
        for (int i = 0; i < LETTERS.length; i++) canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Height fraction times the letter count: y 45 on a 460 px bar gives 2.25, so slot 2, "B".
        int i = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (indicator != null) indicator.setVisibility(INVISIBLE);
        } else if (i != chosen && i >= 0 && i < LETTERS.length) {
            chosen = i;
            if (listener != null) listener.onTouchingLetterChanged(LETTERS[i]);
            if (indicator != null) {
                indicator.setText(LETTERS[i]);
                indicator.setVisibility(VISIBLE);
            }
        }
        return true;
    }
}
