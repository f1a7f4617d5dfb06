package com.calsalio.cbeauty.fragment.course;

import android.os.Bundle;
import android.view.View;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.adapter.course.CourseItemAdapter;
import com.calsalio.cbeauty.api.CBeautyCourseApi;
import com.calsalio.cbeauty.base.BaseFragment;
import com.calsalio.cbeauty.model.course.CourseItemModel;
import com.calsalio.cbeauty.model.event.CourseChangeEvent;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists course plans of type "1", ten per page, with pull-down to reload from page 1 and pull-up
 * to fetch the next page.
 */
public class CoursePeriodListFragment extends BaseFragment {
    PullToRefreshListView refreshListView;
    EmptyView emptyView;

    List<CourseItemModel> items;
    CourseItemAdapter adapter;
    /**
     * Page number of the last request; loadList raises it by one for load-more and resets it to 1
     * otherwise.
     */
    int page = 1;//数据加载页面起步

    // lets the refresh listener reach the private loader
    static void access$4800(CoursePeriodListFragment fragment, Boolean loadMore) {
        fragment.loadList(loadMore);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_list;
    }

    @Override
    protected void initView(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.course_list_refresh);
        // BOTH enables pull-down (reload) and pull-up (next page), matching the two listener
        // callbacks.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        emptyView.setContentView(refreshListView);

        // Tapping the error view calls this fragment's "loadList" by name, so renaming that method
        // would break the retry.
        emptyView.setErrorClickListener(this, "loadList", false);
    }

    @Override
    protected void initListener() {
        refreshListView.setOnRefreshListener(new CoursePeriodListFragment$1(this));
        refreshListView.setOnItemClickListener(new CoursePeriodListFragment$2(this));
    }

    @Override
    protected void initData() {
        items = new ArrayList<>();
        adapter = new CourseItemAdapter(context, items, 1);
        refreshListView.setAdapter(adapter);
        emptyView.showLoading();
        // First load starts at page 1; the loading view stays until the callback shows content,
        // empty or error.
        loadList(false);
    }

    /**
     * 请求获取课程
     *
     * @param loadMore 是否加载更多数据
     */
    private void loadList(final Boolean loadMore) {
        // Every pull-up raises page; a failed request lowers it again, so the page is asked for
        // on the next pull-up.
        if (loadMore) {//加载翻页数据
            page++;
        } else {
            page = 1;
        }
        // Type "1" selects this list, page size is fixed at 10; with page 3 the request asks for
        // items 21 to 30.
        CBeautyCourseApi.getCourseList(new CoursePeriodListFragment$3(this, loadMore), String.valueOf(1),
                String.valueOf(page), String.valueOf(10));
    }

    public static CoursePeriodListFragment newInstance() {
        CoursePeriodListFragment fragment = new CoursePeriodListFragment();
        return fragment;
    }

    /******************************订阅事件******************************/
    public void onEventMainThread(CourseChangeEvent event) {
        // Any course change reloads from page 1, replacing the list instead of appending.
        loadList(false);
    }

    @Override
    public void onDestroy() {
        /** 在此处释放内存 */
        if (items != null) {
            // Clearing also empties the list the adapter was given when both still share it.
            items.clear();
            items = null;
        }
        super.onDestroy();
    }
}
