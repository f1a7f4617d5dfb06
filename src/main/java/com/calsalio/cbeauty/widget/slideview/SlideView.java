/*
 * Sets the content beside a fixed-width delete holder and scrolls the whole row sideways to reveal
 * it. onInterceptTouchEvent records each gesture's start and claims the gesture once the finger
 * moves mostly sideways; onTouchEvent then follows the finger and snaps open or closed on release.
 */
package com.calsalio.cbeauty.widget.slideview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.R;

/**
 * A list row that slides left to show its delete button (the view with id holder). The listener
 * hears 0 when the row closes and 2 when it has opened.
 */
public class SlideView extends LinearLayout {

    public interface OnSlideListener {
        void onSlideStateChanged(View view, int state);
    }

    public static final int CLOSED = 0, OPEN = 2;
    private final LinearLayout content;
    private final FrameLayout holder;
    private OnSlideListener listener;
    private float downX, downY;
    private boolean sliding;

    public SlideView(Context context) {
        super(context);
        content = new LinearLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The rows read R.id.holder as a ViewGroup (the delete button's container).
        holder = new FrameLayout(context);
        holder.setId(R.id.holder);
        holder.setBackgroundColor(0xFFE53935);
        TextView delete = new TextView(context);
        delete.setText("删除");
        delete.setTextColor(Color.WHITE);
        delete.setGravity(Gravity.CENTER);
        holder.addView(delete, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(holder, new LayoutParams((int) (80 * getResources().getDisplayMetrics().density), LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content takes the parent's width and the row is measured with unbounded width so the
        // holder fits beside it; the reported width is then cut back to the parent's, leaving the
        // holder off screen.
        content.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getMeasuredHeight());
    }

    public void setContentView(View v) {
        content.removeAllViews();
        content.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener l) { listener = l; }

    public void close() {
        // Nothing is reported when the row is already closed.
        if (getScrollX() != 0) {
            scrollTo(0, 0);
            if (listener != null) listener.onSlideStateChanged(this, CLOSED);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            sliding = false;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(e.getX() - downX) > 2 * Math.abs(e.getY() - downY) && Math.abs(e.getX() - downX) > 10) {
            // A slide needs horizontal movement over 10 px and over twice the vertical movement
            // (dx 30, dy 10 qualifies); the parent then stops intercepting, so the list does not
            // scroll.
            sliding = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // downX stays as recorded on the down event; returning true sends the rest of the gesture
        // to onTouchEvent.
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int max = holder.getWidth();
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Leftward distance from the down point, plus max while the row sits fully open,
            // clamped to 0..max: with max 240, a closed row, downX 300 and x 200, the scroll is
            // 100.
            scrollTo((int) Math.max(0, Math.min(max, downX - e.getX() + (getScrollX() == max ? max : 0))), 0);
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            // Opens past half the holder width (over 120 when max is 240); the listener hears the
            // outcome on every release, changed or not.
            boolean open = getScrollX() > max / 2;
            scrollTo(open ? max : 0, 0);
            if (listener != null) listener.onSlideStateChanged(this, open ? OPEN : CLOSED);
        }
        return true;
    }
}
