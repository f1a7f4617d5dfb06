/*
 * Settings screen: each row is routed through onClick by view id, opening account, about, FAQ,
 * feedback and share pages, or asking for confirmation before destructive work. The three
 * confirmations (delete downloads, clear cache, log out) use PromptDialog with a callback in which
 * only the success branch does any work. Disk and database work runs on plain background threads,
 * which post back with runOnUiThread to update text or hide the loading view. The size in
 * cacheSizeText is measured from the course download folder, so it is re-measured after downloads
 * are deleted but not after the web cache is cleared.
 */
package com.calsalio.cbeauty.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.AccountSafeActivity;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.ShareReceiveActivity;
import com.calsalio.cbeauty.activity.UsersBrowseActivity;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.common.util.FileUtils;
import com.calsalio.cbeauty.constant.AppConstant;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.manager.DataCleanManager;
import com.calsalio.cbeauty.widget.PromptDialog;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.downloader.DownloadService;
import com.calsalio.common.downloader.download.DownloadInfo;
import com.calsalio.share.model.CommonShareWebpage;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;

/**
 * 设置界面
 */
public class SetingActivity extends BaseCbueatyActivity {
    private RelativeLayout clearCacheLayout;//清除缓存
    private RelativeLayout deleteDownloadLayout;//删除下载
    private RelativeLayout accountSafeLayout;//账号安全
    private RelativeLayout aboutLayout;//关于
    private RelativeLayout questionLayout;//常见问题
    private RelativeLayout suggestionLayout;//意见反馈
    private RelativeLayout recommendLayout;//推荐给朋友
    /**
     * Wraps the logout button; hidden when no user is logged in.
     */
    private LinearLayout logoutLayout;
    private TextView logoutText;
    /**
     * Shows the formatted size of the course download folder, filled in from a background thread.
     */
    TextView cacheSizeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting);
        addStatusBarPadding(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        accountSafeLayout = (RelativeLayout) findViewById(R.id.rl_set_acount_safe);
        clearCacheLayout = findView(R.id.rl_set_clear);
        deleteDownloadLayout = findView(R.id.rl_set_del);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_set_about);
        questionLayout = (RelativeLayout) findViewById(R.id.rl_set_question);
        suggestionLayout = (RelativeLayout) findViewById(R.id.rl_set_suggestion);
        recommendLayout = (RelativeLayout) findViewById(R.id.rl_set_recomment);
        logoutLayout = (LinearLayout) findViewById(R.id.ll_cb_loginout);
        logoutText = (TextView) findViewById(R.id.tv_cb_loginoff);
        cacheSizeText = (TextView) findViewById(R.id.size_del);
    }

    @Override
    protected void initListener() {
        clearCacheLayout.setOnClickListener(this);
        deleteDownloadLayout.setOnClickListener(this);
        accountSafeLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
        suggestionLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        // The listener sits on the logout text rather than its layout, so onClick matches the text
        // view's id.
        logoutText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleBar2.setTitleStyle(17, 17);
        titleBar2.setTitleText(getString(R.string.settings));
        // Hides logout for guests, then starts an asynchronous size measurement whose result
        // arrives later.
        updateLogoutVisibility();
        calculateCacheSize();
    }

    /**
     * Only hides the logout row; nothing here shows it again if a user logs in while this screen
     * is alive.
     */
    private void updateLogoutVisibility() {
        if (!LoginManager.isLoggedIn()) {
            logoutLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only views given this listener in initListener arrive here; any other id falls through
        // the switch with no action.
        switch (v.getId()) {
            case R.id.rl_set_acount_safe:
                // Guests are sent to the login page instead of account safety.
                if (LoginManager.isLoggedIn()) {
                    AccountSafeActivity.start(context);
                } else {
                    LoginActivity.start(context);
                }
                break;
            case R.id.rl_set_about:
                AppTools.startActivity(activity, CBeautyAboutActivity.class);
                break;
            case R.id.rl_set_question:
                // The FAQ address appends its path directly after URL.cmsHost with no separator
                // added, so any slash between them must come from cmsHost.
                UsersBrowseActivity.launchWithTitle(activity, UsersBrowseActivity.class, getString(R.string.cb_set_question),
                        "http://" + URL.cmsHost + "mobile/app/faq/questions-beauty.html");
                break;
            case R.id.rl_set_suggestion:
                Intent intent = new Intent(context, CbueatySuggestionActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_set_recomment:
                // The share card uses the app name as its title and links to the download page and
                // logo under the same host.
                CommonShareWebpage shareWebpage = new CommonShareWebpage();
                shareWebpage.setTitle(getString(R.string.app_name));
                shareWebpage.setDescription(getString(R.string.share_set_content));
                shareWebpage.setWebpageUrl("http://" + URL.cmsHost + "mobile/app/beauty-download/index.html");
                shareWebpage.setImgUrl("http://" + URL.cmsHost + "mobile/app/beauty-download/logo.png");
                ShareReceiveActivity.start(activity, shareWebpage, 4);

                break;
            case R.id.rl_set_del:
                // Confirmation comes first: only onSuccess starts clearDownloadData, and cancel or
                // failure does nothing.
                PromptDialog.show(context, null, getString(R.string.cb_set_del_msg), getString(R.string.cancel), getString(R.string.basic_action_1 ),
                        new ICallback() {
                            @Override
                            public void onSuccess(Object object, int code) {
                                onDeleteConfirmed((String) object, code);
                            }

                            public void onDeleteConfirmed(String text, int code) {
                                clearDownloadData();
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg, int code) {
                            }
                        });
                break;
            case R.id.rl_set_clear:
                // Same confirm-then-act pattern, but the confirmed action clears web view data and
                // the app cache instead of downloads.
                PromptDialog.show(context, null, getString(R.string.cb_set_clear_msg), getString(R.string.cancel), getString(R.string.basic_action_1 ),
                        new ICallback() {
                            @Override
                            public void onSuccess(Object object, int code) {
                                onCacheClearConfirmed((String) object, code);
                            }

                            public void onCacheClearConfirmed(String text, int code) {
                                clearWebCache();
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg, int code) {
                            }
                        });
                break;
            case R.id.tv_cb_loginoff:
                // Once confirmed, the session is ended and the screen closes. The text passed back
                // by the dialog is not used.
                PromptDialog.show(context, getString(R.string.logout), getString(R.string.set_sure2LoginoutTip), getString(R.string.cancel), getString(R.string.sure),
                        new ICallback() {
                            @Override
                            public void onSuccess(Object object, int code) {
                                onLogoutConfirmed((String) object, code);
                            }

                            public void onLogoutConfirmed(String text, int code) {
                                LoginManager.logout();
                                finish();
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg, int code) {
                            }
                        });
                break;
        }
    }

    /**
     * Measures and formats the download folder size off the main thread, then posts the text back,
     * because views may only be changed on the main thread. If measuring throws, the exception is
     * printed and the old text stays.
     */
    final void calculateCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String cacheSize = DataCleanManager.formatSize(DataCleanManager.getFolderSize(new File(AppConstant.courseDownloadPath)));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cacheSizeText.setText(cacheSize);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    final void clearDownloadData() {
        // The loading view is shown on the main thread before the worker starts. It is hidden only
        // after every deletion step below has finished.
        showLoadingWithMessage(getString(R.string.delete_course_download));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Empties the download manager's in-memory list before its database table and
                // files are removed.
                DownloadService.getDownloadManager(activity).getDownloadInfoList().clear();
                DbUtils dbUtils = DbUtils.create(activity);
                // If dropping the table throws, dropDb is skipped, but the download folder is
                // still deleted below.
                try {
                    dbUtils.dropTable(DownloadInfo.class);
                    dbUtils.dropDb();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                FileUtils.deleteDirectory(AppConstant.courseDownloadPath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-measuring starts another worker thread, so the new size can appear
                        // shortly after the loading view hides.
                        calculateCacheSize();
                        hideLoading();
                    }
                });
            }
        }).start();
    }

    final void clearWebCache() {
        showLoadingWithMessage(getString(R.string.delete_cache_file));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deletes the two web view database files by name and then the app cache.
                // cacheSizeText is not re-measured here, since it tracks only the download folder.
                MyApplication.getInstance().deleteDatabase("webview.db");
                MyApplication.getInstance().deleteDatabase("webviewCache.db");
                MyApplication.clearCache();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        }).start();
    }
}
