/** Stand-in for the pull-to-refresh grid of the bind screens: a PullToRefreshBase holding a HeaderGridView. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.extras.HeaderGridView;

public class PullToRefreshGridViewBind extends PullToRefreshBase<HeaderGridView> {

    public PullToRefreshGridViewBind(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        HeaderGridView view = new HeaderGridView(context, attrs);
        view.setId(View.generateViewId());
        return view;
    }

    @Override
    protected boolean isReadyForPullStart() {
        HeaderGridView v = getRefreshableView();
        return v.getChildCount() == 0 || (v.getFirstVisiblePosition() == 0 && v.getChildAt(0).getTop() >= 0);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        HeaderGridView v = getRefreshableView();
        return v.getChildCount() == 0 || v.getLastVisiblePosition() == v.getCount() - 1;
    }
}
