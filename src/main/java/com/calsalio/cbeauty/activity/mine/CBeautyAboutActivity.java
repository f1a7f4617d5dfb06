/*
 * Shows the app's about screen, with an intro page link and a version button that takes the user
 * through checking, downloading and installing an update. initListener fills the button with the
 * current version and asks AppVersionManager for a newer one. The listener stores that in
 * latestVersion and calls updateVersionView, which restyles the button and attaches
 * downloadHandler to any download already running. A click starts UpdateService through
 * startDownload, or installs once downloadFinished is set. Progress reaches the button through
 * both downloadHandler messages and ApkUpdateEvent, and each path writes the shared flags
 * downloadFinished and canStartDownload and the button text; onPause detaches the handler again.
 */
package com.calsalio.cbeauty.activity.mine;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.UsersBrowseActivity;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.update.UpdateService;
import com.calsalio.cbeauty.util.ApkUpdateUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.widget.PromptDialog;
import com.calsalio.common.business.network.file.FileDownManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.event.ApkUpdateEvent;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.version.manager.AppVersionManager;
import com.calsalio.version.model.AppVersionModel;

import java.io.File;
import java.text.DecimalFormat;

public class CBeautyAboutActivity extends BaseCbueatyActivity
{
    private Button introButton;
    /**
     * Its text moves through several states: the current version name, then an update or install
     * label, then a downloading percentage, and back to the install label once progress reaches
     * the total.
     */
    Button versionButton;
    private TextView newVersionText;
    private Notification notification;
    private Intent serviceIntent;
    /**
     * Shared download manager; the update URL is looked up in it to find a running download's id,
     * and -1 means there is none.
     */
    private FileDownManager downManager = FileDownManager.getInstance();
    //安装包路径
    Uri apkUri;
    //是否下载完成
    boolean downloadFinished = false;
    //是否可以开始下载
    private boolean canStartDownload = true;

    /**
     * Stays null until onNewVersion fires, and every download path checks it first, so nothing can
     * be downloaded before a check has returned a version.
     */
    AppVersionModel latestVersion;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Called ahead of super.onCreate, so the flag is already set when the base onCreate runs.
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_cbeauty_layout);
    }

    @Override
    protected void initView()
    {
        getTitleBar().setTitleText(getString(R.string.cb_set_about_bueaty));
        getTitleBar().applyDefaultStyle();

        introButton = (Button)findView(R.id.about_soft_intro);
        versionButton = (Button)findView(R.id.about_soft_version);
        newVersionText = (TextView)findView(R.id.about_soft_version_new);
    }

    @Override
    protected void initData()
    {
        introButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UsersBrowseActivity.launchWithTitle(activity, UsersBrowseActivity.class, getString(R.string.about_soft), "http://" + URL.cmsHost + "mobile/about/beauty.html");
            }
        });

        versionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (downloadFinished)
                {
                    // When downloadFinished came from onResume's stored flag, apkUri may still be
                    // null, so the path saved under "apkUri" is turned into a file URI here.
                    if (apkUri == null)
                    {
                        String path = SharePreferencesUtil.getString(context, "apkUri");
                        apkUri = Uri.parse("file:///" + path);
                    }
                    ApkUpdateUtil.installApk(context, apkUri);
                }
                else
                {
                    startDownload();
                }
            }
        });
    }

    @Override
    protected void initListener()
    {
        AppVersionManager versionManager = AppVersionManager.getInstance(context);
        String curVersion = versionManager.versionName;
        // Shows the installed version name until the update check result restyles the button.
        versionButton.setText(curVersion);

        // Built once here and reused, so startDownload only has to add extras before each start.
        serviceIntent = new Intent(context, UpdateService.class);
        // Only onNewVersion acts on the result; onError is empty, so the button keeps the version
        // name.
        versionManager.checkUpdate(versionListener);
    }

    /**
     * 软件升级提示
     */
    private AppVersionManager.OnAppVersionListenr versionListener = new AppVersionManager.OnAppVersionListenr()
    {
        @Override
        public void onNewVersion(AppVersionModel versionModel)
        {
            latestVersion = versionModel;
            // The check answers asynchronously, so the views are left untouched if the activity is
            // already closing.
            if (!isFinishing())
            {
                updateVersionView(versionModel);
            }
        }
        @Override
        public void onError(int errorId, String reason) { }
    };

    public void updateVersionView(Object arg)
    {
        AppVersionModel versionModel = (AppVersionModel)arg;
        // Compares the main version stored under "appVersion" with the one just offered, and a
        // match is treated as already downloaded. For example, stored 12 and offered "12" switch
        // the button to install mode and rebuild apkUri from the saved path, while offered "13"
        // shows the update label and the new external version text.
        int oldVersion = SharePreferencesUtil.getInt(context, "appVersion");
        int newVersion = Integer.valueOf(versionModel.getMainVersion());

            if(oldVersion == newVersion){
                versionButton.setBackgroundResource(R.drawable.btn_apk_update_back);
                versionButton.setText(R.string.prompt_click_install);
                versionButton.setTextColor(0xffffffff);
                downloadFinished = true;
                versionButton.setClickable(true);
                newVersionText.setVisibility(View.GONE);
                apkUri = Uri.parse("file:///" + SharePreferencesUtil.getString(context, "apkUri"));
            } else {
                versionButton.setBackgroundResource(R.drawable.btn_apk_update_back);
                versionButton.setText(R.string.about_update);
                versionButton.setTextColor(0xffffffff);
                newVersionText.setText(getString(R.string.about_have_new_version1) + versionModel.getExternalVersion() + getString(R.string.about_have_new_version2));
                versionButton.setClickable(true);
            }
        
        // Runs after latestVersion is set, so the URL lookup in registerDownloadHandler has a
        // version to work with.
        registerDownloadHandler();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // A download that ended while the screen was away is picked up from the "downloadOver"
        // preference, which switches the button to install mode and allows a new download.
        if (SharePreferencesUtil.getBoolean(context, "downloadOver"))
        {
            downloadFinished = true;
            showInstallPrompt();
        }
    }

    @Override
    protected void onPause()
    {
        // Detaches downloadHandler so download messages stop reaching this screen's views while it
        // is paused; it uses the same URL-to-id lookup as registerDownloadHandler.
        if (latestVersion != null && latestVersion.getUrl() != null && downManager.getIdForUrl(latestVersion.getUrl()) != -1)
        {
            downManager.getHandlerManager().removeHandler(downManager.getIdForUrl(latestVersion.getUrl()));
        }
        super.onPause();
    }

    /**
     * 注册下载的监听
     */
    private void registerDownloadHandler()
    {
        // No handler is added when the manager reports -1 for the URL.
        if (latestVersion != null && latestVersion.getUrl() != null && downManager.getIdForUrl(latestVersion.getUrl()) != -1)
        {
            downManager.getHandlerManager().addHandler(downManager.getIdForUrl(latestVersion.getUrl()), downloadHandler);
        }
    }

    /**
     * 开始下载
     */
    final void startDownload()
    {
        // canStartDownload blocks repeated starts while one is running; only showInstallPrompt and
        // an error event set it back to true.
        if (canStartDownload 
                && latestVersion != null && !TextUtils.isEmpty(latestVersion.getUrl()))
        {
            canStartDownload = false;
            // The target file path, the version model and the URL travel to UpdateService as
            // intent extras.
            File saveFile = ApkUpdateUtil.getApkFile();
            serviceIntent.putExtra("appVersion", latestVersion);
            serviceIntent.putExtra("fileName", saveFile.getAbsolutePath());

            serviceIntent.putExtra("downUrl", latestVersion.getUrl());
            context.startService(serviceIntent);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it uses that thread's looper and may touch views directly.
     */
    private Handler downloadHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // arg1 and arg2 carry the progress and the total; the button stays disabled until
                // one of the other two codes arrives.
                case 2:
                    downloadFinished = false;
                    versionButton.setEnabled(false);
                    int progress = msg.arg1;
                    int total = msg.arg2;
                    updateProgress(progress, total);
                    break;
                // arg1 is passed as both values, so the button reaches 100% and then shows the
                // install label. obj must be the download id as a Long, which the manager maps to
                // the saved file's URI.
                case 8:
                    downloadFinished = true;
                    versionButton.setEnabled(true);
                    int position = msg.arg1;
                    updateProgress(position, position);
                    long mDownloadId = (Long) msg.obj;
                    apkUri = FileDownManager.getInstance().getUriForId(mDownloadId);

                    // Installation waits for the user to confirm; onFailure does nothing, so the
                    // button stays in install mode.
                    PromptDialog.show(context, getString(R.string.app_name), getString(R.string.prompt_install_now), getString(R.string.cancel), getString(R.string.sure), new ICallback<String>()
                    {
                        @Override
                        public void onSuccess(String model, int tag)
                        {
                            ApkUpdateUtil.installApk(context, apkUri);
                        }

                        @Override
                        public void onFailure(int error, String msg, int tag)
                        {
                        }
                    });

                    break;
                // Re-enables the button and shows a failure toast; downloadFinished stays false,
                // so a later click calls startDownload.
                case 16:
                    downloadFinished = false;
                    versionButton.setEnabled(true);
                    ToastUtil.showToast(context, getResources().getString(R.string.prompt_download_failure));
                    break;
            }
        }
    };

    /**
     * 更新下载进度
     */
    private void updateProgress(int progress, int total)
    {
        // Example: progress 512 and total 2048 give 0.25, shown as "25.00%" after the downloading
        // text; when the two values are equal, that text is then replaced by the install label.
        DecimalFormat percentFormat = new DecimalFormat("0.00%");
        versionButton.setText(getResources().getString(R.string.prompt_downloading)
                + percentFormat.format((double) progress / (double) total));
        if (progress == total)
        {
            showInstallPrompt();
        }
    }

    /**
     * 显示点击安装
     */
    private void showInstallPrompt()
    {
        // Also reopens startDownload, so a later download can begin.
        versionButton.setText(getResources().getString(R.string.prompt_click_install));
        canStartDownload = true;
    }

    /**
     * 软件升级提示
     * @param event 下载进度事件
     */
    public void onEventMainThread(ApkUpdateEvent event)
    {
        if (!isFinishing())
        {
            int progress = event.progress;
            int total = event.total;
            boolean downloadSuccess = event.downloadSuccess;

            // An error ends here and lets the download be started again. The checks below run in
            // order and each may overwrite the button text. A progress of 0 resets the text to
            // "downloading" even when a success was reported in the same event.
            if (event.httpException != null)
            {
                versionButton.setText(R.string.about_update);
                downloadFinished = false;
                canStartDownload = true;
                return;
            }

            if (downloadSuccess)
            {
                versionButton.setText(getResources().getString(R.string.prompt_click_install));
                downloadFinished = true;
            }

            if (progress == 0)
            {
                versionButton.setText(getResources().getString(R.string.prompt_downloading));
                downloadFinished = false;
            }
            else if(progress > 0 && progress != total)
            {
                DecimalFormat percentFormat = new DecimalFormat("0.00%");
                // Example: progress 300 of total 1200 shows the downloading text plus "25.00%".
                versionButton.setText(getResources().getString(R.string.prompt_downloading) + percentFormat.format((double) progress / (double) total));
                downloadFinished = false;
            }
            else if (progress > 0 && total > 0 && progress == total)
            {
                // Equal positive values mean the download is complete, so the button offers
                // installation.
                downloadFinished = true;
                versionButton.setText(getResources().getString(R.string.prompt_click_install));
            }
        }
    }
}
