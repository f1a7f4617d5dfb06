/*
 * Pull-to-refresh wrapper around a plain ListView. The constructors pass straight to the
 * adapter-view base. createRefreshableView builds the list, gives it the platform list id and adds
 * an empty, non-selectable header row.
 */
package com.calsalio.common.resource.thirdlib.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // android.R.id.list is the platform's standard list id, so code that looks the list up by
        // that id finds this one.
        listView.setId(android.R.id.list);
        // as the library's list: a header row at position 0 (callers count item positions from 1)
        listView.addHeaderView(new android.widget.FrameLayout(context), null, false);
        return listView;
    }
}
