/*
 * A horizontal pull-to-refresh scroll view that shortens the inherited smooth-scroll timings and
 * uses a course header loading layout, created hidden, as its pull indicator.
 */
package com.calsalio.cbeauty.widget.course;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshHorizontalScrollView;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.internal.LoadingLayout;

public class CoursePullToRefreshHorizontalScrollView extends PullToRefreshHorizontalScrollView {

    /**
     * Unlike the other three constructors, this one keeps the superclass's scroll timings.
     */
    public CoursePullToRefreshHorizontalScrollView(Context context) {
        super(context);
    }

    public CoursePullToRefreshHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inherited timing fields are assigned only after super returns, so anything the
        // superclass constructor does itself still runs with its own values.
        SMOOTH_SCROLL_DURATION_MS = 100;
        SMOOTH_SCROLL_LONG_DURATION_MS = 160;
        DEMO_SCROLL_INTERVAL = 125;
    }

    public CoursePullToRefreshHorizontalScrollView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        SMOOTH_SCROLL_DURATION_MS = 100;
        SMOOTH_SCROLL_LONG_DURATION_MS = 160;
        DEMO_SCROLL_INTERVAL = 125;
    }

    public CoursePullToRefreshHorizontalScrollView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
        SMOOTH_SCROLL_DURATION_MS = 100;
        SMOOTH_SCROLL_LONG_DURATION_MS = 160;
        DEMO_SCROLL_INTERVAL = 125;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
        // The layout is built for the given mode and this view's scroll direction, and the
        // ResourceType lint warning is suppressed on its declaration.
        @SuppressWarnings("ResourceType") LoadingLayout layout = new CourseHeaderLoadingLayout(context, mode,
                getPullToRefreshScrollDirection(), attrs);
        // It starts invisible, and nothing in this class makes it visible.
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }


}
