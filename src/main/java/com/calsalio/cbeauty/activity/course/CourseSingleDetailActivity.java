/*
 * Shows the details of one course plan, identified by the planId extra, and lets the user share
 * it, join or leave it, and download its zip package. loadCourseDetail fetches the plan through
 * CBeautyCourseApi. Its success callback stores the result in singleCourse, recomputes the
 * download widget from the DownloadManager record, and hands the model to bindCourse, which fills
 * the header, tags and step list and keeps the model as courseItem. Join and exit calls flip the
 * button label and widget visibility, then reload and post a CourseChangeEvent. Download records
 * are keyed by the MD5 of the plan id, and the title bar's background fades in as the scroll view
 * moves.
 */
package com.calsalio.cbeauty.activity.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.ShareReceiveActivity;
import com.calsalio.cbeauty.adapter.course.CourseSingleStepAdapter;
import com.calsalio.cbeauty.api.CBeautyCourseApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.AppUtil;
import com.calsalio.cbeauty.common.util.DensityUtil;
import com.calsalio.cbeauty.common.util.FileUtils;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.common.widget.titlebar.BarConfig;
import com.calsalio.cbeauty.common.widget.titlebar.BottomBar;
import com.calsalio.cbeauty.constant.AppConstant;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.course.CourseItemModel;
import com.calsalio.cbeauty.model.course.CourseStepDetailModel;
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
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.MD5Utils;
import com.calsalio.share.model.CommonShareWebpage;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 单个课程详情
 */
public class CourseSingleDetailActivity extends BaseCbueatyActivity {

    /**
     * Maps a scroll distance of 0 to 200 onto an alpha of 0 to 255: 200 × 1.275 = 255, so the bar
     * reaches full opacity exactly at the 200 cutoff used in updateTitleAlpha.
     */
    private static final float ALPHA_SCALE = 1.275f;

    /**
     * RGB part of the title bar color with a zero alpha byte, so updateTitleAlpha can OR a
     * computed alpha into the top eight bits.
     */
    private static final int BAR_COLOR = 0x00f45a4f;
    /**
     * Read from the "planId" extra and defaulting to 0 when absent; it is the key for every API
     * call and the share link, and, through singleCourse, for the download id.
     */
    private int planId;
    private String planName;

    private String courseActionName;

    /**
     * Obtained lazily in initListener; refreshDownloadState, startDownload and handleDownloadClick
     * all dereference it, so it must be set before the first load succeeds.
     */
    private DownloadManager downloadManager;
    private BottomBar bottomBar3;
    Button startButton;
    PullToRefreshScrollView refreshScrollView;
    private LinearListView stepListView;
    private CourseSingleStepAdapter stepAdapter;

    private SimpleDraweeView iconView;
    private TextView repairTagView;
    private TextView improveTagView;
    private TextView describeView;
    private TextView typeView;
    EmptyView emptyView;
    /**
     * Holds the latest model from every successful load and is replaced unconditionally; it
     * supplies the download URL and download id, whereas courseItem only changes when bindCourse
     * sees different content.
     */
    CourseItemModel singleCourse;
    DownloadWidget downloadWidget;

    /**
     * 来自网络的课程详情
     */
    CourseItemModel courseItem;
    /**
     * Starts empty so the adapter built in initListener has a list; bindCourse swaps in the
     * server's step list, and an empty or null list blocks joining.
     */
    List<CourseStepDetailModel> stepList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        planId = getIntent().getIntExtra("planId", 0);
        planName = getIntent().getStringExtra("planName");

        setContentView(R.layout.activity_single_course_detail_layout);
        setTitleBarOnTop(true);

        titleBar2.setfitsWindowsBar(true);
    }

    /**
     * Launches this screen with the plan id, name and an action name; the action name is not read
     * in onCreate but is pulled from the intent later in handleDownloadClick and passed on to
     * CourseStepDetailActivity.
     */
    public static void start(Context activity, int planId, String planName, String courseActionName) {
        Intent intent = new Intent(activity, CourseSingleDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("planId", planId);
        extras.putString("planName", planName);
        extras.putString("courseActionName", courseActionName);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        // The bar starts transparent and its built-in title is blanked; the plan name goes into a
        // custom white, vertically centered view instead, and updateTitleAlpha later fades the
        // background in as the content scrolls.
        titleBar2.setTitleBarBackgroundColor(Color.TRANSPARENT);
        titleBar2.setTitleText("");
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setText(planName);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleBar2.addCenterView(titleView);

        ImageView moreImage = BarConfig.createImageView(this, R.drawable.btn_course_more_selected);
        moreImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is rebuilt on each tap so the exit entry reflects the current join
                // state of courseItem; it is anchored to the more icon and shifted 70 dp to the
                // left.
                final CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(context);
                View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_course_share_layout, null);
                TextView shareView = (TextView) contentView.findViewById(R.id.course_to_share);
                TextView exitView = (TextView) contentView.findViewById(R.id.course_exit);
                View line = contentView.findViewById(R.id.course_line);

                shareView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        shareCourse();

                    }
                });

                // Leaving is only offered once the course is joined; otherwise both the exit item
                // and its divider line are hidden, so the popup shows just the share entry.
                if (courseItem != null && courseItem.isJoin()) {
                    exitView.setVisibility(View.VISIBLE);
                    exitView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();

                            // exitCourse runs only after the user confirms in the prompt dialog;
                            // cancelling does nothing.
                            PromptDialog.showMessageDialogWithNegative(context, getString(R.string.course_exit_prompt), getString(R.string.cancel), getString(R.string.sure), new ICallback() {
                                @Override
                                public void onSuccess(Object obj, int id) {
                                    String res = (String) obj;
                                    //确定
                                    exitCourse();
                                }

                                @Override
                                public void onFailure(int errorCode, String msg, int id) {

                                }
                            });

                        }
                    });
                } else {
                    exitView.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }

                builder.setContentView(contentView)
                        .setOffsetX(DensityUtil.dip2px(context, -70.0F))
                        .show(moreImage);

            }
        });

        titleBar2.addRightView(moreImage);

        bottomBar3 = getBottomBar();
        View contentView = layoutInflater.inflate(R.layout.btn_course_detail_bottom_bar, null);
        bottomBar3.setBottomView(contentView);

        // The bottom bar stays hidden until bindCourse receives a model, which also ensures
        // courseItem is set before startButton can be tapped.
        bottomBar3.setVisibility(View.GONE);
        startButton = (Button) bottomBar3.findViewById(R.id.bottom_bar_btn_show);


        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.single_course_scroll);
        // Only a pull-down from the top triggers a refresh; the inner scroll view also reports
        // scroll offsets to scrollListener for the title fade.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.getRefreshableView().setScrollListener(scrollListener);

        iconView = (SimpleDraweeView) findViewById(R.id.single_course_icon);
        repairTagView = (TextView) findViewById(R.id.single_course_describe_first);
        improveTagView = (TextView) findViewById(R.id.single_course_describe_second);
        describeView = (TextView) findViewById(R.id.single_course_detail_describe);
        typeView = (TextView) findViewById(R.id.single_course_type);
        stepListView = (LinearListView) findViewById(R.id.single_course_detail_list);
        downloadWidget = (DownloadWidget) findView(R.id.downloadview);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        // The empty view swaps between loading, error and the scroll content; its error click
        // handler is given the method name "loadCourseDetail" as a string, so renaming that method
        // means changing this argument too.
        emptyView.setContentView(refreshScrollView);
        emptyView.setErrorClickListener(this, "loadCourseDetail");

    }

    @Override
    protected void initData() {
        // Uses views assigned in initView, so initView has to run before this method; each
        // pull-down reloads the whole course detail.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                loadCourseDetail();
            }
        });

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Joined users get the download or open flow; others must be logged in, and
                // joining is refused with a toast when the loaded course has no steps.
                if (courseItem.isJoin()) {
                    handleDownloadClick();
                } else {
                    if (LoginManager.isLoggedIn()) {
                        if (stepList != null && stepList.size() > 0) {
                            joinCourse();
                        } else {
                            ToastUtil.showMessage(context, getString(R.string.course_join_fail));
                        }
                    } else {
                        LoginActivity.launch(context);
                    }
                }
            }
        });
        // Tapping the progress widget goes straight to startDownload, which pauses, resumes or
        // adds the task depending on its stored state, skipping the open-file branch of
        // handleDownloadClick.
        downloadWidget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
    }

    /**
     * Shares only once a course is loaded; the link is built from the CMS host and planId, and a
     * fixed logo URL is used when the course has no small image.
     */
    final void shareCourse() {
        CommonShareWebpage share = new CommonShareWebpage();
        if (courseItem != null) {
            //title
            if (!StringUtil.isNull(courseItem.getPlanName())) {
                share.setTitle(courseItem.getPlanName());
            }
            //内容
            if (!StringUtil.isNull(courseItem.getAbstracts())) {
                share.setDescription(courseItem.getAbstracts());
            }
            //页面链接
            share.setWebpageUrl("http://" + URL.cmsHost + "manages/mobile/cBeauty/prettySkin/page/" +
                    "courseShare.html?sort=once&planId=" + planId + "&appType=3");

            //小图
            if (!StringUtil.isNull(courseItem.getSmallImageUrl())) {
                share.setImgUrl(courseItem.getSmallImageUrl());
            } else {
                //设置默认图
                share.setImgUrl("http://cms.sample.example/mobile/app/beauty-download/logo.png");
            }

            ShareReceiveActivity.start(activity, share, 4);
        } else {
            ToastUtil.showMessage(context, getString(R.string.share_no_message));
        }
    }

    /**
     * 参加课程
     */
    final void joinCourse() {
        // Shows a loading state until the server answers; on success the local model is marked
        // joined before reloading, so the button and widget change at once rather than after the
        // refresh.
        showLoading();
        CBeautyCourseApi.joinCourse(new ICallback() {
            @Override
            public void onSuccess(Object obj, int id) {
                String resp = (String) obj;
                hideLoading();
                LogUtils.i("joinCourse onSuccess:" + resp);
                startButton.setText(getString(R.string.course_start));
                if (courseItem != null) {
                    courseItem.setJoin(true);
                }

                //课程下载进度状态按钮显示
                downloadWidget.setVisibility(View.VISIBLE);

                loadCourseDetail();

                // Tells any EventBus subscribers that the user's course membership changed.
                EventBus.getDefault().post(new CourseChangeEvent());

            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                hideLoading();
                LogUtils.i("joinCourse onFail:" + msg);
                ToastUtil.showMessage(context, getString(R.string.course_join_fail));
            }
        }, String.valueOf(planId));


    }

    /**
     * 退出课程
     */
    final void exitCourse() {
        // Mirrors joinCourse: on success the label returns to the join text, the download widget
        // is hidden, the detail reloads and a CourseChangeEvent is posted; a failure only hides
        // the loading state and shows a toast.
        showLoading();
        CBeautyCourseApi.exitCourse(new ICallback() {
            @Override
            public void onSuccess(Object obj, int id) {
                String resp = (String) obj;
                hideLoading();
                LogUtils.i("exitCourse onSuccess:" + resp);
                startButton.setText(getString(R.string.course_join));
                if (courseItem != null) {
                    courseItem.setJoin(false);
                }
                //下载状态按钮隐藏
                downloadWidget.setVisibility(View.GONE);
                loadCourseDetail();
                EventBus.getDefault().post(new CourseChangeEvent());

            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                hideLoading();
                LogUtils.i("exitCourse onFail:" + msg);
                ToastUtil.showMessage(context, getString(R.string.course_exit_fail));
            }
        }, String.valueOf(planId));
    }


    /**
     * Relies on singleCourse, so a course must have loaded. With no record, a missing network
     * gives an error toast and otherwise the download starts. A SUCCESS record whose file still
     * exists opens CourseStepDetailActivity with that file path and 0, while SUCCESS with the file
     * gone restarts the download. LOADING only shows a toast, and any other state goes back
     * through startDownload.
     */
    final void handleDownloadClick() {
        // The download id is the MD5 digest of the plan id's decimal string (plan 42 hashes "42");
        // refreshDownloadState and startDownload derive it the same way, so all three must stay in
        // step.
        String downLoadId = MD5Utils.getMD5(String.valueOf(singleCourse.getPlanId()));
        LogUtils.i("downLoadId==" + downLoadId);
        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downLoadId);
        if (downloadInfo == null) {
            if (!AppUtil.isNetworkAvailable(context)) {
                ToastUtil.showMessage(context, context.getString(R.string.cb_network_err));
            } else {
                //未下载，开始下载
                startDownload();
                ToastUtil.showMessage(context, getString(R.string.start_download));
            }
        } else if (downloadInfo.getState().value() == HttpHandler.State.SUCCESS.value()) {
            //已下载
            if (new File(downloadInfo.getFileSavePath()).exists()) {
                CourseStepDetailActivity.start(activity, courseItem, downloadInfo.getFileSavePath(), 0, getIntent().getStringExtra("courseActionName"));
            } else {
                startDownload();
                ToastUtil.showMessage(context, getString(R.string.start_download));
            }
        } else if (downloadInfo.getState().value() == HttpHandler.State.LOADING.value()) {
            //下载中
            ToastUtil.showMessage(context, getString(R.string.download_loading));
        } else {
            //其他的状态开始下载
            startDownload();
            ToastUtil.showMessage(context, getString(R.string.start_download));
        }
    }


    @Override
    protected void initListener() {
        // The manager is fetched before the adapter and the first load because the load's success
        // path calls refreshDownloadState, which reads it.
        if (downloadManager == null) {
            downloadManager = DownloadService.getDownloadManager(this);
        }
        // The adapter starts with the empty stepList; later lists reach it through updateData in
        // bindCourse.
        stepAdapter = new CourseSingleStepAdapter(context, stepList);
        stepListView.setAdapter(stepAdapter);
        loadCourseDetail();
    }

    /**
     * 根据情况初始化下载状态
     */
    final void refreshDownloadState() {
        // Rebuilds the save path exactly as startDownload does (base course directory, download id
        // folder, file name taken from the URL) so it can check whether the file behind the stored
        // record still exists.
        String downloadUrl = singleCourse.getDownloadPath();
        String downLoadId = MD5Utils.getMD5(String.valueOf(singleCourse.getPlanId()));
        LogUtils.i("downLoadId==" + downLoadId);
        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downLoadId);
        // With no stored record the state stays STARTED, which shows the widget's start state.
        HttpHandler.State state = HttpHandler.State.STARTED;
        String fileName = StringUtil.getFileNameFromUrl(downloadUrl);
        String fileSavePath = AppConstant.courseDownloadPath + downLoadId + "/" + fileName;
        LogUtils.i("init fileSavePath:" + fileSavePath);
        if (downloadInfo != null) {
            state = downloadInfo.getState();
        }
        //若文件不存在，把downloadinfo删除
        if (downloadInfo != null &&
                (state.value() == HttpHandler.State.CANCELLED.value()
                        || state.value() == HttpHandler.State.LOADING.value()
                        || state.value() == HttpHandler.State.SUCCESS.value())) {
            // A record claiming cancelled, loading or finished whose file is gone is dropped
            // together with its path and treated as never started; if the database removal throws,
            // the original state is kept.
            File file = new File(fileSavePath);
            if (!file.exists()) {
                try {
                    downloadManager.removeDownload(downloadInfo);
                    FileUtils.deleteFile(fileSavePath);
                    state = HttpHandler.State.STARTED;
                } catch (DbException e) {
                    LogUtils.e(e.getMessage(), e);
                }
            }
        }

        LogUtils.i("====state=========" + state.name());
        switch (state) {
            case WAITING:
                downloadWidget.showStartState();
                break;
            case STARTED:
                downloadWidget.showStartState();
                break;
            case LOADING:
                if (downloadInfo != null) {
                    // Percent is progress × 100 / length, with a zero length giving 0; for example
                    // 3,000,000 of 12,000,000 gives 25.
                    int percent = downloadInfo.getFileLength() == 0 ? 0 : (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
                    downloadWidget.setPercent(percent);
                } else {
                    downloadWidget.setPercent(0.0F);
                }
                break;
            case CANCELLED:
                if (downloadInfo != null) {
                    int percent = downloadInfo.getFileLength() == 0 ? 0 : (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
                    // A cancelled (paused) download shows the same percentage but without the text
                    // label.
                    downloadWidget.setPercentNoText((float) percent);
                } else {
                    downloadWidget.setPercentNoText(0.0F);
                }

                break;
            case SUCCESS:
                downloadWidget.showSuccessState();
                break;
            case FAILURE:
                downloadWidget.showFailureState();
                break;
        }

    }


    /**
     * 开始下载
     */

    public void startDownload() {
        if (!LoginManager.isLoggedIn()) {
            LoginActivity.launch((Context) activity);

        }
        // 判断SD卡是否存在
        if (!FileUtils.isSdCardExist()) {
            // sd卡不存在
            ToastUtil.showMessageRes(context, R.string.no_find_sdcard);
        } else if (FileUtils.getSdCardAvailableSize() < 5 * 1024l) {
            // sd卡可用空间不足
            ToastUtil.showMessageRes(context, R.string.sdcard_no_size);
        } else {
            //开始下载
            String downloadUrl = singleCourse.getDownloadPath();

            String downLoadId = MD5Utils.getMD5(String.valueOf(singleCourse.getPlanId()));
            LogUtils.i("downLoadId==" + downLoadId);
            String fileName = StringUtil.getFileNameFromUrl(downloadUrl);
            String downLoadUrl = downloadUrl;
            // Only a non-empty URL whose file name ends in ".zip", in any letter case, is
            // downloaded; anything else shows the unknown-URL toast.
            if (!StringUtil.isEmpty((CharSequence) downLoadUrl) && !StringUtil.isEmpty((CharSequence) fileName) && fileName.toLowerCase().endsWith(".zip")) {
                LogUtils.i("fileName:" + fileName + " ,downLoadUrl:" + downLoadUrl);
                // 支持断点续传
                String fileSavePath = AppConstant.courseDownloadPath + downLoadId + "/" + fileName.trim();
                LogUtils.i("fileSavePath:" + fileSavePath);
                DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downLoadId);
                //若文件存在，但是Downloadinfo不存在，则把文件删除。
                if (downloadInfo == null && new File(fileSavePath).exists()) {
                    // Deleting the file first means a fresh download starts at an empty path
                    // instead of finding old bytes there.
                    FileUtils.deleteFile(fileSavePath);
                }
                // A finished record whose file is still present only produces a toast.
                if (downloadInfo != null && downloadInfo.getState().value() == HttpHandler.State.SUCCESS.value()
                        && new File(fileSavePath).exists()) {
                    ToastUtil.showMessageRes(context, R.string.course_downloaded);
                } else {
                    if (downloadInfo == null) {
                        // A new in-memory record starts as STARTED with auto-resume on and
                        // auto-rename off, so the switch below takes the STARTED branch and
                        // registers it with the manager.
                        downloadInfo = new DownloadInfo();
                        downloadInfo.setState(HttpHandler.State.STARTED);
                        downloadInfo.setDownloadUrl(downLoadUrl);
                        downloadInfo.setFileName(fileName);
                        downloadInfo.setAutoRename(false);
                        downloadInfo.setAutoResume(true);
                        downloadInfo.setDownloadId(downLoadId);
                        downloadInfo.setFileSavePath(fileSavePath);
                    }
                    //若是失败状态,则删除任务
                    if (downloadInfo.getState().value() == HttpHandler.State.FAILURE.value()) {
                        // A failed task is removed from the manager and its partial file deleted,
                        // then reset to STARTED. The STARTED branch then finds no stored record
                        // and adds a brand-new download.
                        try {
                            downloadManager.removeDownload(downloadInfo);
                            FileUtils.deleteFile(downloadInfo.getFileSavePath());
                            downloadInfo.setState(HttpHandler.State.STARTED);
                        } catch (DbException e) {
                            LogUtils.e(e.getMessage(), e);
                        }
                    }

                    if ((downloadInfo.getState().value() == HttpHandler.State.LOADING.value()
                            || downloadInfo.getState().value() == HttpHandler.State.SUCCESS.value())
                            && !new File(downloadInfo.getFileSavePath()).exists()) {
                        // A record claiming loading or finished whose file is missing is removed
                        // from the manager along with its path.
                        try {
                            downloadManager.removeDownload(downloadInfo);
                            FileUtils.deleteFile(downloadInfo.getFileSavePath());
                        } catch (DbException e) {
                            LogUtils.e(e.getMessage(), e);
                        }
                    }

                    // The switch works as a toggle: WAITING or LOADING pauses the task, and
                    // STARTED adds a new task only when the manager holds no record for the id.
                    // CANCELLED or FAILURE resumes with a fresh callback, while SUCCESS and any
                    // other state do nothing.
                    HttpHandler.State state = downloadInfo.getState();
                    LogUtils.i("state:" + state.name());
                    switch (state) {
                        case WAITING:
                        case LOADING:
                            try {
                                downloadManager.stopDownload(downloadInfo);
                            } catch (DbException e) {
                                LogUtils.e(e.getMessage(), e);
                            }
                            break;
                        case STARTED:
                            try {
                                DownloadInfo findDb = downloadManager.getDownloadInfo(downLoadId);
                                if (findDb == null) {
                                    // MyDownloadRequestCallBack is attached so progress,
                                    // completion, failure and pause reach downloadWidget.
                                    downloadManager.addNewDownload(downLoadId, downLoadUrl, fileName, fileSavePath, true, false, new MyDownloadRequestCallBack());
                                }
                            } catch (DbException e) {
                                LogUtils.e(e.getMessage(), e);
                            }
                            break;
                        case CANCELLED:
                        case FAILURE:
                            try {
                                downloadManager.resumeDownload(downloadInfo, new MyDownloadRequestCallBack());
                            } catch (DbException e) {
                                LogUtils.e(e.getMessage(), e);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                ToastUtil.showMessage(context, getString(R.string.un_kown_url));
            }
        }
    }

    /**
     * Forwards download events to downloadWidget: progress as a whole percentage, then the
     * success, failure or pause state; onStart leaves the widget as it is.
     */
    private class MyDownloadRequestCallBack extends RequestCallBack<File> {

        @Override
        public void onStart() {

        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Multiplying by 100 before dividing keeps the integer result; for example 512 of 2048
            // gives 25.
            int percent = (int) (100 * current / total);
            downloadWidget.setPercent(percent);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            downloadWidget.showSuccessState();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            downloadWidget.showFailureState();
        }

        @Override
        public void onCancelled() {
            downloadWidget.showPauseState();
        }
    }

    /**
     * Feeds the absolute vertical scroll offset to updateTitleAlpha, so an offset reported below
     * zero still counts as a positive distance.
     */
    private ListenerScrollView.ScrollViewListener scrollListener = new ListenerScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(ListenerScrollView s, int x, int y, int oldx, int oldy) {
            if (s != null) {
                LogUtils.i("ListenerScrollView.ScrollViewListener:" + s.getScrollY());
                updateTitleAlpha(Math.abs(s.getScrollY()));
            }

        }
    };

    /**
     * Each call shows the empty view's loading state and requests the course for planId. On
     * success the model goes into singleCourse and refreshDownloadState runs before bindCourse, so
     * the widget is updated even when bindCourse skips an unchanged model. On failure the error
     * view appears and the refresh indicator is closed.
     */
    final void loadCourseDetail() {
        emptyView.showLoading();
        CBeautyCourseApi.getOnceCourse(new ICallback() {
            @Override
            public void onSuccess(Object obj, int id) {

                CourseItemModel courseDetail = (CourseItemModel) obj;
                LogUtils.i("getSingleCourseDetail onSuccess:" + courseDetail);
                singleCourse = courseDetail;
                refreshDownloadState();
                emptyView.showContent();
                // The pull-to-refresh indicator is closed unless the callback id equals this
                // particular value.
                if (id != 0xFFFFFF9C) {
                    refreshScrollView.onRefreshComplete();
                }

                bindCourse(courseDetail);
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                LogUtils.i("getSingleCourseDetail onFail:" + msg);
                emptyView.showError();
                refreshScrollView.onRefreshComplete();
            }

        }, String.valueOf(planId));
    }


    private void bindCourse(CourseItemModel itemModel) {
        // Content is compared through toString, so a reload with an identical model leaves every
        // view as it is; a null model is ignored.
        if (itemModel != null && (courseItem == null || !itemModel.toString().equals(courseItem.toString()))) {
            bottomBar3.setVisibility(View.VISIBLE);
            courseItem = itemModel;
            if (!StringUtil.isNull(itemModel.getImageUrl())) {
                this.iconView.setImageURI(Uri.parse(itemModel.getImageUrl()));
            }

            // Tags are split by type: SKINPROBLEM names go to the repair line and SKINKEEP names
            // to the improve line, each followed by "、"; null tags, blank names and other types
            // are skipped. For example, A and B as SKINPROBLEM and C as SKINKEEP give "A、B" and
            // "C" once the trailing separator is removed below.
            if (itemModel.getTags() != null && itemModel.getTags().size() > 0) {
                StringBuilder repairSb = new StringBuilder();
                StringBuilder improveSb = new StringBuilder();
                for (int i = 0; i < itemModel.getTags().size(); i++) {
                    TagsBean tagsBean = itemModel.getTags().get(i);
                    if (tagsBean != null && "SKINPROBLEM".equals(tagsBean.getTagType()) && !StringUtil.isNull(tagsBean.getTagName())) {
                        repairSb.append(tagsBean.getTagName());
                        repairSb.append("、");
                    } else if (tagsBean != null && "SKINKEEP".equals(tagsBean.getTagType()) && !StringUtil.isNull(tagsBean.getTagName())) {
                        improveSb.append(tagsBean.getTagName());
                        improveSb.append("、");
                    }
                }
                //肤质问题
                if (!StringUtil.isNull(repairSb.toString())) {
                    //去掉最后一个、
                    repairSb.deleteCharAt(repairSb.toString().length() - 1);
                    repairTagView.setVisibility(View.VISIBLE);
                    // The joined names fill the placeholder in the repair format string; the
                    // improve line below works the same way.
                    repairTagView.setText(String.format(getString(R.string.course_repair_tag), repairSb.toString()));

                } else {
                    repairTagView.setVisibility(View.GONE);
                }
                //肤质保养
                if (!StringUtil.isNull(improveSb.toString())) {
                    //去掉最后一个、
                    improveSb.deleteCharAt(improveSb.toString().length() - 1);
                    improveTagView.setVisibility(View.VISIBLE);
                    improveTagView.setText(String.format(getString(R.string.course_improve_tag), improveSb.toString()));

                } else {
                    improveTagView.setVisibility(View.GONE);
                }

            } else {
                repairTagView.setVisibility(View.GONE);
                improveTagView.setVisibility(View.GONE);
            }

            //简介
            if (!StringUtil.isNull(itemModel.getAbstracts())) {
                describeView.setText(itemModel.getAbstracts());
            } else {
                describeView.setVisibility(View.GONE);
            }


            //subName
            if (!StringUtil.isNull(itemModel.getSubName())) {
                typeView.setText(itemModel.getSubName());
            } else {
                typeView.setVisibility(View.GONE);
            }
            //提示课程已加入
            if (itemModel.isJoin()) {
                startButton.setText(getString(R.string.course_start));
                downloadWidget.setVisibility(View.VISIBLE);
            } else {
                startButton.setText(getString(R.string.course_join));
                downloadWidget.setVisibility(View.GONE);
            }

            // stepList now refers to the server's list, which the join check reads; a null list
            // leaves the adapter showing its previous steps.
            stepList = itemModel.getDetailList();
            if (stepList != null) {
                stepAdapter.updateData(stepList);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (stepList != null) {
            stepList.clear();
            stepList = null;
        }

        // Download records are saved through backupDownloadInfoList before the activity is torn
        // down; a database error is only printed.
        try {
            if (downloadManager != null) {
                downloadManager.backupDownloadInfoList();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    //动态改变title背景
    final void updateTitleAlpha(int distance) {
        int bigAlpha;
        // Distances above 200 saturate at full opacity; otherwise alpha is distance × 1.275
        // truncated, so 80 gives 102 and 200 gives 255.
        if (distance > 200) {
            bigAlpha = 255;

        } else {
            bigAlpha = (int) (distance * ALPHA_SCALE);
        }
        // The alpha fills the top byte and BAR_COLOR supplies the RGB bits; alpha 102 puts 0x66 in
        // the top byte over the same RGB.
        int color = bigAlpha << 24 | BAR_COLOR;

        if (distance > 200 && bigAlpha != 255) {
            titleBar2.setTitleBarBackgroundColor(getResources().getColor(R.color.color_app_themes));

        } else {
            titleBar2.setTitleBarBackgroundColor(color);

        }
    }
}
