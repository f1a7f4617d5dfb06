/*
 * Keeps an enclosing scroll view from taking horizontal swipes: while a gesture is down or moving,
 * it asks its parent chain not to intercept, and it lifts that request on any other action.
 */
package com.calsalio.cbeauty.common.widget.sliding;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * A SlidingViewPager placed inside a vertical scroll view: while a finger is down on it, the
 * parent scroll view set with setParentScrollView does not take the touch.
 */
public class InnerViewPager extends SlidingViewPager {
    private View parentScrollView;

    public InnerViewPager(Context context, boolean stretched) { super(context, stretched); }

    public void setParentScrollView(View scrollView) { parentScrollView = scrollView; }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Does nothing until setParentScrollView gets a non-null view; the stored view is used
        // only as this switch.
        if (parentScrollView != null) {
            int action = event.getActionMasked();
            getParent().requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        }
        return super.onInterceptTouchEvent(event);
    }
}
