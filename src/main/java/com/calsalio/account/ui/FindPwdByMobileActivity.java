/*
 * Lets a user request a password-reset code by mobile number, the phone counterpart of the email
 * screen. onContentChanged binds the layout's views, hides its agreement parts and, depending on a
 * stored preference, shows a link to the email flow. Tapping next runs validateAndSubmit, which
 * checks the number locally and only then calls PasswordApi.getVeriCode. On success the user moves
 * to InputVerycodeActivity with TYPE_PHONE_FIND_PWD; on failure the server's message is shown as a
 * toast.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.api.PasswordApi;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.SharePreferencesUtil;

/**
 * 通过手机找回密码
 */
public class FindPwdByMobileActivity extends AutoFocusBaseActivity {

    public static final String TAG = FindPwdByMobileActivity.class.getSimpleName();

    private CommonTopBar topBar;
    private TextView areaText;
    private ClearEditText accountInput;
    private LinearLayout inputLayout;
    private CheckBox userGuideCheckBox;
    private TextView serverNoticeText;
    private LinearLayout checkBoxLayout;
    private Button nextButton;
    private TextView findByEmailText;

    public static void start(Context context) {
        Intent intent = new Intent(context, FindPwdByMobileActivity.class);
        // CLEAR_TOP clears the activities above an existing instance of this screen in the task
        // instead of stacking another copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_find_activity_findbyphone);
    }

    /**
     * The framework calls this after setContentView in onCreate, so the lookups find the inflated
     * views; initTopBar, initViews and bindListeners depend on these fields being set first.
     */
    @Override
    public void onContentChanged() {
        topBar = findViewById(R.id.common_top_bar);
        areaText = findViewById(R.id.etArea);
        accountInput = findViewById(R.id.etRegisterAccount);
        inputLayout = findViewById(R.id.llRegisterInput);
        userGuideCheckBox = findViewById(R.id.read_user_guide);
        serverNoticeText = findViewById(R.id.tvRegisterServerNoty);
        checkBoxLayout = findViewById(R.id.llRegisterCheckBox);
        nextButton = findViewById(R.id.btn_findbymobile_next);
        findByEmailText = findViewById(R.id.tv_find_email);
        initTopBar();
        initViews();
        bindListeners();
    }

    public void initTopBar() {
        topBar.setTitle(R.string.retrieving_lost_password);
        topBar.setUpNavigateMode();
    }

    public void initViews() {
        // The email link is shown only when the clifeAppType preference is true. INVISIBLE rather
        // than GONE keeps the link's space, so the layout does not shift between the two cases.
        if (!SharePreferencesUtil.getBoolean(this, "clifeAppType")) {
            findByEmailText.setVisibility(View.INVISIBLE);
        } else {
            findByEmailText.setVisibility(View.VISIBLE);
        }
        userGuideCheckBox.setVisibility(View.GONE);
        serverNoticeText.setVisibility(View.GONE);
    }

    private void bindListeners() {
        nextButton.setOnClickListener(this);
        findByEmailText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_findbymobile_next) {
            validateAndSubmit();
        } else if (id == R.id.tv_find_email) {
            FindPwdByEmailActivity.start(mContext);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    private void validateAndSubmit() {
        final String account = accountInput.getText().toString();

        if (TextUtils.isEmpty(account)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_tell_null));
        } else if (!account.matches("^((17[0-9])|(13[0-9])|(15[0-3,5-9])|(18[0-9])|(145)|(147))\\d{8}$")) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_tell_format_wrong));
        } else {
            requestPasswordReset(account);
        }
    }

    /**
     * 请求重置密码
     */
    private void requestPasswordReset(final String account) {
        // The dialog opened here is dismissed in both callbacks before any toast or navigation.
        showDialog();

        PasswordApi.getVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object data, int tag) {
                hideDialog();
                // This screen stays open underneath, so backing out of the code screen returns
                // here.
                InputVerycodeActivity.start(mContext, account, InputVerycodeActivity.TYPE_PHONE_FIND_PWD);
            }

            @Override
            public void onFailure(int code, String error, int tag) {
                hideDialog();
                CommonToast.showShortToast(mContext, error);
            }
        }, account, -1);
    }
}
