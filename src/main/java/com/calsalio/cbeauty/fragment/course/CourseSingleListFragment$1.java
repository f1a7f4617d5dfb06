package com.calsalio.cbeauty.fragment.course;

import android.widget.ListView;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;

/**
 * Maps pull-down to a fresh load from page 1 and pull-up to the next page.
 */
class CourseSingleListFragment$1 implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final CourseSingleListFragment owner;

    CourseSingleListFragment$1(CourseSingleListFragment coursesinglelistfragment) {
        super();
        owner = coursesinglelistfragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // false resets page to 1 and replaces the list.
        CourseSingleListFragment.access$4800(owner, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // true advances page by one and appends results.
        CourseSingleListFragment.access$4800(owner, true);
    }
}
