/*
 * A ScrollView with no fading edge that only takes over touch streams whose scroll is mostly
 * vertical, so horizontal drags stay with its children. It calls OnScrollListener.onScrollToBottom
 * when the last child's bottom lines up exactly with the visible bottom.
 */
package scene.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Description: 自定义滚动控件
 */
public class MyScrollView extends ScrollView {
    private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
    View.OnTouchListener mGestureListener;

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFadingEdgeLength(0);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }

    public MyScrollView(Context context) {
        super(context);
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when ScrollView itself would and the detector reports a
        // vertical-dominant scroll.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    // Return false if we're scrolling in the x direction
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Vertical wins ties: dx=3, dy=3 gives true, while dx=5, dy=3 gives false.
            return Math.abs(distanceY) >= Math.abs(distanceX);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // d is how far the last child extends below the visible area. With bottom 1500, height 800
        // and scrollY 700, d is 0 and the listener fires. The container needs at least one child
        // here.
        View view = getChildAt(getChildCount() - 1);
        int d = view.getBottom();
        d -= (getHeight() + getScrollY());
        if (d == 0 && listener != null) {
            listener.onScrollToBottom();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    private OnScrollListener listener;

    public static interface OnScrollListener {

        public void onScrollToBottom();
    }
}
