/*
 * A ListenerScrollView that intercepts a touch stream only when the gesture is mostly vertical, so
 * horizontal drags are left to its children.
 */
package com.calsalio.cbeauty.widget.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.calsalio.common.resource.widget.ListenerScrollView;

public class CourseScrollView extends ListenerScrollView {

    private GestureDetector gestureDetector = new GestureDetector(new YScrollDetector());

    public CourseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the gesture detector sees an event only when the superclass
        // already wants to intercept it, and interception happens only if both agree.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    /**
     * Y axis scroll gesture detector.
     */
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // Ties count as vertical: a move of 3 px on each axis returns true.
            return Math.abs(distanceY) >= Math.abs(distanceX);
        }
    }

}
