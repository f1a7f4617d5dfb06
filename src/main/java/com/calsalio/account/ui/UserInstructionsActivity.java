/*
 * Shows a static instructions screen. onCreate inflates the layout, finds the top bar and text
 * view, then turns on navigation mode and sets the fixed title.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.resource.widget.CommonTopBar;

/**
 * 使用说明
 */
public class UserInstructionsActivity extends BaseActivityWithProxyAndEventBus {

    public static final String TAG = UserInstructionsActivity.class.getSimpleName();

    private CommonTopBar topBar;
    private TextView contentView;

    public static void start(Context context) {
         Intent intent = new Intent(context, UserInstructionsActivity.class);
        context.startActivity(intent);
    }


    /**
     * 初始化View
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_instructions_user);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        contentView = (TextView) findViewById(R.id.tv_instructions);
        // setupTopBar dereferences topBar, so it must follow the findViewById calls.
        setupTopBar();
    }

    /**
     * 初始化topbar
     */
    public void setupTopBar() {
        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.instuctions_title);
    }
}
