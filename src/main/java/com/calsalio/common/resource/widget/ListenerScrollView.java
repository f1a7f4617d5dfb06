/*
 * ScrollView that forwards every scroll change, after the platform's own handling, to one optional
 * listener, with the new and old offsets.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll changes.
 */
public class ListenerScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ListenerScrollView view, int x, int y, int oldX, int oldY);
    }

    private ScrollViewListener scrollListener;

    public ListenerScrollView(Context context) {
        super(context);
    }

    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One listener at a time: a new one replaces the old, and null stops the reports.
     */
    public void setScrollListener(ScrollViewListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
