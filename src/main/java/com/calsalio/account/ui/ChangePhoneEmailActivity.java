/*
 * Shows the account passed in the "account" extra and, when Next is tapped, sends the user on to
 * bind a new one. The account text chooses both the title (email or phone) and the bind type
 * handed to BindAccountActivity, so the two always agree.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.utils.StringUtils;

/**
 * 显示已绑定的手机或邮箱，可更换为新的账号
 */
public class ChangePhoneEmailActivity extends AutoFocusBaseActivity {

    private static final String EXTRA_ACCOUNT = "account";
    private String account;

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, ChangePhoneEmailActivity.class);
        // The account goes under EXTRA_ACCOUNT and onCreate reads it back with the same key, so
        // both sides must keep using the constant.
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_change_phone_email);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(StringUtils.isEmail(account) ? R.string.change_email : R.string.change_phone);
        topBar.setUpNavigateMode();
        ((TextView) findViewById(R.id.change_current_account)).setText(account);
        findViewById(R.id.change_account_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_account_next) {
            BindAccountActivity.start(mContext, StringUtils.isEmail(account)
                    ? InputVerycodeActivity.TYPE_EMAIL_BIND : InputVerycodeActivity.TYPE_PHONE_BIND);
            // Finishing here means Back from the bind screen skips this page instead of showing
            // the old account again.
            finish();
        }
    }
}
