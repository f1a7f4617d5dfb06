/*
 * Downloads a new installation package in a started service and reports progress both as a
 * notification and as events on the default EventBus. Each start command reads the URL, file name
 * and version model from the intent, prepares the notification objects and begins the download.
 * Progress callbacks rebuild notification 1. On completion that notification becomes a
 * tap-to-install entry, the version code, file path and finished flag are saved to preferences,
 * and a dialog event carries the listeners that install the package or record that it was not
 * installed. Destroying the service cancels a running download.
 */
package com.calsalio.version.manager;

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

import com.calsalio.common.AppContext;
import com.calsalio.common.R;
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

/**
 * 下载新版本安装包的服务
 */
public class UpdateService extends Service {

    /**
     * Set in onCreate and used by the download callbacks and the dialog listeners.
     */
    Context context;
    private String fileName;
    private HttpUtils httpUtils;
    /**
     * Kept so that onDestroy can cancel a download that is still in progress.
     */
    private HttpHandler downloadHandler;
    private String downloadUrl;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Built by each onLoading call; onSuccess edits the one built last instead of building its
     * own.
     */
    Notification notification;
    /**
     * Set when the download succeeds and read later by the confirm listener.
     */
    Uri apkUri;
    AppVersionModel appVersion;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        context = this;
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
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload() {
        downloadHandler = httpUtils.download(downloadUrl, fileName, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {


                apkUri = Uri.fromFile(responseInfo.result);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                // The pending intent opens the downloaded package when the notification is tapped.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                notification.defaults = Notification.DEFAULT_SOUND;
                notification.setLatestEventInfo(context,
                        appVersion.getAppName() + appVersion.getExternalVersion() + ".apk", "下载完成", pendingIntent);

                // Reusing id 1 replaces the progress notification rather than adding a second one.
                notificationManager.notify(1, notification);
                // mainVersion is parsed as an int here, so it must hold digits when the download
                // finishes.
                SharePreferencesUtil.putInt(context, "appVersion", Integer.valueOf(appVersion.getMainVersion()));//将最新的版本code做保存
                SharePreferencesUtil.putString(context, "apkUri", responseInfo.result.getAbsolutePath());//将apk的本地路径保存
                SharePreferencesUtil.putBoolean(context, "downloadOver", true);

                // current and total both 100 with true marks the download as finished for event
                // subscribers.
                EventBus.getDefault().post(new ApkUpdateEvent(100, 100, true));
                PromptDialogEvent event = new PromptDialogEvent(getResources().getString(R.string.common_sure));
                event.setTitle("C-Life");
                event.setMsg(getResources().getString(R.string.prompt_install_now));
                event.setPositiveInfo(getResources().getString(R.string.common_sure));
                event.setOnPositiveListener(positiveListener);
                event.setOnCancelListener(cancelListener);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                EventBus.getDefault().post(new ApkUpdateEvent(e, s));
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The byte counts are cast to int for the event and the progress bar.
                EventBus.getDefault().post(new ApkUpdateEvent((int) current, (int) total, false));
                //开启通知来陈述状态！
                DecimalFormat df = new DecimalFormat("0.00%");

                notificationBuilder.setProgress((int) total, (int) current, false);
                notificationBuilder.setSmallIcon(R.drawable.clife_launcher);
                notificationBuilder.setContentText("下载进度:" + df.format((double) current / (double) total));
                notificationBuilder.setContentTitle(appVersion.getAppName() + appVersion.getExternalVersion() + ".apk");
                notification = notificationBuilder.build();
                // FLAG_AUTO_CANCEL removes the notification once the user taps it.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.icon = R.drawable.clife_launcher;
                notificationManager.notify(1, notification);
            }
        });

    }

    //确认按钮
    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            arg0.dismiss();
            installApk(apkUri);
        }
    };
    //取消按钮
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            arg0.dismiss();
            //记录用户未安装
            SharePreferencesUtil.putBoolean(context, "isInstall", false);
        }
    };

    /**
     * 安装下载好的apk
     */
    private void installApk(Uri apkUri) {

        // Nothing happens when no download has completed and so no URI is stored.
        if (apkUri != null) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
        }
    }


    private void handleIntent(Intent intent) {

        // A new HttpUtils is made on every start command, even if one already exists.
        httpUtils = new HttpUtils();
        // A null intent starts nothing, so no notification or download is set up.
        if (intent != null) {
            downloadUrl = intent.getStringExtra("downUrl");
            fileName = intent.getStringExtra("fileName");
            appVersion = (AppVersionModel) intent.getSerializableExtra("appVersion");
            //初始化通知
            initNotification();
            startDownload();
        }
    }

    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
    }
}
