/*
 * Lets the user change the login password. onClick checks the new password locally, shows a
 * progress dialog and calls PasswordApi.updatePassword. The callback then hides the dialog and
 * either closes the screen with a success toast or shows the message it was given.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calsalio.account.api.PasswordApi;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;

/**
 * 修改登录密码：输入原密码和6-20位数字或字母的新密码
 */
public class ChangePwdActivity extends AutoFocusBaseActivity {

    private EditText oldEdit;
    private EditText newEdit;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangePwdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_change_pwd);
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.change_pwd);
        topBar.setUpNavigateMode();
        oldEdit = (EditText) findViewById(R.id.change_pwd_old);
        newEdit = (EditText) findViewById(R.id.change_pwd_new);
        findViewById(R.id.change_pwd_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.change_pwd_submit) {
            return;
        }
        String newPwd = newEdit.getText().toString();
        // matches() must cover the whole string, so "abc123" passes while "abc12" (five
        // characters) and "abc_123" (underscore) fail. Only the new password is checked; the old
        // one is sent as typed.
        if (!newPwd.matches("[a-zA-Z0-9]{6,20}")) {
            CommonToast.showShortToast(mContext, R.string.password_format_error);
            return;
        }
        // The dialog is shown before the request and both callback branches hide it, so it is
        // cleared on every outcome.
        showDialog();
        PasswordApi.updatePassword(new ICallback() {
            @Override
            public void onSuccess(Object data, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, R.string.password_reset_success);
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                // The text comes from the failure callback, so this screen does not decide the
                // wording of errors.
                CommonToast.showShortToast(mContext, msg);
            }
        }, oldEdit.getText().toString(), newPwd, -1);
    }
}
