package com.calsalio.cbeauty.activity.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyScanApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.WeakHandler;
import com.calsalio.cbeauty.common.widget.titlebar.BarConfig;

/**
 * Asks the user to confirm a login for the scanned uuid; after SCAN_TIMEOUT the action turns into
 * scanning again.
 */
public class ScanLoginActivity extends BaseCbueatyActivity {

    /**
     * 300000 ms is five minutes.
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

    /**
     * Shared with the login callback, which posts timeoutTask through it.
     */
    WeakHandler handler4 = new WeakHandler();


    @Override
    protected void onResume() {
        super.onResume();
        // The timer restarts on every resume, so time spent paused does not count toward the five
        // minutes.
        handler4.postDelayed(timeoutTask, SCAN_TIMEOUT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops timeoutTask while paused so it does not change views of a screen that is not
        // showing.
        handler4.removeCallbacks(timeoutTask);
    }

    @Override
    protected void setTitleBarLogo() {

        mTitleBar.clearLeftView();

        TextView backbtn = BarConfig.createTextView(this, getString(R.string.close));
        backbtn.setTextColor(getResources().getColorStateList(R.color.close_text_selector));
        backbtn.setOnClickListener(new ScanLoginActivity$2(this));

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
        actionView.setOnClickListener(new ScanLoginActivity$3(this));

        cancelView.setOnClickListener(new ScanLoginActivity$4(this));
    }

    @Override
    protected void initListener() {
        // Read here, after the views exist, and used later by loginScan; it may be null if the
        // extra is missing.
        uuid = getIntent().getStringExtra(UUID_KEY);
    }

    /**
     * Called from the action button only while it reads the login text and the user is signed in.
     */
    final void loginScan() {
        showLoadingWithMessage(getString(R.string.prompt_logining));

        CBeautyScanApi.scanLogin(new ScanLoginActivity$5(this), uuid);
    }

    Runnable timeoutTask = new ScanLoginActivity$1(this);
}
