/*
 * Horizontal pull-to-refresh around a HorizontalScrollView: the header sits before the content and
 * the footer after it, and readiness comes from the scroll offset and the width of the scroll
 * view's first child.
 */
package com.calsalio.common.resource.thirdlib.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.calsalio.common.R;

public class PullToRefreshHorizontalScrollView extends PullToRefreshBase<HorizontalScrollView> {

    public PullToRefreshHorizontalScrollView(Context context) {
        super(context);
    }

    public PullToRefreshHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshHorizontalScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshHorizontalScrollView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.HORIZONTAL;
    }

    @Override
    protected HorizontalScrollView createRefreshableView(Context context, AttributeSet attrs) {
        HorizontalScrollView scrollView = new HorizontalScrollView(context, attrs);
        scrollView.setId(R.id.horizontalscrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready only at scroll offset 0, the start edge.
        return getRefreshableView().getScrollX() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = getRefreshableView().getChildAt(0);
        // At the end once the offset covers the child's overflow: a 1500 px child in a 1000 px
        // view is ready from scrollX 500; with no child it is always ready.
        return child == null || getRefreshableView().getScrollX() >= child.getWidth() - getRefreshableView().getWidth();
    }
}
