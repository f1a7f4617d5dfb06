/*
 * Pull-to-refresh wrapper around a ListenerScrollView that pulls only vertically. It tells the
 * base whether the content sits at its top edge (isReadyForPullStart) or its bottom edge
 * (isReadyForPullEnd).
 */
package com.calsalio.common.resource.thirdlib.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.common.R;
import com.calsalio.common.resource.widget.ListenerScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ListenerScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshScrollView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListenerScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ListenerScrollView scrollView = new ListenerScrollView(context, attrs);
        // The id lets the scroll view be found with findViewById, and the framework saves a view's
        // state only when it has an id.
        scrollView.setId(R.id.scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = getRefreshableView().getChildAt(0);
        // With no child there is nothing to scroll, so the end counts as reached. Example: a 1500
        // px child in a 600 px view is ready once scrollY reaches 900; content shorter than the
        // view gives a negative limit, so it is always ready.
        return child == null || getRefreshableView().getScrollY() >= child.getHeight() - getRefreshableView().getHeight();
    }
}
