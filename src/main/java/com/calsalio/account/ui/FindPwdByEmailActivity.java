/*
 * Lets a user request a password-reset code by email address. onContentChanged binds the views of
 * a layout shared with email registration, hides its agreement parts and turns the bottom link
 * into a switch to the phone flow. Tapping next runs validateAndSubmit, which checks the address
 * locally and only then calls PasswordApi.getVeriCode. On success the user moves to
 * InputVerycodeActivity with TYPE_EMAIL_FIND_PWD; on failure the server's message is shown as a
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

/**
 * 通过邮箱找回密码
 */
public class FindPwdByEmailActivity extends AutoFocusBaseActivity {

    public static final String TAG = FindPwdByEmailActivity.class.getSimpleName();

    private CommonTopBar topBar;
    private TextView areaText;
    private ClearEditText accountInput;
    private LinearLayout inputLayout;
    private CheckBox userGuideCheckBox;
    private TextView serverNoticeText;
    private LinearLayout checkBoxLayout;
    private Button nextButton;
    private TextView findByPhoneText;

    public static void start(Context context) {
        Intent intent = new Intent(context, FindPwdByEmailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_reg_email);
    }

    /**
     * The framework calls this after setContentView in onCreate installs the layout, so every
     * findViewById here sees the inflated views; the init calls must come after the lookups
     * because they use these fields.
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
        findByPhoneText = findViewById(R.id.tv_find_email);

        initTopBar();
        initViews();
        bindListeners();
    }


    private void bindListeners() {
        findByPhoneText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    public void initTopBar() {
        topBar.setTitle(R.string.retrieving_lost_password);
        topBar.setUpNavigateMode();
    }

    public void initViews() {
        // The layout is shared with email registration, so its user-guide checkbox and service
        // notice are hidden for password recovery.
        userGuideCheckBox.setVisibility(View.GONE);
        serverNoticeText.setVisibility(View.GONE);
        findByPhoneText.setText(R.string.find_phone);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // initViews relabels the tv_find_email view to find_phone, so this branch switches to the
        // phone flow. Finishing this screen and passing 0,0 to overridePendingTransition swaps the
        // two screens without an animation.
        if (id == R.id.tv_find_email) {
            FindPwdByMobileActivity.start(mContext);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.btn_findbymobile_next) {
            validateAndSubmit();
        }
    }

    private void validateAndSubmit() {
        final String account = accountInput.getText().toString();

        if (TextUtils.isEmpty(account)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.email_can_not_be_empty));
        } else if (!account.matches("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$")) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_email_format_wrong));
        } else {
            requestPasswordReset(account);
        }
    }

    /**
     * 请求重置密码
     */
    private void requestPasswordReset(final String account) {
        // The progress dialog opened here is closed in both callbacks, so every finished request
        // dismisses it.
        showDialog();

        PasswordApi.getVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object data, int tag) {
                hideDialog();
                // This screen is not finished, so backing out of the code screen returns here with
                // the address still filled in.
                InputVerycodeActivity.start(mContext, account, InputVerycodeActivity.TYPE_EMAIL_FIND_PWD);
            }

            @Override
            public void onFailure(int code, String error, int tag) {
                hideDialog();
                CommonToast.showShortToast(mContext, error);
            }
        }, account, -1);
    }
}
