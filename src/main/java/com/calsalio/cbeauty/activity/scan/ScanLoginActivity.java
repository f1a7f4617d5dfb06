/*
 * Confirms a login started by a scanned code, using the uuid passed in through start. The action
 * label doubles as state. While it reads the login string, a tap checks the network and the
 * account session, then calls CBeautyScanApi.scanLogin; any other label sends the user back to
 * ScanCodeActivity. Two things switch the label to the scan-again text and reveal the hint, so
 * that the next tap rescans: a timer that runs only while the screen is resumed, and a failed
 * login. Success shows a toast and closes the screen.
 */
package com.calsalio.cbeauty.activity.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyScanApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.AppUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.util.WeakHandler;
import com.calsalio.cbeauty.common.widget.titlebar.BarConfig;
import com.calsalio.common.callback.ICallback;

public class ScanLoginActivity extends BaseCbueatyActivity {

    /**
     * Five minutes in milliseconds (300000 / 1000 / 60 = 5).
     */
    private static final int SCAN_TIMEOUT = 300000;
    private static final String UUID_KEY = "uuid";
    TextView hintView;
    TextView actionView;
    private TextView cancelView;
    private String uuid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);
        addStatusBarPadding(false);
    }

    public static void start(Context ctx, String uuid) {
        Intent intent = new Intent(ctx, ScanLoginActivity.class);
        intent.putExtra(UUID_KEY, uuid);
        ctx.startActivity(intent);
    }

    WeakHandler handler4 = new WeakHandler();


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts a fresh full-length delay and onPause removes it, so the countdown
        // restarts instead of continuing. For example, leaving after four minutes and coming back
        // allows another five.
        handler4.postDelayed(timeoutTask, SCAN_TIMEOUT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler4.removeCallbacks(timeoutTask);
    }

    @Override
    protected void setTitleBarLogo() {

        // The default left view is removed so the close text is the only item on the left of the
        // title bar.
        mTitleBar.clearLeftView();

        TextView backbtn = BarConfig.createTextView(this, getString(R.string.close));
        backbtn.setTextColor(getResources().getColorStateList(R.color.close_text_selector));
        backbtn.setOnClickListener(new CloseClickListener(this));

        mTitleBar.addLeftView(backbtn);
    }

    @Override
    protected void initView() {
        mTitleBar.setTitleText("");
        mTitleBar.setTitleBarBackgroundColor(Color.WHITE);
        hintView = (TextView) findViewById(R.id.scan_msg_again);
        actionView = (TextView) findViewById(R.id.scan_login);
        cancelView = (TextView) findViewById(R.id.scan_cancle_logon);
    }

    @Override
    protected void initData() {
        actionView.setOnClickListener(new ActionClickListener(this));

        cancelView.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void initListener() {
        // loginScan sends this value unchanged, so it must be read before the action is tapped.
        uuid = getIntent().getStringExtra(UUID_KEY);
    }

    final void loginScan() {
        showLoadingWithMessage(getString(R.string.prompt_logining));

        CBeautyScanApi.scanLogin(new LoginScanCallback(this), uuid);
    }

    Runnable timeoutTask = new TimeoutTask(this);

    static class TimeoutTask implements Runnable {
        final ScanLoginActivity activity;

        TimeoutTask(ScanLoginActivity scanloginactivity) {
            activity = scanloginactivity;
        }

        @Override
        public void run() {
            // Nothing in this class reverts these two changes, so once the timer has fired the
            // screen stays in the rescan state.
            activity.hintView.setVisibility(View.VISIBLE);
            activity.actionView.setText(activity.getString(R.string.scan_again));
        }
    }

    /**
     * Close button in the title bar and cancel link: both only finish the screen, without telling
     * the server.
     */
    static class CloseClickListener implements View.OnClickListener {
        final ScanLoginActivity activity;

        CloseClickListener(ScanLoginActivity scanloginactivity) {
            activity = scanloginactivity;
        }

        @Override
        public void onClick(View view) {
            activity.finish();
        }
    }

    static class ActionClickListener implements View.OnClickListener {
        final ScanLoginActivity activity;

        ActionClickListener(ScanLoginActivity scanloginactivity) {
            activity = scanloginactivity;
        }

        @Override
        public void onClick(View view) {
            // Compares against the current locale's login string. The label is changed in this
            // class only by TimeoutTask, which sets the scan-again text, so any other label leads
            // to the rescan branch.
            if (activity.actionView.getText().toString().equals(activity.getString(R.string.login))) {
                if (AppUtil.isNetworkAvailable((Context) activity.mActivity)) {
                    if (LoginManager.isLoggedIn()) {
                        activity.loginScan();
                    } else {
                        // A user without a session is sent to the login screen with no scan
                        // attempt, and has to tap again afterwards.
                        LoginActivity.start((Context) activity.mActivity);
                    }
                } else {
                    ToastUtil.showMessage(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.cb_network_err));
                }
            } else {
                activity.openActivity(ScanCodeActivity.class, true);
            }
        }
    }

    static class LoginScanCallback implements ICallback {
        final ScanLoginActivity activity;

        LoginScanCallback(ScanLoginActivity scanloginactivity) {
            activity = scanloginactivity;
        }

        @Override
        public void onFailure(int i, String s, int j) {
            activity.hideLoading();
            // Running the timeout task at once switches the label to scan-again, so this button
            // does not retry a failed attempt with the same uuid.
            activity.handler4.post(activity.timeoutTask);
            ToastUtil.showMessage(activity.mActivity, activity.getString(R.string.prompt_login_failure));
        }

        public void onLoginSuccess(String s, int i) {
            activity.hideLoading();
            ToastUtil.showMessage(activity.mActivity, activity.getString(R.string.login_success));
            activity.finish();
        }

        @Override
        public void onSuccess(Object obj, int i) {
            onLoginSuccess((String) obj, i);
        }
    }
}
