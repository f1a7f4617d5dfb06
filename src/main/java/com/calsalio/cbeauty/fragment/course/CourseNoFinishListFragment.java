/*
 * Lists one filtered set of the user's courses with pull-down reload and pull-up paging, ten per
 * request, using emptyView for loading, content, empty and error states. The first load, a pull
 * down and every CourseChangeEvent reset to page one and replace items with the server's list; a
 * pull up advances the page and appends. page is advanced or reset before the request and stepped
 * back whenever a load-more fails, returns a null body or returns no rows. Row taps pick a detail
 * screen from the course's period value.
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
 * Same screen as CourseFinishListFragment except the first getFinishedCourses argument is "0".
 */
public class CourseNoFinishListFragment extends BaseFragment {

    PullToRefreshListView listView;
    EmptyView emptyView;
    List<CourseItemModel> items;
    CourseItemAdapter adapter;
    /**
     * Example: page 3 shown, a pull up asks for 4; a failure or empty reply returns it to 3, and a
     * pull down sets 1.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
    }

    public static CourseNoFinishListFragment newInstance(){
        CourseNoFinishListFragment fragment=new CourseNoFinishListFragment();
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
        // The error view receives this fragment, the name "loadData" and false, the same arguments
        // as a first-page reload.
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
                // The tapped position i maps to items index i - 1, so position 2 reads items[1].
                if (items!=null&&items.size()>=1){
                    Bundle bundle = new Bundle();
                    bundle.putInt("planId", items.get(i - 1).getPlanId());
                    bundle.putString("planName", items.get(i - 1).getPlanName());
                    bundle.putString("courseActionName", "COURSE_ACTION_FOR_MY");
                    // Period 2 leads to CourseSingleDetailActivity, period 1 to
                    // CoursePeriodDetailActivity, and other values do nothing.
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
        // Loading is shown first and is replaced by the content, empty or error state once the
        // callback runs.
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
                // With id -100 the refresh indicator is not completed, and a load-more then
                // neither appends nor rolls the page back.
                if(id!= -100){
                    listView.onRefreshComplete();
                }
                if (obj!=null){
                    if (refresh){
                        if (id!= -100)
                        if (obj.getList() != null && obj.getList().size() > 0) {
                            // items can be null here, for example after a first page whose list
                            // was null, so it is recreated before appending.
                            if (items == null) {
                                items = new ArrayList<>();
                            }
                            items.addAll(obj.getList());
                        } else {
                            page--;
                            ToastUtil.showToast(context, context.getString(R.string.plan_no_more_data));
                        }
                    }else{
                        // Unlike an append, the server's list is taken as is, so items may become
                        // null and the check below then shows the empty state.
                        items = obj.getList();
                    }
                    // When there are no rows the adapter is not updated, so its previous rows
                    // remain behind the empty state.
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
                // Only a first-page failure switches to the error state; a load-more failure keeps
                // the rows and restores the page.
                if (!refresh) {
                    emptyView.showError();
                } else {
                    page--;
                }
                listView.onRefreshComplete();
            }
        }, String.valueOf(0), String.valueOf(page), String.valueOf(10));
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
