/*
 * Shows a paged, pull-to-refresh list of courses fetched ten at a time, moving emptyView between
 * loading, content, empty and error states. Pulling down, the first load and a CourseChangeEvent
 * all fetch page one and replace items, while pulling up fetches the next page and appends it. The
 * page counter is moved before each request and moved back when a load-more fails or brings
 * nothing, so the next pull up asks for the same page again. Tapping a row opens a single or
 * period detail screen chosen by the course's period.
 */
package com.calsalio.cbeauty.fragment.course;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.course.CoursePeriodDetailActivity;
import com.calsalio.cbeauty.activity.course.CourseSingleDetailActivity;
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

/**
 * Lists the user's courses; the first getFinishedCourses argument "1" is what separates it from
 * CourseNoFinishListFragment, which passes "0".
 */
public class CourseFinishListFragment extends BaseFragment {

    PullToRefreshListView listView;
    EmptyView emptyView;
    List<CourseItemModel> items;
    CourseItemAdapter adapter;
    /**
     * Example: with page 2 shown, pulling up sets 3 before the call; an empty reply sets it back
     * to 2, and pulling down sets it to 1.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
    }

    public static CourseFinishListFragment newInstance(){
        CourseFinishListFragment fragment=new CourseFinishListFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_list;
    }

    @Override
    protected void initView(View view) {
        listView= (PullToRefreshListView) view.findViewById(R.id.course_list_refresh);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        emptyView=(EmptyView)view.findViewById(R.id.empty_view);
        emptyView.setContentView(listView);
        // The error view is given this fragment, the method name "loadData" and false, matching a
        // first-page reload.
        emptyView.setErrorClickListener(this, "loadData", false);
    }

    @Override
    protected void initData() {
         listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

             @Override
             public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                 loadData(false);
             }

             @Override
             public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                 loadData(true);
             }
         });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is read as items index i - 1, so position 1 opens items[0].
                if (items!=null&&items.size()>=1){
                    Bundle bundle = new Bundle();
                    bundle.putInt("planId", items.get(i - 1).getPlanId());
                    bundle.putString("planName", items.get(i - 1).getPlanName());
                    bundle.putString("courseActionName", "COURSE_ACTION_FOR_MY");
                    // Period 2 opens the single detail screen and period 1 the period detail
                    // screen; any other value opens nothing.
                    if (items.get(i - 1).getPeriod() == 2) {
                        AppTools.startActivityWithBundle((Activity) context, CourseSingleDetailActivity.class, bundle, false);

                    } else if (items.get(i - 1).getPeriod() == 1) {
                        AppTools.startActivityWithBundle((Activity) context, CoursePeriodDetailActivity.class, bundle, false);
                    }

                }

            }
        });
    }

    @Override
    protected void initListener() {
        items=new ArrayList<>();
        adapter=new CourseItemAdapter(context,items,10);
        listView.setAdapter(adapter);
        // The loading state is shown before the first request; onSuccess or onFailure replaces it.
        emptyView.showLoading();
        loadData(false);
    }

    private void loadData(final Boolean refresh){
        if (refresh){
            page++;
        }else{
            page=1;
        }
        CBeautyCourseApi.getFinishedCourses(new ICallback<CourseListModel>() {
            @Override
            public void onSuccess(CourseListModel obj, int id) {
                LogUtils.i("getCourseListForFinish onSuccess:" + obj);
                emptyView.showContent();
                // An id of -100 skips onRefreshComplete and, on a load-more, also skips both the
                // append and the page rollback, leaving items as they were.
                if(id!= -100){
                    listView.onRefreshComplete();
                }
                if (obj!=null){
                    if (refresh){
                        if (id!= -100)
                        if (obj.getList() != null && obj.getList().size() > 0) {
                            items.addAll(obj.getList());
                        } else {
                            page--;
                            ToastUtil.showToast(context, context.getString(R.string.plan_no_more_data));
                        }
                    }else{
                        // A null list becomes an empty list so items stays non-null for later
                        // appends and the size check below.
                        items = obj.getList() != null ? obj.getList() : new ArrayList<CourseItemModel>();
                    }
                    // With nothing to show, the adapter keeps its earlier rows and the empty state
                    // is shown over the list.
                    if (items!= null&&items.size() > 0) {
                        adapter.setData(items);
                    } else {
                        emptyView.showEmpty();
                    }
                } else if (refresh) {
                    page--;
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                LogUtils.i("getCourseListForFinish onFail:" + msg);
                // A failed first-page load shows the error state, while a failed load-more keeps
                // the current rows and steps the page back.
                if (!refresh) {
                    emptyView.showError();
                } else {
                    page--;
                }
                listView.onRefreshComplete();
            }
        }, String.valueOf(1), String.valueOf(page), String.valueOf(10));
    }

    public void onEventMainThread(CourseChangeEvent courseChangeEvent){
        loadData(false);
    }

    @Override
    public void onDestroy() {
        if(items!=null){
            items.clear();
            items=null;
        }
        super.onDestroy();
    }
}
