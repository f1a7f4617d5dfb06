/*
 * Shows one multi-day course plan, identified by the planId extra, as a scrolling list of daily
 * tasks under a header with cover, tags and description, plus a bottom bar to join the plan or
 * start the chosen day. Plan data loads through CBeautyCourseApi, on pull-to-refresh and after
 * join or exit, and bindCourse copies it into the header, the task adapter and the day-picker
 * adapter. The selectedIndex and joined fields are shared state: the day picker, today's task and
 * join/exit change them, and refreshButtons renders both into the bottom bar. Starting a day goes
 * through the download manager: a finished file opens the step screen, and otherwise the task
 * row's download widget is clicked. Scrolling the list fades the title bar from transparent to the
 * theme color.
 */
package com.calsalio.cbeauty.activity.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.ShareReceiveActivity;
import com.calsalio.cbeauty.adapter.course.CourseTaskAdapter;
import com.calsalio.cbeauty.api.CBeautyCourseApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.AppUtil;
import com.calsalio.cbeauty.common.util.DensityUtil;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.widget.titlebar.BarConfig;
import com.calsalio.cbeauty.common.widget.titlebar.BottomBar;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.course.CourseItemModel;
import com.calsalio.cbeauty.model.course.CourseTaskModel;
import com.calsalio.cbeauty.model.event.CourseChangeEvent;
import com.calsalio.cbeauty.model.news.TagsBean;
import com.calsalio.cbeauty.widget.CommonPopupWindow;
import com.calsalio.cbeauty.widget.DownloadWidget;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.cbeauty.widget.PromptDialog;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.downloader.DownloadService;
import com.calsalio.common.downloader.download.DownloadInfo;
import com.calsalio.common.downloader.download.DownloadManager;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.resource.widget.CustomListView;
import com.calsalio.common.utils.MD5Utils;
import com.calsalio.share.model.CommonShareWebpage;
import com.lidroid.xutils.http.HttpHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 介绍:周期课程详情
 */
public class CoursePeriodDetailActivity extends BaseCbueatyActivity {

    //标题栏颜色
    private static final int TITLE_BAR_COLOR = 0xf45a4f;
    //透明度颜色比例
    private static final float ALPHA_SCALE = 255f / 200f;
    //选中的今天任务索引
    int selectedIndex = 0;
    //任务数
    private int taskCount = 1;
    //是否参加
    boolean joined = false;
    //列表
    CustomListView selectListView;
    //pullRefreshListView
    PullToRefreshListView refreshListView;
    /**
     * Inner list of refreshListView. Its positions count two leading rows before the first task:
     * the pull-to-refresh row and the course header added in initView. Position 2 is task 0.
     */
    ListView listView;
    //任务列表
    List<CourseTaskModel> taskList = new ArrayList<>();
    //列表适配器
    CourseTaskAdapter taskAdapter;
    //弹框适配器
    DialogAdapter dialogAdapter;
    //封面
    private SimpleDraweeView coverImage;
    //第一段标签
    private TextView describeFirst;
    //第二段标签
    private TextView describeSecond;
    //描述
    private TextView detailDescribe;
    //课程类型
    private TextView typeText;
    //显示总数
    Button stepButton;
    //底部栏
    private BottomBar bottomBar2;
    //弹框
    CommonPopupWindow.Builder popupBuilder;
    //dialog view
    View dialogView;
    //开始课程
    private Button showButton;
    //空视图
    EmptyView emptyView;

    //数据
    private CourseItemModel courseItem;
    //计划id
    private int planId;
    /**
     * Read from the intent in onCreate and used only as the custom title text.
     */
    private String planName;
    /**
     * Fetched lazily in initListener. handleTaskAction looks up download records here by the MD5
     * key of plan and task id.
     */
    private DownloadManager downloadManager;
    /**
     * Turns how far the course header has scrolled into a title bar alpha. The header's scroll
     * offset counts while it is the first visible row. Once later rows are on top, a distance of
     * 500 is used, which is above the 200 cap, so the bar is fully opaque.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int distance = 0;
            // firstVisibleItem 1 means the header is the top row. Its negative top is how many
            // pixels it has scrolled off, e.g. top -80 gives distance 80. At position 0 the
            // distance stays 0, so the bar is transparent.
            if (firstVisibleItem == 1) {
                View itemView = listView.getChildAt(0);
                if (itemView != null) {
                    distance = 0 - itemView.getTop();
                }
            } else if (firstVisibleItem > 1) {
                distance = 500;
            }
            LogUtils.i("ListView.OnScrollListener:" + distance);
            // abs guards against a positive top during overscroll, which would otherwise give a
            // negative alpha.
            updateTitleBarAlpha(Math.abs(distance));
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids are read before the layout is set. Without a planId extra the id falls back to 0
        // and is sent as "0" to the course API.
        planId = this.getIntent().getIntExtra("planId", 0);
        planName = this.getIntent().getStringExtra("planName");
        setContentView(R.layout.activity_period_course_detail_layout);
        setTitleBarOnTop(true);
        titleBar2.setfitsWindowsBar(true);
    }

    /**
     * 开启页面
     *
     * @param context          上下文
     * @param planId           计划ID
     * @param planName         计划名称
     * @param courseActionName 行为名称
     */
    public static void start(Context context, int planId, String planName, String courseActionName) {
        // The three extras must use the exact keys read in onCreate and handleTaskAction.
        // courseActionName is only forwarded to CourseStepDetailActivity when a day is opened.
        Intent intent = new Intent(context, CoursePeriodDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("planId", planId);
        bundle.putString("planName", planName);
        bundle.putString("courseActionName", courseActionName);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Null-checks elsewhere on taskList (showButton, handleTaskAction) depend on it possibly
        // being null, as it is here after teardown.
        if(taskList!=null){
            taskList.clear();
            taskList=null;
        }
        // Called before super.onDestroy so the adapter can store its download state while the
        // activity is still alive.
        taskAdapter.backupDownloads();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // titleBar
        titleBar2.setTitleBarBackgroundColor(0x00000000);
        // The built-in title is blanked and replaced with a white view showing planName. The bar
        // starts fully transparent over the cover image, and updateTitleBarAlpha later tints it.
        titleBar2.setTitleText("");
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(planName);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);
        titleBar2.setCustomTitleView(tv);


        // The popup content is inflated fresh on each tap, so the share/exit choice reflects
        // joined at that moment rather than at creation.
        final ImageView moreButton = BarConfig.createImageView(CoursePeriodDetailActivity.this, R.drawable.btn_course_more_selected);
        // 右边更多button
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(context);
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_course_share_layout, null);
                TextView shareText = (TextView) view.findViewById(R.id.course_to_share);
                TextView exitText = (TextView) view.findViewById(R.id.course_exit);
                View line = view.findViewById(R.id.course_line);
                shareText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        shareCourse();
                    }
                });
                // Exit is offered only to joined users. Otherwise both the exit entry and its
                // separator line are hidden, leaving share alone.
                if (joined) {
                    exitText.setVisibility(View.VISIBLE);
                    exitText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                            // Exit needs confirmation. Only the dialog's success callback calls
                            // exitCourse.
                            PromptDialog.showMessageDialogWithNegative(context,
                                    getString(R.string.course_exit_prompt),
                                    getString(R.string.cancel),
                                    getString(R.string.sure), new ICallback<String>() {
                                        @Override
                                        public void onSuccess(String data, int resultId) {
                                            exitCourse();
                                        }

                                        // Nothing happens on the failure path. The popup is
                                        // already dismissed, so the screen just stays as it was.
                                        @Override
                                        public void onFailure(int code, String msg, int resultDesId) {

                                        }
                                    });
                        }
                    });
                } else {
                    exitText.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }

                // The popup anchors to the more button, shifted 70dp left after conversion to
                // pixels.
                builder.setContentView(view)
                        .setOffsetX(DensityUtil.dip2px(context, -70))
                        .show(moreButton);
            }
        });
        titleBar2.addRightView(moreButton);

        // setting bottom bar view
        bottomBar2 = getBottomBar();
        // The bar stays hidden until bindCourse receives the first course, so join/start can't be
        // tapped before data exists.
        View view = layoutInflater.inflate(R.layout.btn_course_detail_bottom_bar, null);
        bottomBar2.setBottomView(view);
        bottomBar2.setVisibility(View.GONE);
        stepButton = (Button) bottomBar2.findViewById(R.id.bottom_bar_btn_step);
        showButton = (Button) bottomBar2.findViewById(R.id.bottom_bar_btn_show);

        //dialog
        dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_course_bottom_select, null);
        // The day-picker view is inflated once here and reused by every popup the step button
        // opens. selectListView keeps its adapter and click listener across popups.
        selectListView = (CustomListView) dialogView.findViewById(R.id.course_bottom_select_list);

        //列表
        refreshListView = (PullToRefreshListView) findView(R.id.period_course_list);
        // Only pull-down refresh is enabled, and it reloads the whole course detail.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = refreshListView.getRefreshableView();
        listView.setOnScrollListener(scrollListener);

        //数据在头部
        View headerView = layoutInflater.inflate(R.layout.activity_period_course_detail_layout_header, null);
        coverImage = findChildView(headerView, R.id.period_course_icon);
        describeFirst = findChildView(headerView, R.id.period_course_describe_first);
        describeSecond = findChildView(headerView, R.id.period_course_describe_second);
        detailDescribe = findChildView(headerView, R.id.period_course_detail_describe);
        typeText = (TextView) findChildView(headerView, R.id.period_course_type);
        // The header is added to the inner ListView, so it takes the position after the
        // pull-to-refresh row. Item click and clickDownloadWidget subtract 2 for this.
        listView.addHeaderView(headerView);
        listView.setDivider(new ColorDrawable(Color.parseColor("#fff2f2f2")));
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(true);

        // 处理listView单击点击背景问题
        listView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));

        // 空视图
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setContentView(refreshListView);
        // The retry target is given by name as a string. Renaming loadCourseDetail requires
        // changing this string too.
        emptyView.setErrorClickListener(this, "loadCourseDetail");
    }

    @Override
    protected void initData() {
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are the two header rows. From 2 on, position - 2 is the task
                // index, e.g. position 4 expands task 2.
                if (position >= 2) {
                    taskAdapter.setExpanded(position - 2, true);
                }
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCourseDetail();
            }
        });
        // 开始按钮
        showButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button joins when not joined and starts the selected day when joined.
                // refreshButtons keeps its label in step with joined.
                if(joined){
                    //打开文件
                    handleTaskAction();
                }else {
                    if (LoginManager.isLoggedIn()) {
                        // Joining is refused with a toast when the plan has no tasks, e.g. before
                        // the detail has loaded or when it came back empty.
                        if (taskList != null && taskList.size() > 0) {
                            joinCourse();
                        } else {
                            ToastUtil.showToast(context, getString(R.string.course_join_fail));
                        }
                    } else {
                        // Guests are sent to login first. Joined is not changed, so they tap again
                        // after returning.
                        LoginActivity.start(context);
                    }
                }
            }
        });

        stepButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new builder wraps the shared dialogView each time. It is kept in popupBuilder
                // so the day picker's item click can dismiss it.
                popupBuilder = new CommonPopupWindow.Builder(context);
                popupBuilder.setContentView(dialogView)
                        .setMatchWidth(true)
                        .setPosition(2)
                        .setAnimationStyle(R.style.CBeauty_AnimBottom)
                        .show(stepButton);
            }
        });

        selectListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picker has no headers, so its position is the task index directly.
                // notifyDataSetChanged redraws the checkmark because DialogAdapter reads
                // selectedIndex.
                selectedIndex = position;
                dialogAdapter.notifyDataSetChanged();
                refreshButtons();
                // Dismissal comes last, after both labels show the new day, e.g. choosing position
                // 2 of 7 sets the start text to day 3 and the step button to "3/7".
                popupBuilder.dismiss();
            }
        });
    }

    /**
     * Starts or resumes a task's download by clicking the download widget inside its visible row,
     * so the adapter's own download handling is reused.
     */
    private void clickDownloadWidget(final int position) {
        if (listView != null) {
            try {
                // getChildAt indexes the visible children, not adapter positions. The task's
                // adapter position is offset by the two headers, and the first visible position
                // is subtracted to get the child index.
                int index = position + 2 - listView.getFirstVisiblePosition();
                // Example: task 3 with first visible position 2 gives child 3. If the row is off
                // screen, getChildAt gives null, and the catch below swallows the resulting
                // exception, so nothing starts and no toast appears.
                final LinearLayout layout = (LinearLayout) listView.getChildAt(index);
                final DownloadWidget downloadWidget = (DownloadWidget) layout.findViewById(R.id.task_downloadview);
                // The toast shows only after performClick returns normally.
                downloadWidget.performClick();
                ToastUtil.showToast(context,getString(R.string.start_download));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始课程学习
     */
    final void handleTaskAction() {
        //开始
        if (taskList != null && selectedIndex >= 0 && selectedIndex < taskList.size()) {
            // The bounds check above keeps selectedIndex valid even after the list was replaced by
            // a shorter one.
            CourseTaskModel taskModel = taskList.get(selectedIndex);
            // A null task gives an empty task id, so its key is built from "planId_" alone.
            String taskId = taskModel == null?"":String.valueOf(taskModel.getTaskId());
            //下载id
            String downloadId = MD5Utils.getMD5(String.valueOf(planId)+"_"+taskId);
            LogUtils.i("downloadId=="+downloadId);
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downloadId);
            // With no record yet, a download is started only when the network is up, and otherwise
            // an error toast is shown.
            if (downloadInfo == null) {
                //准备下载
                if(!AppUtil.isNetworkAvailable(context)){
                    ToastUtil.showToast(context,context.getString(R.string.cb_network_err));
                }else{
                    clickDownloadWidget(selectedIndex);
                }
            } else {
                int value = downloadInfo.getState().value();
                // Finished downloads are still checked on disk. A deleted file triggers a fresh
                // download instead of opening a missing path.
                if (value == HttpHandler.State.SUCCESS.value()) {
                    //下载成功
                    File file  = new File(downloadInfo.getFileSavePath());
                    // Opens the step screen with the loaded course, the file path, the chosen day
                    // index and the courseActionName extra from start.
                    if(file.exists()){
                        CourseStepDetailActivity.start(activity, courseItem, downloadInfo.getFileSavePath(),selectedIndex, getIntent().getStringExtra("courseActionName"));
                    }else{
                        clickDownloadWidget(selectedIndex);
                    }
                } else {
                    // Only a download that is running just gets a toast. Any other state, such as
                    // failed or stopped, restarts it through the row widget.
                    if(value == HttpHandler.State.LOADING.value()){
                        //正在下载
                        ToastUtil.showToast(context,getString(R.string.download_loading));
                    }else{
                        //开始下载
                        clickDownloadWidget(selectedIndex);
                    }
                }
            }
        }
    }

    /**
     * 分享
     */
    final void shareCourse() {
        CommonShareWebpage shareWebpage = new CommonShareWebpage();
        // Sharing needs the loaded course. Before the first successful load a toast is shown
        // instead.
        if (courseItem != null) {
            if (!StringUtil.isEmpty(courseItem.getPlanName())) {
                shareWebpage.setTitle(courseItem.getPlanName());
            }
            if (!StringUtil.isEmpty(courseItem.getAbstracts())) {
                shareWebpage.setDescription(courseItem.getAbstracts());
            }
            // The share link carries the planId with sort=period and appType=3 and is built on
            // URL.cmsHost, whatever the course fields hold.
            shareWebpage.setWebpageUrl("http://"+URL.cmsHost+"manages/mobile/cBeauty/prettySkin/page/courseShare.html?sort=period&planId=" + planId + "&appType=3");
            if (!StringUtil.isEmpty(courseItem.getSmallImageUrl())) {
                shareWebpage.setImgUrl(courseItem.getSmallImageUrl());
            } else {
                // A fixed logo image stands in when the course has no small image.
                shareWebpage.setImgUrl("http://cms.beautyapp.example/mobile/app/beauty-download/logo.png");
            }
            // The page is passed on with the code 4 for the share screen to handle.
            ShareReceiveActivity.start(activity, shareWebpage, 4);
        } else {
            ToastUtil.showToast(context, getString(R.string.share_no_message));
        }

    }

    /**
     * 计划参加
     */
    final void joinCourse() {
        // The spinner covers the request, and each callback hides it before any other work.
        this.showLoading();
        CBeautyCourseApi.joinCourse(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int resultId) {
                hideLoading();
                LogUtils.i("joinCourse onSuccess:" + data);
                // The local state flips before the reload returns, so download widgets and button
                // labels change at once. loadCourseDetail then rebinds from the server's isJoin.
                joined = true;
                taskAdapter.setDownloadWidgetVisible(true);
                refreshButtons();
                loadCourseDetail();
                // Other EventBus subscribers are told the user's course set changed, on join here
                // and on exit below.
                EventBus.getDefault().post(new CourseChangeEvent());
            }

            @Override
            public void onFailure(int code, String msg, int resultDesId) {
                hideLoading();
                LogUtils.i("joinCourse onFail:" + msg);
                ToastUtil.showToast(context, getString(R.string.course_join_fail));
            }
        }, String.valueOf(planId));

    }


    /**
     * 退出
     */
    final void exitCourse() {
        this.showLoading();
        CBeautyCourseApi.exitCourse(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int resultId) {
                hideLoading();
                LogUtils.i("exitCourse onSuccess:" + data);
                // Mirror of join: widgets hide and the bottom bar goes back to the join label and
                // hides the step button.
                joined = false;
                taskAdapter.setDownloadWidgetVisible(false);
                refreshButtons();
                // bindCourse skips an item whose toString matches the stored one. A reload only
                // rebinds if the server's data differs.
                loadCourseDetail();
                EventBus.getDefault().post(new CourseChangeEvent());
            }

            @Override
            public void onFailure(int code, String msg, int resultDesId) {
                hideLoading();
                LogUtils.i("exitCourse onFail:" + msg);
                ToastUtil.showToast(context, getString(R.string.course_exit_fail));
            }
        }, String.valueOf(planId));

    }

    @Override
    protected void initListener() {
        // Obtained here, once per activity, before any download lookup in handleTaskAction.
        if (downloadManager == null) {
            downloadManager = DownloadService.getDownloadManager(this);
        }
        //初始化适配器
        taskAdapter = new CourseTaskAdapter(context);
        // The adapters must exist before loadCourseDetail runs, because bindCourse writes into
        // both.
        refreshListView.setAdapter(taskAdapter);
        dialogAdapter = new DialogAdapter(context);
        selectListView.setAdapter(dialogAdapter);
        //初始化按钮
        refreshButtons();

        // refreshButtons has just drawn the defaults: join label, hidden step button and "1/1",
        // since taskCount starts at 1.
        loadCourseDetail();
    }

    final void loadCourseDetail() {
        // The empty view covers the list while loading, on first open and on each refresh or
        // retry.
        emptyView.showLoading();
        CBeautyCourseApi.getPeriodCourse(new ICallback<CourseItemModel>() {
            @Override
            public void onSuccess(CourseItemModel data, int resultId) {
                LogUtils.i("getPeriodCourseDetail onSuccess:" + data);
                emptyView.showContent();
                // A resultId of -100 leaves the pull-to-refresh indicator untouched. Every other
                // success and every failure ends it.
                if (resultId != -100) {
                    refreshListView.onRefreshComplete();
                }
                bindCourse(data);
            }

            @Override
            public void onFailure(int code, String msg, int resultDesId) {
                LogUtils.i("getPeriodCourseDetail onFail:" + msg);
                // The error view offers the retry wired up in initView.
                emptyView.showError();
                refreshListView.onRefreshComplete();
            }
        }, String.valueOf(planId));
    }

    private void bindCourse(CourseItemModel item) {
        if (item != null) {
            // Items are compared by toString. An identical reload leaves the screen and
            // selectedIndex unchanged.
            if (courseItem != null && item.toString().equals(courseItem.toString())) {
            } else {
                // The first bound course reveals the bottom bar hidden in initView.
                bottomBar2.setVisibility(View.VISIBLE);
                courseItem = item;
                if (!StringUtil.isEmpty(item.getImageUrl())) {
                    coverImage.setImageURI(Uri.parse(item.getImageUrl()));
                }
                // Tags are split by type into two lines, each name followed by "、". Example: A and
                // B of SKINPROBLEM and C of SKINKEEP give "A、B" and "C" after the trailing mark is
                // dropped. Other types and empty names are skipped.
                if (item.getTags() != null && item.getTags().size() > 0) {
                    StringBuilder describeOne = new StringBuilder();
                    StringBuilder describeSec = new StringBuilder();
                    for (int i = 0; i < item.getTags().size(); i++) {
                        TagsBean tags = item.getTags().get(i);
                        if (tags != null) {
                            if ("SKINPROBLEM".equals(tags.getTagType()) && !StringUtil.isEmpty(tags.getTagName())) {
                                describeOne.append(tags.getTagName());
                                describeOne.append("、");
                            } else if ("SKINKEEP".equals(tags.getTagType()) && !StringUtil.isEmpty(tags.getTagName())) {
                                describeSec.append(tags.getTagName());
                                describeSec.append("、");
                            }
                        }
                    }
                    // An empty builder hides its line. A non-empty one always ends in "、", so
                    // deleting the last char is safe.
                    if (!StringUtil.isEmpty(describeOne.toString())) {
                        describeOne.deleteCharAt(describeOne.toString().length() - 1);
                        describeFirst.setVisibility(View.VISIBLE);
                        describeFirst.setText(String.format(getString(R.string.course_repair_tag), describeOne.toString()));
                    } else {
                        describeFirst.setVisibility(View.GONE);
                    }
                    if (!StringUtil.isEmpty(describeSec.toString())) {
                        describeSec.deleteCharAt(describeSec.toString().length() - 1);
                        describeSecond.setVisibility(View.VISIBLE);
                        describeSecond.setText(String.format(getString(R.string.course_improve_tag), describeSec.toString()));
                    } else {
                        describeSecond.setVisibility(View.GONE);
                    }
                } else {
                    describeFirst.setVisibility(View.GONE);
                    describeSecond.setVisibility(View.GONE);
                }
                // Abstract and subtitle views are hidden when their text is empty and keep any
                // earlier text otherwise.
                if (!StringUtil.isEmpty(item.getAbstracts())) {
                    detailDescribe.setText(item.getAbstracts());
                }else{
                    detailDescribe.setVisibility(View.GONE);
                }

                if (!StringUtil.isEmpty(item.getSubName())) {
                    typeText.setText(item.getSubName());
                }else{
                    typeText.setVisibility(View.GONE);
                }

                // The server's join flag overrides any local state set by join or exit, along with
                // download widget visibility.
                if (item.isJoin()) {
                    taskAdapter.setDownloadWidgetVisible(true);
                    joined = true;
                } else {
                    joined = false;
                    taskAdapter.setDownloadWidgetVisible(false);
                }

                taskList = item.getTaskList();
                if (taskList != null && taskList.size() > 0) {
                    //今日任务
                    for (int i = 0; i < taskList.size(); i++) {
                        if (taskList.get(i) != null && taskList.get(i).isToday()) {
                            selectedIndex = i;
                        }
                    }
                    // Today's task is expanded before the list is handed over, and the plan id
                    // goes to the adapter before the tasks do.
                    taskAdapter.setExpanded(selectedIndex, false);
                    taskAdapter.setCourseId(item.getPlanId());
                    taskAdapter.replaceTaskList(taskList);
                    dialogAdapter.replaceAll(taskList);
                    // taskCount and the button labels change only for a non-empty task list. An
                    // empty list leaves the previous count and labels.
                    taskCount = item.getTaskList().size();
                    refreshButtons();
                }

            }

        }
    }

    /**
     * 刷新按钮状态
     * 1、如果未参加，显示参加按钮
     * 2、参加了，则显示所选天的开始按钮
     */
    final void refreshButtons() {
        // The day number is 1-based, e.g. selectedIndex 0 shows day 1. The step button is shown
        // only to joined users.
        if (joined) {
            showButton.setText(String.format(getString(R.string.course_period_start), String.valueOf(selectedIndex + 1)));
            stepButton.setVisibility(View.VISIBLE);
        } else {
            showButton.setText(getString(R.string.course_join));
            stepButton.setVisibility(View.GONE);
        }
        // Set even while hidden, so it is current when joining reveals the button, e.g. index 2 of
        // 7 reads "3/7".
        String con = (selectedIndex + 1) + "/" + taskCount;
        stepButton.setText(con);
    }
    /**
     * 更新透明度
     *
     * @param alpha 滚动距离
     */
    final void updateTitleBarAlpha(int alpha) {
        int _alpha = 0;
        // Distances above 200 are capped at opaque. Below that they scale linearly, e.g. 100 ×
        // 1.275 = 127.5, truncated to 127.
        if (alpha > 200) {
            _alpha = 255;
        } else {
            _alpha = (int) (alpha * ALPHA_SCALE);
        }
        int colors = TITLE_BAR_COLOR;
        // The 0..255 alpha goes into the top byte above the RGB constant, e.g. 127 gives
        // 0x7Ff45a4f. At 255 the int is negative but keeps the same ARGB bits.
        int color = (_alpha << 24) | colors;
        if (alpha > 200 && _alpha != 255) {
            //超过200，使用纯色
            titleBar2.setTitleBarBackgroundColor(getResources().getColor(R.color.color_app_themes));
        } else {
            //设置使用通道
            titleBar2.setTitleBarBackgroundColor(color);
        }
    }

    /**
     * Rows of the day-picker popup, one per task in the order of taskList. An inner class so it
     * can read the activity's selectedIndex.
     */
    class DialogAdapter extends HelperAdapter<CourseTaskModel> {
        public DialogAdapter(Context context) {
            super(context, R.layout.dialog_course_bottom_select_item);
        }

        @Override
        public void convert(HelperHolder holder, int position, CourseTaskModel data) {
            if (data != null) {
                // The label is "day N" from a format string, then a tab and the task title. Rows
                // with an empty title keep whatever text the recycled view had.
                if (!StringUtil.isEmpty(data.getTaskMainTitle())) {
                    holder.setText(R.id.course_bottom_select_item_text,
                            String.format(mContext.getString(R.string.course_day), position + 1) + "\t" + data.getTaskMainTitle());
                }
                // Only the row matching selectedIndex shows the checkmark. The picker click
                // listener calls notifyDataSetChanged so every row is redrawn after a change.
                if (selectedIndex == position) {
                    holder.setVisible(R.id.course_bottom_select_item_image, true);
                } else {
                    holder.setVisible(R.id.course_bottom_select_item_image, false);
                }
            }
        }
    }
}
