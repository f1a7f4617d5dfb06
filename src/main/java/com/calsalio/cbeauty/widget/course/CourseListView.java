/*
 * Shows three course lists (the user's own, recommended and hot), each bound to its own adapter
 * and hidden when empty. refresh() requests the course data; on success, updateCourses swaps in
 * the new lists and toggles the add controls and section visibility, and loading results are
 * announced on the EventBus. Tapping an item opens a detail screen chosen by the course's period,
 * and the add controls lead to the course list or to login. A long press on one of the user's
 * courses offers an exit that calls the API, posts a change event and removes a cached entry.
 * initData attaches listeners to views found in initView, so initView must run first.
 */
package com.calsalio.cbeauty.widget.course;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.course.CourseListActivity;
import com.calsalio.cbeauty.activity.course.CoursePeriodDetailActivity;
import com.calsalio.cbeauty.activity.course.CourseSingleDetailActivity;
import com.calsalio.cbeauty.adapter.course.CourseItemAdapter;
import com.calsalio.cbeauty.api.CBeautyCourseApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.base.BaseView;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.course.CourseItemModel;
import com.calsalio.cbeauty.model.course.CourseListModel;
import com.calsalio.cbeauty.model.event.CourseChangeEvent;
import com.calsalio.cbeauty.model.event.CourseLoadingEvent;
import com.calsalio.cbeauty.widget.PromptDialog;
import com.calsalio.common.callback.ICallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CourseListView extends BaseView {

    private ImageView addButton;
    private TextView addForMyButton;
    private LinearLayout suitLayout, shareLayout;
    private LinearListView myList, suitList, shareList;
    private CourseItemAdapter myAdapter, suitAdapter, shareAdapter;
    private CourseListModel model;
    /**
     * Package-private. updateCourses replaces these with the model's lists, and detaching clears
     * them and sets them to null, which is why the handlers check for null.
     */
    List<CourseItemModel> myCourses, suitCourses, shareCourses;

    public CourseListView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        return R.layout.widget_course_list_layout;
    }

    @Override
    public void initView(View view) {
        addButton = (ImageView) view.findViewById(R.id.course_add);
        addForMyButton = (TextView) view.findViewById(R.id.course_add_for_my);
        suitLayout = (LinearLayout) view.findViewById(R.id.course_linear_for_suit);
        shareLayout = (LinearLayout) view.findViewById(R.id.course_linear_for_share);
        myList = (LinearListView) view.findViewById(R.id.course_list_for_my);
        suitList = (LinearListView) view.findViewById(R.id.course_list_for_suit);
        shareList = (LinearListView) view.findViewById(R.id.course_list_for_share);
        myCourses = new ArrayList<>();
        suitCourses = new ArrayList<>();
        shareCourses = new ArrayList<>();
        // The adapters start with these empty lists and receive the real ones through setData in
        // updateCourses.
        myAdapter = new CourseItemAdapter(context, myCourses, 10);
        suitAdapter = new CourseItemAdapter(context, suitCourses, 11);
        shareAdapter = new CourseItemAdapter(context, shareCourses, 12);
        myList.setAdapter(myAdapter);
        suitList.setAdapter(suitAdapter);
        shareList.setAdapter(shareAdapter);
    }

    @Override
    public void initData() {
        // Both add controls behave the same way: a logged-in user goes to the course list screen
        // and anyone else to login. The cast requires the context to be an Activity.
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.isLoggedIn()) {
                    AppTools.startActivity((Activity) context, CourseListActivity.class);
                } else {
                    LoginActivity.start(context);
                }
            }
        });
        addForMyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.isLoggedIn()) {
                    AppTools.startActivity((Activity) context, CourseListActivity.class);
                } else {
                    LoginActivity.start(context);
                }
            }
        });
        myList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // Reads the field when clicked, so the item is looked up in the latest list set by
                // updateCourses.
                openCourseDetail(myCourses, position);
            }
        });
        suitList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                openCourseDetail(suitCourses, position);
            }
        });
        shareList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                openCourseDetail(shareCourses, position);
            }
        });
        myList.setOnItemLongClickListener(new LinearListView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(LinearListView parent, View view, int position, long id) {
                // A long press offers to leave the course, keyed by its plan id. Returning true
                // consumes the press.
                if (myCourses != null && myCourses.get(position) != null) {
                    showExitDialog(myCourses.get(position).getPlanId());
                }
                return true;
            }
        });
    }

    final void showExitDialog(final int courseId) {
        // The exit runs from the prompt callback's onSuccess; onFailure does nothing.
        PromptDialog.show(context, context.getString(R.string.course_home_exit_prompt), context.getString(R.string.cancel), context.getString(R.string.sure),new ICallback<String>() {

            @Override
            public void onSuccess(String content, int flag) {
                ((BaseCbueatyActivity) context).showLoading();
                // showLoading runs before the request and hideLoading runs on both outcomes, so
                // the casts require the context to be a BaseCbueatyActivity. The course id is
                // passed to the API as a string.
                CBeautyCourseApi.exitCourse(new ICallback<String>() {
                    @Override
                    public void onSuccess(final String response, final int flag) {
                        ((BaseCbueatyActivity) context).hideLoading();
                        LogUtils.i("exitCourse onSuccess:" + response);
                        // Listeners are told about the change through the EventBus before the
                        // cache entry is removed.
                        EventBus.getDefault().post(new CourseChangeEvent());
                        //删除该缓存
                        String CourseCacheKey = URL.apiHost + "v1/app/chairdressing/course/period{\"appType\":\"3\",\"planId\":\"" + courseId + "\"}";
                        // For courseId 7 the key ends in planId":"7"}. It must equal the key the
                        // period request was cached under for that entry to be found.
                        LogUtils.i("CourseCacheKey:" + CourseCacheKey);
                        MyApplication.removeCache(CourseCacheKey);
                    }

                    @Override
                    public void onFailure(final int code, final String msg, final int flag) {
                        ((BaseCbueatyActivity) context).hideLoading();
                        LogUtils.i("exitCourse onFail:" + msg);
                        ToastUtil.showToast(context, context.getString(R.string.course_exit_fail));
                    }

                }, String.valueOf(courseId));
            }

            @Override
            public void onFailure(int code, String msg, int flag) {
            }
        });
    }

    private void openCourseDetail(List<CourseItemModel> list, int position) {
        // Period 2 opens the single-course detail and period 1 the period detail; any other value
        // opens nothing. The null check covers lists dropped on detach.
        if (list != null && list.get(position) != null) {
            CourseItemModel itemModel = list.get(position);
            if (itemModel.getPeriod() == 2) {
                CourseSingleDetailActivity.start(context, itemModel.getPlanId(), itemModel.getPlanName(), "COURSE_ACTION_FOR_MAIN");
            } else if (list.get(position).getPeriod() == 1) {
                CoursePeriodDetailActivity.start(context, itemModel.getPlanId(), itemModel.getPlanName(), "COURSE_ACTION_FOR_MAIN");
            }
        }
    }

    @Override
    public void refresh() {
        // Each call fetches the user's courses again. The result is applied only if it differs
        // from the current model.
        CBeautyCourseApi.getMyCourses(new ICallback<CourseListModel>() {

            @Override
            public void onSuccess(final CourseListModel content, final int flag) {
                handleCourseList(content, flag);
            }

            private void handleCourseList(CourseListModel content, final int flag) {
                LogUtils.i("getCourseListForAll onSuccess:" + content);
                // A flag of -100 skips the loaded event, but the data is still applied.
                if (flag != -100) {
                    //通知课程加载完毕
                    EventBus.getDefault().post(new CourseLoadingEvent(1));
                }
                updateCourses(content);
            }

            @Override
            public void onFailure(final int code, final String msg, final int flag) {
                // On failure, CourseLoadingEvent(0) is posted and the current lists and views stay
                // as they are.
                LogUtils.i("getCourseListForAll onFail:" + msg);
                //通知课程加载失败
                EventBus.getDefault().post(new CourseLoadingEvent(0));
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // The lists are cleared and dropped before the base detach, so the item handlers later see
        // null and do nothing.
        if (myCourses != null) {
            myCourses.clear();
            myCourses = null;
        }
        if (suitCourses != null) {
            suitCourses.clear();
            suitCourses = null;
        }
        if (shareCourses != null) {
            shareCourses.clear();
            shareCourses = null;
        }
        super.onDetachedFromWindow();
    }

    private void updateCourses(CourseListModel _model) {
        // Null input is ignored. A model whose toString equals the current one counts as
        // unchanged, so a repeated identical response does not rebind the adapters.
        if (_model == null || (model != null && _model.toString().equals(model.toString()))) {
            return;
        } else {
            model = _model;
            // The fields now point at the model's lists; the click handlers index these lists and
            // the adapters receive them.
            myCourses = model.getMy();
            suitCourses = model.getRecommend();
            shareCourses = model.getHot();
            // With courses present, the small add icon and the list are shown and the add-for-my
            // text is hidden; with none, the reverse.
            if (myCourses != null && myCourses.size() > 0) {
                addButton.setVisibility(View.VISIBLE);
                addForMyButton.setVisibility(View.GONE);
                myList.setVisibility(View.VISIBLE);
                myAdapter.setData(myCourses);
            } else {
                addButton.setVisibility(View.GONE);
                addForMyButton.setVisibility(View.VISIBLE);
                myList.setVisibility(View.GONE);
            }
            // The recommended and hot sections are hidden entirely when their list is null or
            // empty, and receive new data only when shown.
            if (suitCourses != null && suitCourses.size() > 0) {
                suitLayout.setVisibility(View.VISIBLE);
                suitAdapter.setData(suitCourses);
            } else {
                suitLayout.setVisibility(View.GONE);
            }
            if (shareCourses != null && shareCourses.size() > 0) {
                shareLayout.setVisibility(View.VISIBLE);
                shareAdapter.setData(shareCourses);
            } else {
                shareLayout.setVisibility(View.GONE);
            }
        }

    }
}
