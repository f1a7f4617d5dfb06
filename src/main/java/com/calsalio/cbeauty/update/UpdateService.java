/*
 * Downloads an APK in the background from a URL passed in the starting Intent, and shows download
 * progress in a notification. When the download finishes, it stores the version and file path in
 * shared preferences, replaces the notification with one that opens the installer, and posts
 * events so that a screen can show an install prompt. Each start reads the Intent extras, builds
 * the notification objects and then begins the download, in that order. The install and cancel
 * listeners then use the stored apkUri and appVersion.
 */
package com.calsalio.cbeauty.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.manager.AppManager;
import com.calsalio.cbeauty.util.ApkUpdateUtil;
import com.calsalio.common.event.ApkUpdateEvent;
import com.calsalio.common.event.PromptDialogEvent;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.version.model.AppVersionModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;

public class UpdateService extends Service {

    Context context;

    AppVersionModel appVersion;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    Notification notification;
    /**
     * Set in onSuccess and read later by installClickListener, so the dialog installs the file
     * that was just downloaded.
     */
    Uri apkUri;

    private HttpUtils httpUtils;
    /**
     * Every start replaces this handler, so onDestroy cancels only the download from the most
     * recent start.
     */
    private HttpHandler downloadHandler;
    private String downloadUrl;
    private String fileName;

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The service is its own Context, so the download callbacks and listeners use it for
        // resources, notifications and preferences.
        this.context = this;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadHandler != null)
            downloadHandler.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each delivered Intent starts a new download with its own HttpUtils; a null Intent does
        // nothing.
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开始启动下载
     */
    private void startDownload() {
        // The callbacks below reuse notification id 1, so the finished notice replaces the
        // progress notice instead of adding a second one.
        downloadHandler = httpUtils.download(downloadUrl, fileName, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                apkUri = Uri.fromFile(fileResponseInfo.result);
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, installIntent, 0);
                // This reuses the Notification object that the last onLoading call built.
                notification.defaults = Notification.DEFAULT_SOUND;
                notification.setLatestEventInfo(context, appVersion.getAppName() + appVersion.getExternalVersion() + ".apk", getResources().getString(R.string.prompt_download_finish), contentIntent);
                notificationManager.notify(1, notification);

                // getMainVersion must parse as an integer, or Integer.valueOf throws
                // NumberFormatException before anything is stored.
                SharePreferencesUtil.putInt(context, "appVersion", Integer.valueOf(appVersion.getMainVersion()).intValue());
                SharePreferencesUtil.putString(context, "apkUri", fileResponseInfo.result.getAbsolutePath());
                SharePreferencesUtil.putBoolean(context, "downloadOver", true);
                // Posts a 100-of-100 ApkUpdateEvent with the finished flag set, so listeners can
                // show completion before the install prompt is posted.
                EventBus.getDefault().post(new ApkUpdateEvent(100, 100, true));
                PromptDialogEvent event = new PromptDialogEvent(getResources().getString(R.string.common_sure));
                event.setTitle(getResources().getString(R.string.app_name));
                event.setMsg(getResources().getString(R.string.prompt_install_now));
                event.setPositiveInfo(getResources().getString(R.string.common_sure));
                // The dialog can't be dismissed by back or touch; the user must choose install or
                // cancel, and both can end a forced-update app.
                event.setCancelable(false);
                event.setOnPositiveListener(installClickListener);
                event.setOnCancelListener(cancelClickListener);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failures go only to the event bus; the progress notification stays as the last
                // onLoading call left it.
                EventBus.getDefault().post(new ApkUpdateEvent(e, s));
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The byte counts are cast to int for both the event and the progress bar, so
                // sizes above Integer.MAX_VALUE wrap.
                EventBus.getDefault().post(new ApkUpdateEvent((int) current, (int) total, false));
                DecimalFormat decimalFormat = new DecimalFormat("0.00%");
                notificationBuilder.setProgress((int) total, (int) current, false);
                notificationBuilder.setSmallIcon(R.drawable.clife_launcher);
                // The percentage is current/total formatted as "0.00%", for example 512 of 2048
                // gives 0.25 and shows "25.00%".
                notificationBuilder.setContentText(getResources().getString(R.string.prompt_download_progress) + ":" + decimalFormat.format((double) current / total));
                notificationBuilder.setContentTitle(appVersion.getAppName() + appVersion.getExternalVersion() + ".apk");
                notification = notificationBuilder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // After build(), the small icon set on the builder is overwritten on the
                // Notification itself with app_icon.
                notification.icon = R.mipmap.app_icon;

                notificationManager.notify(1, notification);
            }

        });
    }

    private void handleIntent(Intent intent) {
        httpUtils = new HttpUtils();
        if (intent != null) {
            downloadUrl = intent.getStringExtra("downUrl");
            fileName = intent.getStringExtra("fileName");
            // appVersion must be present, because the progress and finish callbacks read its name,
            // version and main version.
            appVersion = (AppVersionModel) intent.getSerializableExtra("appVersion");
            initNotification();
            startDownload();
        }
    }

    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
    }

    DialogInterface.OnClickListener installClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            ApkUpdateUtil.installApk(context, apkUri);
            killAppIfForced();
        }
    };

    DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Records in preferences that the user declined to install.
            SharePreferencesUtil.putBoolean(context, "isInstall", false);
            killAppIfForced();
        }
    };

    /**
     * 如果版本为强制更新，不更新则表示退出app
     */
    final void killAppIfForced() {
        // Only a status exactly equal to "2" ends the app: all activities are finished, then the
        // process is killed and the VM exited.
        if (appVersion != null && !StringUtil.isEmpty(appVersion.getStatus()) && "2".equals(appVersion.getStatus())) {
            AppManager.getInstance().finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
