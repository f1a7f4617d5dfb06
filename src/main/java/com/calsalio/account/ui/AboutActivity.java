/*
 * Shows the about screen and drives self-update. An async version check fills the version button.
 * A tap either starts UpdateService to download the APK or opens a downloaded APK for
 * installation, and download progress comes back as ApkUpdateEvent posts. The flags hasNewVersion,
 * canDownload and installReady are shared by the version listener, onResume, the click handler and
 * the event handler, and decide what a tap does.
 */
package com.calsalio.account.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.event.ApkUpdateEvent;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.utils.ApkUtils;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.version.manager.AppVersionManager;
import com.calsalio.version.manager.UpdateService;
import com.calsalio.version.model.AppVersionModel;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = AboutActivity.class.getSimpleName();
    CommonTopBar topBar;
    Button softIntroButton;
    Button versionButton;
    TextView versionInfoView;
    AppVersionModel versionModel;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;
    private AppVersionManager versionManager;
    private Intent updateIntent;
    private Uri apkUri;
    /**
     * When true, a tap on the version button installs instead of downloading.
     */
    private boolean installReady = false;
    /**
     * Guards startDownload so one tap starts one service run; set again by a new version result or
     * a download error.
     */
    boolean canDownload = true;
    /**
     * False until the async check reports; onResume relies on it.
     */
    boolean hasNewVersion = false;
    /**
     * Invoked when checkUpdate finishes. Flags and versionModel are updated even when the activity
     * is finishing, but the UI is not touched then.
     */
    private AppVersionManager.OnAppVersionListenr versionListener = new AppVersionManager.OnAppVersionListenr() {
        @Override
        public void onNewVersion(AppVersionModel version) {
            hasNewVersion = true;
            canDownload = true;
            LogUtils.info("hasNewVersion============");
            versionModel = version;
            if (!isFinishing()) {
                onVersionChecked(version);
            }

        }

        @Override
        public void onError(int statusCode, String msg) {
            // Only hasNewVersion changes on error, so the button keeps whatever state onResume
            // gave it.
            hasNewVersion = false;
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity_about);
        // Needed for onEventMainThread to receive download progress; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        // Must come first: checkVersion needs versionManager, and startDownload needs
        // updateIntent.
        initManagers();
        initViews();
        checkVersion();
    }


    private void initViews() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        softIntroButton = (Button) findViewById(R.id.about_soft_intr);
        versionButton = (Button) findViewById(R.id.about_soft_version);
        versionInfoView = (TextView) findViewById(R.id.tvVersionInfo);
        setupTopBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored downloadOver flag switches to install mode. Otherwise, while no newer version
        // is known, the button shows the current versionName and is made unclickable. On first
        // start this runs before the async check returns, and onVersionChecked later makes the
        // button clickable again.
        boolean isDownloaded = SharePreferencesUtil.getBoolean(mContext, "downloadOver");
        if (isDownloaded) {
            installReady = true;
            updateButtonState();
        } else {
            if (!hasNewVersion) {
                String version = versionManager.versionName;
                versionButton.setText(version);
                versionInfoView.setText(getString(R.string.about_beta_version));
                versionButton.setClickable(false);
                canDownload = false;
                installReady = false;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running for an instance that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void checkVersion() {
        versionManager.checkUpdate(versionListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_soft_intr) {
            WebViewActivity.startWithTitleResource(mContext, R.string.set_about_clife, WebViewActivity.ABOUT_URL);
        } else if (id == R.id.about_soft_version) {
            if (installReady) {
                // Builds the file URI from the stored path on the first tap if onVersionChecked
                // has not set it.
                if (apkUri == null) {
                    apkUri = Uri.parse("file:///" + SharePreferencesUtil.getString(mContext, "apkUri"));
                }
                installApk(apkUri);
            } else {
                startDownload();
            }
        }
    }

    private void installApk(Uri apkUri) {
        if (apkUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // This MIME type routes the view intent to the system package installer.
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }
    }

    private void startDownload() {

        // Needs a known version with a non-empty URL. canDownload is cleared so repeated taps
        // start no second run until an error event or a new check sets it again.
        if (canDownload && versionModel != null && !TextUtils.isEmpty(versionModel.getUrl())) {
            canDownload = false;
            File downloadFile = ApkUtils.getApkFile(mContext);
            // The version model, the target file path from ApkUtils and the download URL are
            // passed to UpdateService as extras.
            updateIntent.putExtra("appVersion", versionModel);
            updateIntent.putExtra("fileName", downloadFile.getAbsolutePath());
            updateIntent.putExtra("downUrl", versionModel.getUrl());
            mContext.startService(updateIntent);
        }
    }


    @Override
    public void setupTopBar() {
        topBar.setTitle(R.string.set_about_clife);
        topBar.setUpNavigateMode();
    }

    @Override
    public void initManagers() {
        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(mContext);
        versionManager = AppVersionManager.getInstance(this);
        updateIntent = new Intent(mContext, UpdateService.class);


    }


    private void updateButtonState() {

        // Reached only from onResume when downloadOver is set. With a newer version known it keeps
        // install mode; otherwise it shows the current version and turns off both download and
        // install.
        if (hasNewVersion) {
            versionButton.setText(getResources().getString(R.string.prompt_click_install));
            canDownload = true;
            installReady = true;
        } else {
            String version = versionManager.versionName;
            versionButton.setText(version);
            versionInfoView.setText(getString(R.string.about_beta_version));
            versionButton.setClickable(false);
            canDownload = false;
            installReady = false;
        }
    }


    public void onVersionChecked(Object result) {
        AppVersionModel version = (AppVersionModel) result;

        // A stored appVersion equal to the main version as an integer means the update is treated
        // as already downloaded. For example, stored 12 with main version "12" gives install mode,
        // while "13" gives the update prompt.
        if (SharePreferencesUtil.getInt(mContext, "appVersion") == Integer.valueOf(version.getMainVersion())) {
            versionButton.setBackgroundResource(R.drawable.btn_red_checked);
            versionButton.setText(R.string.prompt_click_install);
            versionButton.setTextColor(Color.WHITE);
            installReady = true;
            versionButton.setClickable(true);
            versionInfoView.setVisibility(View.GONE);
            apkUri = Uri.parse("file:///" + SharePreferencesUtil.getString(mContext, "apkUri"));
        } else {
            versionButton.setBackgroundResource(R.drawable.btn_red_checked);
            versionButton.setText(R.string.about_update);
            versionButton.setTextColor(Color.WHITE);
            // The message is the external version placed between two string resources.
            versionInfoView.setText(getString(R.string.about_have_new_version1) + version.getExternalVersion() + getString(R.string.about_have_new_version2));
            versionButton.setClickable(true);
        }
    }

    public void onEventMainThread(ApkUpdateEvent updateEvent) {
        if (!isFinishing()) {
            int currentProgress = updateEvent.progress;
            int maxProgress = updateEvent.total;
            boolean done = updateEvent.downloadSuccess;
            HttpException httpException = updateEvent.httpException;
            String errorStr = updateEvent.msg;
            // An HTTP error ends handling: the button shows update again and download is
            // re-enabled for a retry.
            if (httpException != null) {
                versionButton.setText(R.string.about_update);
                installReady = false;
                canDownload = true;
                return;
            }
            // The progress checks below still run afterwards and can override this. For example,
            // done with progress 0 shows the downloading text and clears installReady.
            if (done) {
                versionButton.setText(getResources().getString(R.string.prompt_click_install));
                installReady = true;
            }
            if (currentProgress == 0) {
                versionButton.setText(getResources().getString(R.string.prompt_downloading));
                installReady = false;
            } else if (currentProgress > 0 && currentProgress != maxProgress) {
                DecimalFormat df = new DecimalFormat("0.00%");
                // Appends a percentage to the downloading label: 512 of 2048 gives 0.25, shown as
                // "25.00%".
                versionButton.setText(getResources().getString(R.string.prompt_downloading) + df.format(currentProgress * 1.0d / maxProgress));
                installReady = false;
            } else if (currentProgress > 0 && maxProgress > 0 && currentProgress == maxProgress) {
                installReady = true;
                versionButton.setText(getResources().getString(R.string.prompt_click_install));
            }

        }
    }

}
