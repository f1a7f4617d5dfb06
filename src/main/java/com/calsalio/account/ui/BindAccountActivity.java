package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calsalio.account.api.BindApi;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;

/**
 * 绑定手机(7)或邮箱(8)：输入账号，获取验证码后进入验证码界面
 */
public class BindAccountActivity extends AutoFocusBaseActivity {

    private static final String EXTRA_BIND_TYPE = "bindType";
    private int bindType;
    private EditText accountEdit;

    public static void start(Context context, int bindType) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        intent.putExtra(EXTRA_BIND_TYPE, bindType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_bind_account);
        bindType = getIntent().getIntExtra(EXTRA_BIND_TYPE, InputVerycodeActivity.TYPE_PHONE_BIND);
        boolean phone = bindType == InputVerycodeActivity.TYPE_PHONE_BIND;
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(phone ? R.string.bind_phone : R.string.bind_email);
        topBar.setUpNavigateMode();
        accountEdit = (EditText) findViewById(R.id.bind_account_input);
        accountEdit.setHint(phone ? R.string.bind_phone : R.string.bind_email);
        findViewById(R.id.bind_account_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.bind_account_next) {
            return;
        }
        final String account = accountEdit.getText().toString().trim();
        if (bindType == InputVerycodeActivity.TYPE_PHONE_BIND ? !StringUtils.isMobile(account) : !StringUtils.isEmail(account)) {
            CommonToast.showShortToast(mContext, bindType == InputVerycodeActivity.TYPE_PHONE_BIND
                    ? R.string.common_tell_format_wrong : R.string.common_email_format_wrong);
            return;
        }
        showDialog();
        BindApi.getVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object data, int id) {
                hideDialog();
                InputVerycodeActivity.start(mContext, account, bindType);
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, account, -1);
    }
}
