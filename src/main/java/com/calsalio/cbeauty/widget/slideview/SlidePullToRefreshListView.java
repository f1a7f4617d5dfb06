/*
 * Adds nothing to PullToRefreshListView but the two-argument constructor the layout inflater
 * calls, so the type can be named in XML layouts.
 */
package com.calsalio.cbeauty.widget.slideview;

import android.content.Context;
import android.util.AttributeSet;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;

/** The pull-to-refresh list whose rows are SlideViews (they take horizontal swipes themselves). */
public class SlidePullToRefreshListView extends PullToRefreshListView {

    public SlidePullToRefreshListView(Context context, AttributeSet attrs) { super(context, attrs); }
}
