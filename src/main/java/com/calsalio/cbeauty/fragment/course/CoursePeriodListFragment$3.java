package com.calsalio.cbeauty.fragment.course;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.model.course.CourseListModel;
import com.calsalio.common.callback.ICallback;

/**
 * Handles one list request; loadMore records whether the request was a page append or a reload.
 */
class CoursePeriodListFragment$3 implements ICallback {

    final CoursePeriodListFragment fragment;
    final Boolean loadMore;

    @Override
    public void onSuccess(Object obj, int id) {
        handleListResult((CourseListModel)obj,id);
    }

    @Override
    public void onFailure(int code, String msg, int id) {
        LogUtils.i((new StringBuilder()).append("getCourseListForPeriod onFail:").append(msg).toString());
        // A failed append leaves the list shown; only a failed reload switches to the error view.
        if(!loadMore)
            fragment.emptyView.showError();
        else
            fragment.page--;
        // Always ends the refresh spinner so a failure does not leave the list stuck refreshing.
        fragment.refreshListView.onRefreshComplete();
    }

    CoursePeriodListFragment$3(CoursePeriodListFragment coursePeriodListfragment, Boolean flag) {
        super();
        fragment = coursePeriodListfragment;
        loadMore = flag;
    }

    public void handleListResult(CourseListModel courselistmodel, int id) {
        LogUtils.i((new StringBuilder()).append("getCourseListForPeriod onSuccess:").append(courselistmodel).toString());
        // The content view is shown first; an empty result then switches to the empty view further
        // down.
        fragment.emptyView.showContent();
        // a result with id -100 neither ends the refresh nor appends to the list
        if(id != -100)
            fragment.refreshListView.onRefreshComplete();
        if(courselistmodel != null)
        {
            if(loadMore)
            {
                // An empty next page shows a "no more data" toast and leaves items unchanged.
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
                // A reload replaces the list object itself, so items may become null if the result
                // has no list.
                fragment.items = courselistmodel.getList();
            }
            // replaceAll receives the fragment's own list, so the adapter and fragment keep
            // sharing one list.
            if(fragment.items != null && fragment.items.size() > 0)
                fragment.adapter.replaceAll(fragment.items);
            else
                fragment.emptyView.showEmpty();
        }
    }
}
