/*
 * A vertical pull-to-refresh scroll view whose inner scrolling view is a CourseScrollView, so that
 * class's gesture filtering applies to the content placed in it.
 */
package com.calsalio.cbeauty.widget.course;

import android.content.Context;
import android.util.AttributeSet;

import com.calsalio.cbeauty.R;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;

public class CoursePullToRefreshScrollView extends PullToRefreshScrollView {

    public CoursePullToRefreshScrollView(Context context) {
        super(context);
    }

    public CoursePullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoursePullToRefreshScrollView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public CoursePullToRefreshScrollView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListenerScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // Supplies the scrolling child for the pull-to-refresh container, and passes the XML
        // attributes on to the inner view.
        ListenerScrollView scrollView = new CourseScrollView(context, attrs);
        /*Stretch the content to fill the viewport.*/
        scrollView.setFillViewport(true);
        // A fixed resource id lets the inner view be looked up by R.id.scrollview.
        scrollView.setId(R.id.scrollview);
        return scrollView;
    }

}
