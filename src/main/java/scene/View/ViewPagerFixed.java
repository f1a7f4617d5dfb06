/*
 * A ViewPager whose touch handling catches and logs IllegalArgumentException instead of letting it
 * propagate.
 */
package scene.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerFixed(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isEvent = false;
        // When the exception is caught, the stack trace is printed and the event is reported as
        // not handled (false).
        try {
            isEvent = super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return isEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When the exception is caught, the pager reports that it does not intercept, so the event
        // goes on to its children.
        boolean isInter = false;
        try {
            isInter = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return isInter;
    }
}
