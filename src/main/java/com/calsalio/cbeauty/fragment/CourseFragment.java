/*
 * Lays out the course tab and keeps the statistics view, the course list and the pull-to-refresh
 * header in step. refresh() asks both content views to reload, and it depends on initView having
 * created them. It runs once from initListener, again on each pull from the top, and whenever a
 * CourseChangeEvent or LoginEvent arrives on the main thread. Every CourseLoadingEvent calls
 * onRefreshComplete, so the first one received ends the pull rather than waiting for both views.
 */
package com.calsalio.cbeauty.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.account.event.LoginEvent;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseFragment;
import com.calsalio.cbeauty.model.event.CourseChangeEvent;
import com.calsalio.cbeauty.model.event.CourseLoadingEvent;
import com.calsalio.cbeauty.widget.course.CourseListView;
import com.calsalio.cbeauty.widget.course.StatisticsView;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.widget.ListenerScrollView;

/**
 * The course tab: training statistics over the course lists (mine, recommended, shared) in a
 * pull-to-refresh scroll view. Both views post CourseLoadingEvent when they have loaded.
 */
public class CourseFragment extends BaseFragment {
    private PullToRefreshBase<ListenerScrollView> refreshLayout;
    private StatisticsView statisticsView;
    private CourseListView courseListView;

    public static CourseFragment createInstance() { return new CourseFragment(); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Ordered before super.onCreate so the flag is already set when the base onCreate runs;
        // the onEventMainThread methods below are the handlers.
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() { return R.layout.fragment_course; }

    @Override
    protected void initView(View view) {
        refreshLayout = findChildView(view, R.id.course_refresh_layout);
        statisticsView = findChildView(view, R.id.course_statistics);
        // The course list is built in code and added into the course_list container instead of
        // coming from the layout.
        courseListView = new CourseListView(context);
        ((ViewGroup) findChildView(view, R.id.course_list)).addView(courseListView);
    }

    @Override
    protected void initData() {
        // Only a pull down from the top refreshes; there is no loading of more items from the end.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) { refresh(); }
        });
    }

    @Override
    protected void initListener() { refresh(); }

    private void refresh() {
        statisticsView.refresh();
        courseListView.refresh();
    }

    public void onEventMainThread(CourseLoadingEvent event) { refreshLayout.onRefreshComplete(); }

    /**
     * A course change reloads the whole tab, statistics included, just as a login does below.
     */
    public void onEventMainThread(CourseChangeEvent event) { refresh(); }

    public void onEventMainThread(LoginEvent event) { refresh(); }
}
