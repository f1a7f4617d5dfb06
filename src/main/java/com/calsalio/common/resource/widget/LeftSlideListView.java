/*
 * ListView that watches every touch before normal list handling. A press dismisses any shown
 * delete popup and records where it started. A release that ends a mostly leftward swipe opens a
 * delete popup over the row under the press point. The popup's button calls OnItemDeleteListener
 * with that row and position, and detaching the list dismisses the popup.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsalio.common.R;

/**
 * ListView whose rows, swiped to the left, show a delete button at their right end; tapping it
 * tells the OnItemDeleteListener.
 */
public class LeftSlideListView extends ListView {

    public interface OnItemDeleteListener {
        void onItemDelete(View v, int position);
    }

    private OnItemDeleteListener mListener;
    private PopupWindow mDeletePopup;
    private float mDownX, mDownY;
    private final int mSlop;

    public LeftSlideListView(Context context) {
        this(context, null);
    }

    public LeftSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three times the system touch slop, so a short drift does not count as a swipe.
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                hideDelete();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                // Example: slop 8 gives mSlop 24. Pressing at (300, 100) and releasing at (250,
                // 110) gives dx -50, past -24, with a vertical move of 10, under 50, so the popup
                // opens.
                if (dx < -mSlop && Math.abs(ev.getY() - mDownY) < -dx) {
                    int position = pointToPosition((int) mDownX, (int) mDownY);
                    if (position != INVALID_POSITION) {
                        showDelete(position);
                    }
                }
                break;
        }
        // Events are always passed on, so the list still scrolls and handles item clicks as usual.
        return super.dispatchTouchEvent(ev);
    }

    /** Shows the delete button over the right end of the row at this adapter position. */
    public void showDelete(final int position) {
        // Only on-screen rows are children, so the child index is the position minus the first
        // visible one.
        final View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || mListener == null) {
            return;
        }
        TextView delete = new TextView(getContext());
        delete.setText(R.string.common_delete);
        delete.setTextColor(0xFFFFFFFF);
        delete.setGravity(android.view.Gravity.CENTER);
        delete.setBackgroundColor(getResources().getColor(R.color.common_delete_bg));
        int width = row.getHeight() * 3 / 2;
        mDeletePopup = new PopupWindow(delete, width, row.getHeight());
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDelete();
                mListener.onItemDelete(row, position);
            }
        });
        // A drop-down hangs below the row's left edge; these offsets lift it one row height and
        // shift it to the row's right end. Example: an 80 px row gets a 120 by 80 button.
        mDeletePopup.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
    }

    private void hideDelete() {
        if (mDeletePopup != null) {
            mDeletePopup.dismiss();
            mDeletePopup = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        hideDelete();
        super.onDetachedFromWindow();
    }
}
