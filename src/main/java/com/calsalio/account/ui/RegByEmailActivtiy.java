/*
 * Lets a user start registration with an email address. onCreate sets the layout, which triggers
 * onContentChanged to look up the views, attach click handlers, set the title and prefill the
 * address from the launching intent. Tapping next runs submit, which checks the address and the
 * terms checkbox before register asks RegisterApi for a verification code and then opens
 * InputVerycodeActivity. A link swaps to RegByMobileActivity with no animation.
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

import com.calsalio.account.api.RegisterApi;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 邮箱注册
 * RegByEmailActivtiy
 *
 */
public class RegByEmailActivtiy extends AutoFocusBaseActivity implements View.OnClickListener {
    /**
     * The key string is RegByMobileActivity's simple name, so this screen and RegByMobileActivity
     * store and read their prefill extra under the same key.
     */
    public static final String EXTRA_KEY = RegByMobileActivity.class.getSimpleName();
    private CommonTopBar topBar;
    /** 邮箱 */
    private ClearEditText emailEdit;
    private TextView areaText;
    private TextView serverNotyText;
    private LinearLayout inputLayout;
    private LinearLayout checkBoxLayout;
    private CheckBox userGuideCheckBox;
    private Button nextButton;
    private TextView findEmailText;


    /**
     * An empty or null preFill adds no extra, and prefill then leaves the field untouched.
     */
    public static void start(Context context, String preFill) {
        Intent intent = new Intent(context, RegByEmailActivtiy.class);
        if (!TextUtils.isEmpty(preFill))
            intent.putExtra(EXTRA_KEY, preFill);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_reg_email);
    }

    /**
     * Android calls this after setContentView in onCreate, so the views exist here; the lookups
     * must stay ahead of bindClickListeners, initTopBar and prefill, which use the fields.
     */
    @Override
    public void onContentChanged() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        areaText = (TextView) findViewById(R.id.etArea);
        emailEdit = (ClearEditText) findViewById(R.id.etRegisterAccount);
        inputLayout = (LinearLayout) findViewById(R.id.llRegisterInput);
        userGuideCheckBox = (CheckBox) findViewById(R.id.read_user_guide);
        serverNotyText = (TextView) findViewById(R.id.tvRegisterServerNoty);
        checkBoxLayout = (LinearLayout) findViewById(R.id.llRegisterCheckBox);
        nextButton = (Button) findViewById(R.id.btn_findbymobile_next);
        findEmailText = (TextView) findViewById(R.id.tv_find_email);
        bindClickListeners();
        initTopBar();
        prefill();
    }


    private void bindClickListeners() {
        findEmailText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        serverNotyText.setOnClickListener(this);
    }

    private void initTopBar() {
        topBar.setTitle(getResources().getString(R.string.reg_by_email));
        topBar.setUpNavigateMode();
    }

    public void prefill() {
        Intent intent = getIntent();
        if (intent != null) {
            String preFill = intent.getStringExtra(EXTRA_KEY);
            if (!TextUtils.isEmpty(preFill))
                emailEdit.setText(preFill);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Finishing this screen and passing 0, 0 to overridePendingTransition makes the switch to
        // mobile registration happen with no transition animation.
        if (id == R.id.tv_find_email) {
            RegByMobileActivity.start(mContext, null);
            finish();
            overridePendingTransition(0, 0);

        } else if (id == R.id.btn_findbymobile_next) {
            submit();

        } else if (id == R.id.tvRegisterServerNoty) {
            UserInstructionsActivity.start(mContext);

        }
    }

    private void submit() {
        final String email = emailEdit.getText().toString();

        String reg = "^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(email);
        // Checks run in the order empty, format, then terms checkbox; the first failure shows its
        // toast and stops, so register runs only when all three pass.
        if (TextUtils.isEmpty(email)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.email_can_not_be_empty));
        } else if (!matcher.matches()) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_email_format_wrong));
        } else if (!userGuideCheckBox.isChecked()) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.reg_user_rules));

        } else {
            register(email);
        }


    }

    private void register(final String email) {
        // The progress dialog shown here is hidden in both onSuccess and onFailure, so every
        // callback path closes it.
        showDialog();
        RegisterApi.getVeriCode(new ICallback() {
                                    @Override
                                    public void onSuccess(Object data, int type) {
                                        hideDialog();
                                        // A non-empty message from the server is toasted, yet the
                                        // next screen opens whether or not a message came back.
                                        if (data != null) {
                                            String msg = (String) data;
                                            if (!TextUtils.isEmpty(msg)) {
                                                CommonToast.showShortToast(mContext, msg);
                                            }
                                        }
                                        // Passes the typed address and 2, where the mobile screen
                                        // passes 1.
                                        InputVerycodeActivity.start(mContext, email, 2);
                                    }

                                    @Override
                                    public void onFailure(int type, String error, int code) {
                                        hideDialog();
                                        CommonToast.showShortToast(mContext, error);
                                    }
                                },

                email, -1);

    }

}
