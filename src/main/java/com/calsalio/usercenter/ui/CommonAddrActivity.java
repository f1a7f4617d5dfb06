/*
 * Lets the logged-in user edit a free-text address and save it through UserManager.saveUser, with
 * this activity as the callback. The text is prefilled from the intent extra keyed by TAG and
 * capped at 50 trimmed characters. setContentView fires onContentChanged, which binds the view
 * fields, so initTitleBar and initParams can use them. A TextWatcher keeps a live
 * remaining-character count and rolls back any edit past the cap. A successful save posts
 * UserInfoEvent, hides the progress dialog and closes the screen. A failed save shows the error
 * message it returns.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

/**
 * 功能描述：地址<br>
 */
public class CommonAddrActivity extends AutoFocusBaseActivity implements ICallback {

    /**
     * Doubles as the intent extra key that carries the starting address.
     */
    public static final String TAG = CommonAddrActivity.class.getSimpleName();
    CommonTopBar mCommonTopBar;
    EditText mViewAddr;
    TextView mViewCount;

    private String mAddr;
    private Intent mIntent;
    private UserModel mUserModel;
    private UserManager mUserManager;//用户管理类


    /**
     * The cap counts trimmed text, so leading and trailing spaces are free.
     */
    private static final int TEXT_MAX_LENGTH = 50;
    private TextWatcher mTextWatcher = new TextWatcher() {
        // Holds the full text captured just before each change; it is the last accepted value that
        // an over-long edit is rolled back to.
        String temp = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // If the trimmed length reaches 51, a toast is shown, temp is restored and the cursor
            // moves to the trimmed length. The setText call re-enters this watcher, and the
            // shorter restored text then updates the count.
            int length = mViewAddr.getText().toString().trim().length();
            if (length > TEXT_MAX_LENGTH) {
                CommonToast.showShortToast(mContext, R.string.userinfo_addr_toolong);
                mViewAddr.setText(temp);
                mViewAddr.setSelection(mViewAddr.getText().toString().trim().length());
            } else if (length <= TEXT_MAX_LENGTH) {
                // Shows the characters left; for example, 12 trimmed characters show "38".
                mViewCount.setText("" + (TEXT_MAX_LENGTH - length));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The caller passes the current address, which initParams shows as the starting text.
     */
    public static void startCommonAddrActivity(Context context, String uri) {
        Intent intent = new Intent(context, CommonAddrActivity.class);
        intent.putExtra(TAG, uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, which fills the view fields; the two init
        // calls below depend on that.
        setContentView(R.layout.account_activity_addr);
        initTitleBar();
        initParams();
        bindView();
    }

    @Override
    public void onContentChanged() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mViewAddr = (EditText) findViewById(R.id.addr_set);
        mViewCount = (TextView) findViewById(R.id.set_tv_count);
    }

    private void bindView() {
        mViewAddr.addTextChangedListener(mTextWatcher);
        // Consumes editor actions that arrive with an Enter key event. Actions without a key event
        // return false and get default handling.
        mViewAddr.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only a view with id right_text starts a save.
        if (v.getId() == R.id.right_text) {
            setAddr();
        }
    }

    private void setAddr() {
        // The emptiness check uses untrimmed text, so a whitespace-only address passes and is
        // saved as typed.
        String desp = mViewAddr.getText().toString();
        if (TextUtils.isEmpty(desp)) {
            CommonToast.showShortToast(mContext, R.string.setpersonalinfo_setAddr);
        } else {
            // The progress dialog is shown only when a network is available, but saveUser is
            // called either way. Its result arrives in onSuccess or onFailure.
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                showDialog(getResources().getString(R.string.setpersonalinfo_submmit));
            }
            mUserModel.setAddress(desp);
            mUserManager.saveUser(this, mUserModel, -1);
        }
    }

    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.userinfo_address);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setUpTextOption(-1, getResources().getString(R.string.save));
    }

    public void initParams() {
        mUserManager = UserManager.getInstance();
        // When logged out, mUserModel stays null.
        if (LoginApi.isLoggedIn()) {
            mUserModel = mUserManager.getCurrentUser();
        }
        this.mIntent = this.getIntent();
        if (mIntent != null) {
            this.mAddr = mIntent.getStringExtra(TAG);
            // The count is set by hand because the watcher is only attached later, in bindView.
            // For example, "  Main St " trims to 7 characters and shows 43.
            if (mAddr != null) {
                mViewAddr.setText(mAddr);
                mViewAddr.setSelection(mAddr.length());
                mViewCount.setText("" + (TEXT_MAX_LENGTH - mAddr.trim().length()));
            }
        }
    }

    @Override
    public void onSuccess(Object o, int actionId) {
        // Notifies EventBus subscribers of UserInfoEvent that the user data changed, before the
        // screen closes.
        EventBus.getDefault().post(new UserInfoEvent());
        hideDialog();
        finish();
    }

    @Override
    public void onFailure(int errcode, String errmsg, int actionId) {
        // hideDialog runs even when no dialog was shown, as in the offline save path.
        hideDialog();
        CommonToast.showShortToast(mContext, errmsg);
    }
}
