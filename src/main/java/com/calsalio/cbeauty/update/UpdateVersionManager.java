/*
 * Checks for a new app version and decides how to offer it. If the version's main number matches
 * the one saved after an earlier download, it prompts to install the saved APK. Otherwise it asks
 * the user to download, shows the download progress in a notification, stores the result in shared
 * preferences and posts an install prompt on the event bus. init must run before register, because
 * register uses versionManager and the progress callbacks use the notification objects that init
 * creates. The fields apkUri and appVersion are shared between the version listener, the download
 * callbacks and the install or cancel handlers.
 */
package com.calsalio.cbeauty.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.manager.AppManager;
import com.calsalio.cbeauty.util.ApkUpdateUtil;
import com.calsalio.cbeauty.widget.PromptDialog;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.event.ApkUpdateEvent;
import com.calsalio.common.event.PromptDialogEvent;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.version.manager.AppVersionManager;
import com.calsalio.version.model.AppVersionModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;

public class UpdateVersionManager {

    Context context;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;
    /**
     * Set either from the saved path or from the finished download, then used by the install
     * handlers.
     */
    Uri apkUri;

    /**
     * Assigned on every version callback, even when the model is null, and read by killAppIfForced
     * and the notification texts.
     */
    AppVersionModel appVersion;
    /**
     * Held so that cancelDownload can stop the running download.
     */
    HttpHandler<File> downloadHandler;

    private AppVersionManager versionManager;

    /**
     * 版本状态监听事件
     */
    private AppVersionManager.OnAppVersionListenr versionListener = new AppVersionManager.OnAppVersionListenr() {
        @Override
        public void onNewVersion(final AppVersionModel model) {
            // 如果有新版本更新
            appVersion = model;
            if (model != null) {
                //如果有最新版本并且下载过了就提示安装
                if (SharePreferencesUtil.getInt(context, "appVersion") == Integer.valueOf(model.getMainVersion())) {

                    String apkPath = SharePreferencesUtil.getString(context, "apkUri");
                    // The saved value is an absolute file path, so it gets a file URI scheme
                    // prefix here instead of going through Uri.fromFile.
                    apkUri = Uri.parse("file:///" + apkPath);
                    PromptDialog.show(context, model.getAppName(), model.getReleaseNote(), context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.prompt_click_install), false, new ICallback() {
                        @Override
                        public void onSuccess(Object obj, int id) {
                            String url = (String) obj;
                            installApk(url, id);
                        }

                        // The url and id arguments are not used; the APK comes from apkUri.
                        public void installApk(String url, int id) {
                            ApkUpdateUtil.installApk(context, apkUri);
                            killAppIfForced();
                        }

                        @Override
                        public void onFailure(int error, String errorMsg, int id) {
                            // Declining the install leaves a forced-update app as well.
                            killAppIfForced();
                        }
                    });
                } else {
                    // 更新
                    showUpdateDialog(model);
                }
            }
        }

        @Override
        public void onError(int id, final String errorMsg) {
        }
    };

    public UpdateVersionManager(Context context) {
        this.context = context;
    }

    /**
     * 初始化检查
     */
    public void init() {
        // These notification objects are used only once download progress starts, so init must
        // come before register.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        //初始化检查更新manager
        versionManager = AppVersionManager.getInstance(context);
    }

    /**
     * 注册检查更新
     */
    public void register() {
        versionManager.checkUpdate(versionListener);
    }


    /**
     * 提示是否更新
     *
     * @param model
     */

    private void showUpdateDialog(final AppVersionModel model) {
        // The dialog is shown with false passed as its boolean option; the cancel button goes to
        // onFailure and the confirm button goes to onSuccess.
        PromptDialog.show(context, model.getAppName(), model.getReleaseNote(), context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.prompt_update_now), false, new ICallback() {
            @Override
            public void onSuccess(Object obj, int id) {
                String url = (String) obj;
                // The obj from the dialog is cast to String and passed along, but downloadApk
                // fetches model.getUrl() instead.
                downloadApk(url, id);
            }

            public void downloadApk(final String url, int id) {
                HttpUtils httpUtils = new HttpUtils();
                // The file is written to the path from ApkUpdateUtil.getApkFile, and
                // onDownloadFinished stores that path for later reuse.
                File file = ApkUpdateUtil.getApkFile();
                downloadHandler = httpUtils.download(model.getUrl(), file.getAbsolutePath(), new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                        onDownloadFinished(fileResponseInfo);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failure shows a toast and posts an error event; the saved preferences
                        // are left unchanged, so the next check asks to download again.
                        ToastUtil.showToast(context, context.getResources().getString(R.string.prompt_download_failure));
                        EventBus.getDefault().post(new ApkUpdateEvent(e, s));
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        updateProgress(total, current, isUploading);
                    }
                });

            }

            @Override
            public void onFailure(int error, String errorMsg, int id) {
                killAppIfForced();
            }
        });
    }

    /**
     * 更新进度条
     * @param total
     * @param current
     * @param isUploading
     */
    final void updateProgress(long total, long current, boolean isUploading) {
        // The bus event carries int-cast counts, for example current 1048576 of total 4194304, and
        // the notification text shows "25.00%".
        EventBus.getDefault().post(new ApkUpdateEvent((int) current, (int) total, false));
        DecimalFormat decimalFormat = new DecimalFormat("0.00%");
        notificationBuilder.setProgress((int) total, (int) current, false);
        notificationBuilder.setSmallIcon(R.mipmap.app_icon);
        notificationBuilder.setContentText(context.getResources().getString(R.string.prompt_download_progress) + ":" + decimalFormat.format((double) current / total));
        // Reads appVersion, which the listener set before this dialog was shown.
        notificationBuilder.setContentTitle(appVersion.getAppName() + appVersion.getExternalVersion() + ".apk");
        notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.mipmap.app_icon;
        notificationManager.notify(1, notification);
    }

    private void onDownloadFinished(ResponseInfo<File> fileResponseInfo) {
        // Builds the installer intent from the downloaded file and attaches it to the last
        // progress notification, so tapping the notification installs the APK.
        apkUri = Uri.fromFile(fileResponseInfo.result);
        Intent intent = ApkUpdateUtil.getInstallIntent(apkUri);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.setLatestEventInfo(context, appVersion.getAppName() + appVersion.getExternalVersion() + ".apk", context.getResources().getString(R.string.prompt_download_finish), pendingIntent);
        notificationManager.notify(1, notification);

        // These three values let a later onNewVersion call find the downloaded file;
        // getMainVersion must parse as an integer.
        SharePreferencesUtil.putInt(context, "appVersion", Integer.valueOf(appVersion.getMainVersion()).intValue());
        SharePreferencesUtil.putString(context, "apkUri", fileResponseInfo.result.getAbsolutePath());
        SharePreferencesUtil.putBoolean(context, "downloadOver", true);
        PromptDialogEvent event = new PromptDialogEvent(context.getResources().getString(R.string.common_sure));
        event.setTitle(context.getResources().getString(R.string.app_name));
        event.setMsg(context.getResources().getString(R.string.prompt_install_now));
        event.setPositiveInfo(context.getResources().getString(R.string.common_sure));
        event.setCancelable(false);
        // Install and cancel both call killAppIfForced, so a forced update ends the app whichever
        // button is chosen.
        event.setOnPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ApkUpdateUtil.installApk(context, apkUri);
                killAppIfForced();
            }
        });
        event.setOnCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SharePreferencesUtil.putBoolean(context, "isInstall", false);
                killAppIfForced();
            }
        });
        // Here the install prompt is posted before the completion progress event.
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new ApkUpdateEvent(100, 100, true));
    }

    /**
     * 取消下载的Task
     */
    public void cancelDownload(){
        // Does nothing if no download was ever started.
        if (downloadHandler != null)
            downloadHandler.cancel();
    }

    /**
     * 如果版本为强制更新，不更新则表示退出app
     */
    final void killAppIfForced() {
        // The status must be exactly "2"; a null model or an empty status keeps the app running.
        if (appVersion != null && !StringUtil.isEmpty(appVersion.getStatus()) && "2".equals(appVersion.getStatus())) {
            AppManager.getInstance().finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

}
