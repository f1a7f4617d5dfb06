/*
 * Draws five rows centred on the current item, taking their text from a NumericWheelAdapter, and
 * turns vertical drags into single steps of the current item. setCurrentItem is the one place that
 * changes current, and both touch and drawing go through it or read its result. In cyclic mode it
 * wraps the index modulo the item count, and otherwise it clamps the index to 0..n-1. The style
 * setters only store values and do not invalidate, so they take effect on the next draw.
 */
package com.calsalio.cbeauty.common.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A scroll wheel: five rows, the middle one is the current item (drawn over the centre drawable in
 * the value style); dragging up or down steps the current item, wrapping round when cyclic.
 */
public class WheelView extends View {
    /**
     * Together with itemHeight this fixes the measured height, and VISIBLE / 2 = 2 is the row that
     * holds the current item.
     */
    private static final int VISIBLE = 5;
    private NumericWheelAdapter adapter;
    private boolean cyclic, shadows = true;
    private int current, itemHeight = 60, itemSize = 32, valueSize = 36, itemColor = 0xFF999999, valueColor = 0xFF000000;
    private Drawable centerDrawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Y of the press, or of the point where the last step was taken; drag distance is measured
     * from here.
     */
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(NumericWheelAdapter a) {
        adapter = a;
        invalidate();
    }

    public NumericWheelAdapter getAdapter() { return adapter; }

    public void setCyclic(boolean c) { cyclic = c; }

    public void setValueTextSize(int px) { valueSize = px; }

    public void setItemTextSize(int px) { itemSize = px; }

    public void setItemTextColor(int color) { itemColor = color; }

    public void setValueTextColor(int color) { valueColor = color; }

    /**
     * This sets the whole row height rather than adding to it, and requestLayout is needed because
     * the measured height is itemHeight * VISIBLE.
     */
    public void setAdditionalItemHeight(int px) { itemHeight = px; requestLayout(); }

    public void setCenterSelectDrawable(Drawable d) { centerDrawable = d; }

    public void setIsDrawShadows(boolean draw) { shadows = draw; }

    public int getCurrentItem() { return current; }

    public void setCurrentItem(int index) {
        // With no adapter or no items the call changes nothing.
        int n = adapter == null ? 0 : adapter.getItemsCount();
        if (n == 0) return;
        // The double modulo keeps negative indexes in range, so -1 with 12 cyclic items gives ((-1
        // % 12) + 12) % 12 = 11; without cyclic, -1 clamps to 0 and 12 clamps to 11.
        current = cyclic ? ((index % n) + n) % n : Math.max(0, Math.min(n - 1, index));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, but height ignores it and is always five rows, which is
        // 60 * 5 = 300 px by default.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A move of at least one row height steps one item, and moving the finger up (smaller y)
        // goes to the next item. lastY then resets to the current y, so one move event steps at
        // most one item however far it went.
        if (e.getAction() == MotionEvent.ACTION_DOWN) lastY = e.getY();
        else if (e.getAction() == MotionEvent.ACTION_MOVE && Math.abs(e.getY() - lastY) >= itemHeight) {
            setCurrentItem(current + (e.getY() < lastY ? 1 : -1));
            lastY = e.getY();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) return;
        int n = adapter.getItemsCount(), mid = VISIBLE / 2;
        if (centerDrawable != null) {
            // The drawable covers only the middle row, from mid to mid + 1 row heights, which is
            // 120..180 px with the default 60 px rows.
            centerDrawable.setBounds(0, itemHeight * mid, getWidth(), itemHeight * (mid + 1));
            centerDrawable.draw(canvas);
        }
        for (int row = 0; row < VISIBLE; row++) {
            // Row 0 shows current - 2 and row 4 shows current + 2. With 12 cyclic items and
            // current 0 the rows show 10, 11, 0, 1, 2, while non-cyclic indexes outside 0..n-1
            // leave their row blank.
            int index = current + row - mid;
            if (cyclic) index = ((index % n) + n) % n;
            else if (index < 0 || index >= n) continue;
            boolean center = row == mid;
            paint.setTextSize(center ? valueSize : itemSize);
            paint.setColor(center ? valueColor : itemColor);
            // Alpha is set after setColor because setColor replaces the alpha too; that is also
            // how the centre row gets full opacity back.
            if (shadows && !center) paint.setAlpha(120);
            // The baseline is the row middle plus a third of the text size, which roughly centres
            // the glyphs. For example, row 2 with 60 px rows and 36 px text is drawn at 120 + 30 +
            // 12 = 162.
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, itemHeight * row + itemHeight / 2f + paint.getTextSize() / 3, paint);
        }
    }
}
