/*
 * Lets a user start registration with a mobile number. onCreate sets the layout, which triggers
 * onContentChanged to look up views, focus the number field, attach click handlers, set the title
 * and run prefill. Prefill shows or hides the email link based on the "clifeAppType" preference
 * and fills in any number from the intent. Next runs checkInput, which validates the number and
 * the terms checkbox before register requests a verification code through RegisterApi and opens
 * InputVerycodeActivity.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.api.RegisterApi;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;

public class RegByMobileActivity extends AutoFocusBaseActivity {
    /**
     * Its value is this class's simple name; RegByEmailActivtiy reuses the same string for its own
     * extra.
     */
    public static final String EXTRA_KEY = RegByMobileActivity.class.getSimpleName();
    private CommonTopBar topBar;
    /**
     * 手机号
     */
    private ClearEditText phoneEdit;
    private TextView areaText;
    private TextView serverNotyText;
    private LinearLayout inputLayout;
    private LinearLayout checkBoxLayout;
    private CheckBox userGuideCheckBox;
    private Button nextButton;
    private TextView findEmailText;
    private View divider;
    private View divider2;
    private boolean showFindEmail;


    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if this activity is already in the task, the activities
     * above it are closed instead of another copy being stacked on them.
     */
    public static void start(Context context, String preFill) {
        Intent intent = new Intent(context, RegByMobileActivity.class);
        if (!TextUtils.isEmpty(preFill))
            intent.putExtra(EXTRA_KEY, preFill);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_reg_phone);
    }

    @Override
    public void onContentChanged() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        divider = findViewById(R.id.registerDiliver);
        areaText = (TextView) findViewById(R.id.etArea);
        phoneEdit = (ClearEditText) findViewById(R.id.etRegisterAccount);
        inputLayout = (LinearLayout) findViewById(R.id.llRegisterInput);
        divider2 = findViewById(R.id.registerDiliver2);
        userGuideCheckBox = (CheckBox) findViewById(R.id.read_user_guide);
        serverNotyText = (TextView) findViewById(R.id.tvRegisterServerNoty);
        checkBoxLayout = (LinearLayout) findViewById(R.id.llRegisterCheckBox);
        nextButton = (Button) findViewById(R.id.reg_next);
        findEmailText = (TextView) findViewById(R.id.tv_find_email);
        bindClickListeners();
        initTopBar();
        prefill();
    }


    private void bindClickListeners() {
        // Focus is requested before the listeners are bound; setOnClickListener(this) depends on
        // the base activity acting as a click listener, since this class declares no such
        // interface.
        phoneEdit.requestFocus();
        nextButton.setOnClickListener(this);
        findEmailText.setOnClickListener(this);
        serverNotyText.setOnClickListener(this);
    }

    private void initTopBar() {
        topBar.setTitle(getResources().getString(R.string.reg_by_phone));
        topBar.setUpNavigateMode();

    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    public void prefill() {
        showFindEmail = SharePreferencesUtil.getBoolean(this, "clifeAppType");
        // INVISIBLE rather than GONE keeps the link's space in the layout when the preference is
        // false.
        if (!showFindEmail) {
            findEmailText.setVisibility(View.INVISIBLE);
        } else {
            findEmailText.setVisibility(View.VISIBLE);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // A null intent or an empty extra leaves the number field as the layout set it.
            String preFill = intent.getStringExtra(EXTRA_KEY);
            if (!TextUtils.isEmpty(preFill))
                phoneEdit.setText(preFill);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reg_next) {
            checkInput(phoneEdit);

        } else if (id == R.id.tv_find_email) {
            // Starts the email screen without a prefill, finishes this one, and passes 0, 0 to
            // suppress the transition animation so the swap looks in place.
            RegByEmailActivtiy.start(mContext, null);
            finish();
            overridePendingTransition(0, 0);

        } else if (id == R.id.tvRegisterServerNoty) {
            UserInstructionsActivity.start(mContext);

        }
    }

    /**
     * The parameter shadows the phoneEdit field, and onClick passes that same field. Each failing
     * check shows its own toast and returns early, in the order empty, number format via
     * StringUtils.isMobile, then terms checkbox.
     */
    private void checkInput(EditText phoneEdit) {
        final String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_tell_null));
            return;
        } else if (!StringUtils.isMobile(phone)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.common_tell_format_wrong));
            return;
        } else if (!userGuideCheckBox.isChecked()) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.reg_user_rules));
            return;
        }
        register(phone);
    }

    private void register(final String phone) {
        showDialog();
        // showDialog here is matched by hideDialog in both callbacks.
        RegisterApi.getVeriCode(new ICallback() {
                                    @Override
                                    public void onSuccess(Object data, int type) {
                                        hideDialog();
                                        // The server's data is turned into text with
                                        // StringUtils.valueOf and toasted only when non-empty;
                                        // either way the code screen then opens with the number
                                        // and 1.
                                        if(!TextUtils.isEmpty(StringUtils.valueOf(data))){
                                            CommonToast.showShortToast(mContext, StringUtils.valueOf(data));
                                        }
                                        InputVerycodeActivity.start(mContext, phone, 1);
                                    }

                                    @Override
                                    public void onFailure(int type, String error, int code) {
                                        CommonToast.showShortToast(mContext, error);
                                        hideDialog();
                                    }
                                },
                phone, -1);
    }


}
