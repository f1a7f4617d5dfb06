/*
 * Backs a course's list of daily tasks. Each row shows the day number, the task title, a today
 * marker, a step count with an expandable step list, and a download widget for the task's zip
 * package. Every getView builds a DownloadInfo from the course id and task id, reconciling the
 * manager's record with the file on disk, and binds it to a DownloadItemViewHolder. The manager's
 * callback reaches that holder through a weak reference to redraw progress. setCourseId should run
 * before rows are drawn, because every download id depends on it.
 */
package com.calsalio.cbeauty.adapter.course;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.AppUtil;
import com.calsalio.cbeauty.common.util.FileUtils;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.constant.AppConstant;
import com.calsalio.cbeauty.model.course.CourseStepDetailModel;
import com.calsalio.cbeauty.model.course.CourseTaskModel;
import com.calsalio.cbeauty.widget.DownloadWidget;
import com.calsalio.common.downloader.DownloadService;
import com.calsalio.common.downloader.download.BaseDownloadHolder;
import com.calsalio.common.downloader.download.DownloadInfo;
import com.calsalio.common.downloader.download.DownloadManager;
import com.calsalio.common.downloader.download.DownloadRequestCallBack;
import com.calsalio.common.utils.MD5Utils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CourseTaskAdapter extends BaseAdapter {

    /**
     * Obtained once from DownloadService. All record lookups and all start, stop, resume and
     * remove calls go through it.
     */
    private DownloadManager downloadManager;
    private Context context;
    /**
     * Backing rows. replaceTaskList swaps its contents in place instead of replacing the list.
     */
    protected List<CourseTaskModel> taskList = new ArrayList<>();
    /**
     * Row that setExpanded last targeted. It defaults to 0, so the first row is treated as the
     * expanded one until setExpanded is called.
     */
    private int expandedPosition;

    /**
     * Set true by a widget click and cleared only by setExpanded.
     */
    boolean expandPending = false;

    /**
     * One flag for all rows, so the widget is shown or hidden across the whole list at once.
     */
    private boolean downloadWidgetVisible = false;

    /**
     * When true, the expanded row closes its already visible step list on the next redraw.
     */
    private boolean collapsed = false;

    /**
     * Part of every download id, so changing it changes which stored records the rows map to.
     */
    private int courseId;

    public CourseTaskAdapter(Context context) {
        this.context = context;
        this.downloadManager = DownloadService.getDownloadManager(context);
    }

    @Override
    public int getCount() {
        return taskList == null ? 0 : taskList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getTask, this does no empty check and throws for a position outside the list.
        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        DownloadItemViewHolder holder;

        final CourseTaskModel task = getTask(position);

        // Rebuilt on every bind, so the database and file checks in buildDownloadInfo run each
        // time a row is drawn.
        final DownloadInfo downloadInfo = buildDownloadInfo(task);

        LogUtils.e("===getView=" + downloadInfo.getProgress());

        // A new holder starts with this row's info and refresh paints the widget at once. A reused
        // holder is given the new info through update instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_task_layout, null);
            holder = new DownloadItemViewHolder(downloadInfo);
            holder.isTodayIcon = (ImageView) convertView.findViewById(R.id.period_course_task_item_is_today);
            holder.numberText = (TextView) convertView.findViewById(R.id.period_course_task_item_number);
            holder.titleText = (TextView) convertView.findViewById(R.id.period_course_task_item_title);
            holder.showText = (TextView) convertView.findViewById(R.id.period_course_task_item_show);
            holder.stepList = (LinearListView) convertView.findViewById(R.id.period_course_task_item_list);
            holder.downloadWidget = (DownloadWidget) convertView.findViewById(R.id.task_downloadview);
            convertView.setTag(holder);
            holder.refresh();
        } else {
            holder = (DownloadItemViewHolder) convertView.getTag();
            holder.update(downloadInfo);
        }
        if (downloadWidgetVisible) {
            holder.downloadWidget.setVisibility(View.VISIBLE);
        } else {
            holder.downloadWidget.setVisibility(View.GONE);
        }
        // The day label is 1-based: position 0 is formatted into course_day as 1.
        holder.numberText.setText(String.format(context.getString(R.string.course_day), position + 1));
        // An empty main title leaves the text view as it was.
        if (!StringUtil.isEmpty(task.getTaskMainTitle())) {
            holder.titleText.setText(task.getTaskMainTitle());
        }
        if (task.isToday()) {
            holder.isTodayIcon.setVisibility(View.VISIBLE);
        } else {
            holder.isTodayIcon.setVisibility(View.GONE);
        }
        List<CourseStepDetailModel> stepDetails = task.getDetailList();
        if (stepDetails != null && stepDetails.size() > 0) {
            holder.showText.setText(String.format(context.getString(R.string.course_step), stepDetails.size()));
            // Expand and collapse apply only to expandedPosition (other rows are kept collapsed), and
            // are skipped while a download click is pending so the redraw it triggers does not toggle the list.
            if (!expandPending && expandedPosition == position) {
                if (holder.stepList.getVisibility() == View.GONE) {//默认隐藏，进行展开赋值
                    holder.stepList.setVisibility(View.VISIBLE);
                    CoursePeriodStepAdapter stepAdapter = new CoursePeriodStepAdapter(context, stepDetails);
                    holder.stepList.setAdapter(stepAdapter);
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.course_arrow_close);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.showText.setCompoundDrawables(null, null, drawable, null);
                    }
                } else if (collapsed) {//已经展开,并且是折叠动作
                    holder.stepList.setVisibility(View.GONE);
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.course_arrow_start);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.showText.setCompoundDrawables(null, null, drawable, null);
                    }
                }
            } else if (expandedPosition != position) {
                holder.stepList.setVisibility(View.GONE);
            }
        } else {
            // With no steps the count reads 0, and neither the step list nor the arrow is touched.
            holder.showText.setText(String.format(context.getString(R.string.course_step), 0));
        }

        // The listener is replaced on every bind. It calls this holder's handler, which reads the
        // holder's current downloadInfo.
        holder.bindDownloadClick();

        // 赋值给RequestCallBack, 更新界面
        HttpHandler<File> handler = downloadInfo.getHandler();
        // When the info has a handler, its callback is given a default DownloadRequestCallBack if
        // it has none. It then gets a weak reference to this holder as its tag, so progress
        // updates can reach the row without the callback keeping the view alive.
        if (handler != null) {
            RequestCallBack<File> callBack = handler.getRequestCallBack();
            if (callBack instanceof DownloadManager.ManagerCallBack) {
                DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                if (managerCallBack.getBaseCallBack() == null) {
                    managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
                }
            }
            callBack.setUserTag(new WeakReference<>(holder));
        }

        return convertView;
    }

    /**
     * 是否显示下载控件
     *
     * @param visible
     */
    public void setDownloadWidgetVisible(boolean visible) {
        // getView reads this flag, so the redraw applies it to every row.
        this.downloadWidgetVisible = visible;
        notifyDataSetChanged();
    }

    //下载ID: 课程ID courseId + 任务ID
    private DownloadInfo buildDownloadInfo(CourseTaskModel model) {
        // A null model gives an empty URL, file name and task index.
        String downloadUrl = model == null ? "" : model.getDownloadPath();
        LogUtils.i("downLoadUrl:" + downloadUrl);
        String fileName = model == null ? "" : StringUtil.getFileName(downloadUrl);
        String taskIndex = model == null ? "" : String.valueOf(model.getTaskId());
        //根据taskIndex自动生成一个文件下载后保存的路径
        String downLoadId = MD5Utils.md5(courseId + "_" + taskIndex);
        LogUtils.i("downLoadId==" + downLoadId);
        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downLoadId);
        // The save path is courseDownloadPath, then the id, a slash, and the file name taken from
        // the URL.
        String fileSavePath = AppConstant.courseDownloadPath + downLoadId + "/" + fileName;
        if (downloadInfo != null) {
            LogUtils.e("fileSavePath:" + fileSavePath + " ,downloadId:" + downLoadId + " ,progress:"
                    + downloadInfo.getProgress() + ", state==" + downloadInfo.getState().name());
        }
        //数据库中无记录但文件存在,则删除该文件
        if (downloadInfo == null) {
            if (new File(fileSavePath).exists()) {
                FileUtils.deleteFile(fileSavePath);
            }
        }
        //数据库中有记录但文件不存在,则删除数据库记录并删除文件

        if (downloadInfo != null && (downloadInfo.getState().value() == HttpHandler.State.LOADING.value() || downloadInfo.getState().value() == HttpHandler.State.SUCCESS.value()) && !new File(fileSavePath).exists()) {
            try {
                downloadManager.removeDownload(downloadInfo);
                FileUtils.deleteFile(fileSavePath);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            // Dropping the reference makes the next block build a fresh record, even if the
            // removal threw.
            downloadInfo = null;
        }

        // The new info lives only in memory until a click passes it to addNewDownload. STARTED
        // makes refresh show the start state and makes a click start the download.
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo();
            downloadInfo.setState(HttpHandler.State.STARTED);
            downloadInfo.setDownloadUrl(downloadUrl);
            downloadInfo.setFileName(fileName);
            // With renaming off, the file stays at fileSavePath, which the later existence checks
            // rely on.
            downloadInfo.setAutoRename(false);
            downloadInfo.setAutoResume(true);
            downloadInfo.setDownloadId(downLoadId);
            downloadInfo.setFileSavePath(fileSavePath);
        }

        return downloadInfo;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * Clears the list, then copies the given tasks into it, so the caller's list is not kept.
     * Returns the result of addAll, which is false for an empty list; the list is then empty and
     * still redrawn.
     */
    public boolean replaceTaskList(List<CourseTaskModel> tasks) {
        if (taskList == null) {
            taskList = new ArrayList<>();
        }
        taskList.clear();
        boolean flag = this.taskList.addAll(tasks);
        notifyDataSetChanged();
        return flag;
    }

    public CourseTaskModel getTask(int position) {
        // Only an empty list returns null; a position outside a non-empty list still throws.
        return getCount() == 0 ? null : taskList.get(position);
    }

    /**
     * 备份下载列表
     */
    public void backupDownloads() {
        // Asks the manager to store its download list. A database error is only printed.
        try {
            if (downloadManager != null) {
                downloadManager.backupDownloadInfoList();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展开某个位置的item
     *
     * @param position
     */
    public void setExpanded(int position, boolean collapsed) {
        // Moves the expansion target, records whether it should close, and clears expandPending so
        // this redraw applies the change. Example: setExpanded(3, false) opens row 3's steps if
        // they are closed, and setExpanded(3, true) closes them if they are open; other rows close
        // in the same redraw.
        this.expandedPosition = position;
        this.collapsed = collapsed;
        expandPending = false;
        notifyDataSetChanged();
    }

    /**
     * Row views plus the DownloadInfo held by BaseDownloadHolder. As an inner class it uses the
     * adapter's context, downloadManager and expandPending.
     */
    public class DownloadItemViewHolder extends BaseDownloadHolder {
        ImageView isTodayIcon;
        TextView numberText;
        TextView titleText;
        TextView showText;
        LinearListView stepList;
        DownloadWidget downloadWidget;

        public DownloadItemViewHolder(DownloadInfo downloadInfo) {
            super(downloadInfo);
        }

        public void bindDownloadClick() {
            downloadWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before any checks, so even a click that stops at a failed check keeps
                    // expandPending true until setExpanded runs.
                    expandPending = true;
                    handleDownloadClick();
                }
            });
        }

        public void handleDownloadClick() {
            // Checks run in order: network, login, storage present, free space, then a .zip file
            // name. The first failure shows a message and stops the click.
            if (!AppUtil.isNetworkAvailable(context)) {
                ToastUtil.showMessage(context, context.getString(R.string.cb_network_err));
                return;
            }
            // Login is started and the click ends there.
            if (!LoginManager.isLoggedIn()) {
                LoginActivity.startLogin(context);
                return;
            }

            if (!FileUtils.isSdCardAvailable()) {
                ToastUtil.showToast(context, R.string.no_find_sdcard);
                return;
            }
            long size = FileUtils.getAvailableSize();
            LogUtils.i("size:" + size);
            // A result below 5120 from FileUtils.getAvailableSize aborts before any download call.
            if (size < 5120) {
                ToastUtil.showToast(context, R.string.sdcard_no_size);
                return;
            }

            String downLoadUrl = downloadInfo.getDownloadUrl();
            String fileName = downloadInfo.getFileName();
            // Example: "Pack.ZIP" passes because the name is lower-cased first. "pack.rar" or an
            // empty URL or name shows the unknown-URL message.
            if (StringUtil.isEmptyText(downLoadUrl) || StringUtil.isEmptyText(fileName) || !fileName.toLowerCase().endsWith(".zip")) {
                ToastUtil.showMessage(context, context.getString(R.string.un_kown_url));
                return;
            }
            LogUtils.i("fileName:" + fileName + " ,downLoadUrl:" + downLoadUrl);
            HttpHandler.State state = downloadInfo.getState();
            // A finished download whose file is still on disk only shows the already-downloaded
            // message.
            if (downloadInfo != null && (state.value() == HttpHandler.State.SUCCESS.value()) && new File(downloadInfo.getFileSavePath()).exists()) {
                ToastUtil.showToast(context, R.string.course_downloaded);
            } else {
                // A LOADING or SUCCESS record without its file is removed together with any
                // partial file. state keeps its old value, so the switch then handles LOADING as a
                // pause, and SUCCESS matches no case.
                if (state.value() == HttpHandler.State.LOADING.value() || state.value() == HttpHandler.State.SUCCESS.value()) {
                    if (!new File(downloadInfo.getFileSavePath()).exists()) {
                        try {
                            downloadManager.removeDownload(downloadInfo);
                            FileUtils.deleteFile(downloadInfo.getFileSavePath());
                        } catch (DbException e) {
                            LogUtils.e(e.getMessage(), e);
                        }
                    } else {
                        state = downloadInfo.getState();
                    }
                }
                // A failed record is removed and reset to STARTED, so the switch starts it fresh.
                if (downloadInfo != null && (downloadInfo.getState().value() == HttpHandler.State.FAILURE.value())) {
                    try {
                        downloadManager.removeDownload(downloadInfo);
                        FileUtils.deleteFile(downloadInfo.getFileSavePath());
                        downloadInfo.setState(HttpHandler.State.STARTED);
                        state = HttpHandler.State.STARTED;
                    } catch (DbException e) {
                        LogUtils.e(e.getMessage(), e);
                    }
                }
                LogUtils.i("downLoadId==" + downloadInfo.getDownloadId());
                LogUtils.i("download state:" + state.name());
                // STARTED adds a new download unless the manager already has a record with this
                // id; that record ends the case without a redraw. WAITING and LOADING pause the
                // download, and FAILURE and CANCELLED resume it. Each of these also redraws the
                // list so refresh shows the new state.
                switch (state) {
                    case STARTED:
                        try {
                            DownloadInfo tempInfo = downloadManager.getDownloadInfo(downloadInfo.getDownloadId());
                            if (tempInfo != null) {
                                break;
                            }
                            downloadManager.addNewDownload(downloadInfo.getDownloadId(), downLoadUrl, fileName, downloadInfo.getFileSavePath(), true, false, new DownloadRequestCallBack());
                        } catch (DbException e) {
                            LogUtils.e(e.getMessage(), e);
                        }
                        notifyDataSetChanged();
                        break;
                    case WAITING:
                    case LOADING:
                        try {
                            downloadManager.stopDownload(downloadInfo);
                        } catch (DbException e) {
                            LogUtils.e(e.getMessage(), e);
                        }
                        notifyDataSetChanged();
                        break;
                    // FAILURE reaches this case only when removing the failed record above threw.
                    case FAILURE:
                    case CANCELLED:
                        try {
                            downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
                        } catch (DbException e) {
                            LogUtils.e(e.getMessage(), e);
                        }
                        notifyDataSetChanged();
                        break;
                }
            }
        }

        @Override
        public void refresh() {
            // Paints the widget from the current state. WAITING and STARTED show the start state
            // only while no file length is known. LOADING shows the percent with text and
            // CANCELLED without it. SUCCESS and FAILURE show their own states.
            HttpHandler.State state = downloadInfo.getState();
            LogUtils.e("progress: " + downloadInfo.getProgress() + " ===state: " + state.name());
            switch (state) {
                case WAITING:
                    if (downloadInfo.getFileLength() < 1) {
                        downloadWidget.showStartState();
                    }
                    break;
                case STARTED:
                    if (downloadInfo.getFileLength() < 1) {
                        downloadWidget.showStartState();
                    }
                    break;
                case LOADING:
                    // The percent is progress * 100 / fileLength, and a zero length gives 0.
                    // Example: 2500 of 10000 gives 250000 / 10000 = 25.
                    int progress = downloadInfo.getFileLength() == 0 ? 0 : (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
                    LogUtils.e("LOADING progress:" + progress);
                    downloadWidget.setPercent(progress);
                    break;
                case CANCELLED:
                    int pro = downloadInfo.getFileLength() == 0 ? 0 : (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
                    downloadWidget.setPercentNoText(pro);
                    break;
                case SUCCESS:
                    LogUtils.e("SUCCESS:");
                    downloadWidget.showSuccessState();
                    break;
                case FAILURE:
                    downloadWidget.showFailureState();
                    break;
            }
        }
    }
}
