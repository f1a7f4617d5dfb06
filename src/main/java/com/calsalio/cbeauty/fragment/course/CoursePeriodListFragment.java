/*
 * Shows a paged, pull-to-refresh list of courses fetched from CBeautyCourseApi with the constant
 * "1" and ten rows per page, and opens CoursePeriodDetailActivity for a tapped row. initData
 * builds an empty list and adapter, shows the loading view and asks for page 1. A pull-down or a
 * CourseChangeEvent reloads page 1, and a pull-up asks for the next page. The nested listener and
 * callback classes hold the fragment and read or write its package-private items, page, adapter
 * and views directly. CourseListCallback uses the loadMore flag of its own request to decide
 * whether a result replaces or extends items, and moves EmptyView between content, empty and
 * error.
 */
package com.calsalio.cbeauty.fragment.course;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.course.CoursePeriodDetailActivity;
import com.calsalio.cbeauty.adapter.course.CourseItemAdapter;
import com.calsalio.cbeauty.api.CBeautyCourseApi;
import com.calsalio.cbeauty.base.BaseFragment;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.model.course.CourseItemModel;
import com.calsalio.cbeauty.model.course.CourseListModel;
import com.calsalio.cbeauty.model.event.CourseChangeEvent;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CoursePeriodListFragment extends BaseFragment {
    PullToRefreshListView refreshListView;
    EmptyView emptyView;

    List<CourseItemModel> items;
    CourseItemAdapter adapter;
    /**
     * A 1-based page index sent to the API, shared by loadList and the failure callback.
     */
    int page = 1;//数据加载页面起步

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, so the base class registers the CourseChangeEvent handler.
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_list;
    }

    @Override
    protected void initView(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.course_list_refresh);
        // BOTH turns on pull-down and pull-up, which RefreshListener maps to loadList(false) and
        // loadList(true).
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        emptyView.setContentView(refreshListView);

        // Tapping the error view calls this fragment's "loadList" by name, so renaming that method
        // would break the retry.
        emptyView.setErrorClickListener(this, "loadList", false);
    }

    @Override
    protected void initListener() {
        refreshListView.setOnRefreshListener(new RefreshListener(this));
        refreshListView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        items = new ArrayList<>();
        adapter = new CourseItemAdapter(context, items, 1);
        refreshListView.setAdapter(adapter);
        // The loading state stays until CourseListCallback switches to content, error or empty.
        emptyView.showLoading();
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
        // Sends the constant "1" (the single-course list sends "2"), then the page number and a
        // page size of 10, all as strings; after two successful pull-ups this asks for page 3.
        CBeautyCourseApi.getCourseList(new CourseListCallback(this, loadMore), String.valueOf(1),
                String.valueOf(page), String.valueOf(10));
    }

    public static CoursePeriodListFragment newInstance() {
        CoursePeriodListFragment fragment = new CoursePeriodListFragment();
        return fragment;
    }

    /******************************订阅事件******************************/
    public void onEventMainThread(CourseChangeEvent event) {
        // Any course change drops the extra pages and reloads from page 1.
        loadList(false);
    }

    @Override
    public void onDestroy() {
        /** 在此处释放内存 */
        if (items != null) {
            items.clear();
            // Item clicks check for a null list, and a late load-more success assigns a fresh list
            // when items is null.
            items = null;
        }
        super.onDestroy();
    }

    /**
     * Maps the two pull directions onto loadList: down restarts at page 1, up fetches the next
     * page.
     */
    static class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        final CoursePeriodListFragment owner;

        RefreshListener(CoursePeriodListFragment coursePeriodListfragment) {
            super();
            owner = coursePeriodListfragment;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            owner.loadList(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            owner.loadList(true);
        }
    }

    static class ItemClickListener implements AdapterView.OnItemClickListener {

        final CoursePeriodListFragment owner;

        ItemClickListener(CoursePeriodListFragment coursePeriodListfragment) {
            super();
            owner = coursePeriodListfragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores taps while items is null (after onDestroy) or still empty.
            if (owner.items == null || owner.items.size() < 1) {
                return;
            }
            Bundle args = new Bundle();
            // The list puts one row before the first course, so position - 1 indexes items:
            // tapping the first course gives position 1 and items.get(0).
            args.putInt("planId", owner.items.get(position - 1).getPlanId());
            args.putString("planName", owner.items.get(position - 1).getPlanName());
            args.putString("courseActionName", "COURSE_ACTION_FOR_LIST");
            // The fragment's context is cast to Activity to start the detail screen.
            AppTools.startActivity((Activity) owner.context, CoursePeriodDetailActivity.class, args, false);
        }
    }

    /**
     * Each request gets its own callback, so a reply is handled with the loadMore flag of the
     * request that caused it, even if page has changed since.
     */
    static class CourseListCallback implements ICallback {

        final CoursePeriodListFragment fragment;
        final Boolean loadMore;

        @Override
        public void onSuccess(Object obj, int id) {
            handleListResult((CourseListModel)obj,id);
        }

        @Override
        public void onFailure(int code, String msg, int id) {
            LogUtils.i("getCourseListForPeriod onFail:" + msg);
            // Only a first-page failure swaps the list for the error view, whose tap retries
            // loadList; a failed pull-up keeps the rows already shown.
            if(!loadMore)
                fragment.emptyView.showError();
            else
                fragment.page--;
            // The pull animation ends on both failure paths.
            fragment.refreshListView.onRefreshComplete();
        }

        CourseListCallback(CoursePeriodListFragment coursePeriodListfragment, Boolean flag) {
            super();
            fragment = coursePeriodListfragment;
            loadMore = flag;
        }

        public void handleListResult(CourseListModel courselistmodel, int id) {
            LogUtils.i("getCourseListForPeriod onSuccess:" + courselistmodel);
            // Content is shown on every success before the model is checked, even when it is null.
            fragment.emptyView.showContent();
            // a result with id -100 neither ends the refresh nor appends to the list
            if(id != -100)
                fragment.refreshListView.onRefreshComplete();
            // A null model leaves items and the adapter untouched.
            if(courselistmodel != null)
            {
                if(loadMore)
                {
                    if(id != -100)
                        if(courselistmodel.getList() != null && courselistmodel.getList().size() > 0)
                        {
                            if(fragment.items == null)
                                fragment.items = courselistmodel.getList();
                            else
                                fragment.items.addAll(courselistmodel.getList());
                        }
                        else
                            ToastUtil.showToast(fragment.context, fragment.context.getString(R.string.plan_no_more_data));
                } else
                {
                    // A refresh takes the returned list itself as items, which may be null or
                    // empty.
                    fragment.items = courselistmodel.getList();
                }
                // The adapter only gets a non-empty list; otherwise the empty view shows and the
                // adapter keeps its old rows. For example, a refresh with 0 courses shows the
                // empty view, and 10 new courses after 10 shown gives the adapter all 20.
                if(fragment.items != null && fragment.items.size() > 0)
                    fragment.adapter.replaceAll(fragment.items);
                else
                    fragment.emptyView.showEmpty();
            }
        }
    }
}
