/*
 * Lets the logged-in user edit their nickname. The field is prefilled from the intent extra and
 * capped at 20 trimmed characters. Pressing the save text in the top bar routes to onClick. That
 * stores the trimmed nickname on a copy of the current user and submits it through
 * UserManager.saveUser, with this activity as the callback. setContentView fires onContentChanged,
 * which resolves the views that initTitleBar and initParams then use. Success posts UserInfoEvent
 * and finishes the activity; failure only hides the progress dialog.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

/**
 * 功能描述：昵称设置<br>
 */
public class NicknameActivity extends AutoFocusBaseActivity implements ICallback {

    /**
     * Built from UserInfoActivity's simple name, not this class's. startNicknameActivity and
     * initParams both use this constant, so the extra key still matches.
     */
    public static final String TAG = UserInfoActivity.class.getSimpleName();

    private CommonTopBar mCommonTopBar;
    private DefaultEditText mEditNickname;

    private Intent mIntent;
    private String mNickname;
    private UserManager mUserManger;
    private UserModel mUserModel;
    private UserModel mUserModelCopy;

    public static void startNicknameActivity(Context context, String uri) {
        Intent intent = new Intent(context, NicknameActivity.class);
        intent.putExtra(TAG, uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, which fills mCommonTopBar and mEditNickname
        // before the init calls below.
        setContentView(R.layout.usercenter_activity_set_nickname);
        initTitleBar();
        initParams();
        bindView();
    }

    @Override
    public void onContentChanged() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mEditNickname = (DefaultEditText) findViewById(R.id.setnickname);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.setpersonalinfo_nickName);
        mCommonTopBar.setUpNavigateMode();
        // Registers this activity as the listener of the save option, which leads to onClick.
        mCommonTopBar.setUpTextOption(-1, getResources().getString(R.string.save), this);
    }

    public void initParams() {
        mUserManger = UserManager.getInstance();
        if (LoginApi.isLoggedIn()) {
            mUserModel = mUserManger.getCurrentUser();
            // When logged out, both models stay null.
            mUserModelCopy = mUserModel.getCopyModel(mUserModel);
        }
        this.mIntent = this.getIntent();
        if (mIntent != null) {
            this.mNickname = mIntent.getStringExtra(TAG);
            mEditNickname.setText(mNickname);
            // The cursor goes to the end of the prefilled text, or to 0 when the nickname is null
            // or empty.
            int index = TextUtils.isEmpty(mNickname) ? 0 : mNickname.length();
            mEditNickname.setSelection(index);
        }
    }

    private void bindView() {
        mEditNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the trimmed length exceeds 20, the last character of the whole text is
                // deleted and a toast is shown. The delete re-enters this callback, so a paste
                // that reaches 23 trimmed characters is cut back one character per call until it
                // fits. Trailing spaces are removed this way too.
                int length = s.toString().trim().length();
                if (length > 20) {
                    int delCount = s.length() - 1;
                    s.delete(delCount, delCount + 1);
                    CommonToast.showShortToast(mContext, R.string.userinfo_nickname_toolong);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text) {
            saveNickname();
        }
    }

    private void saveNickname() {
        mNickname = mEditNickname.getText().toString();
        // A nickname made only of whitespace is rejected.
        if (TextUtils.isEmpty(mNickname.trim())) {
            CommonToast.showShortToast(mContext, R.string.userinfo_nackname_empty);
        } else if (NetworkUtils.isNetworkAvailable(mContext)) {
            // The nickname is stored trimmed, although the check above used the trimmed form only
            // for emptiness.
            mUserModelCopy.setUserName(mNickname.trim());
            showDialog();
            mUserManger.saveUser(this, mUserModelCopy, -1);
        } else {
            // When offline, only a toast is shown and nothing is saved.
            CommonToast.showShortToast(mContext, R.string.prompt_network_week);
        }
    }

    @Override
    public void onSuccess(Object o, int actionId) {
        // Notifies UserInfoEvent subscribers that the profile changed, before the screen closes.
        EventBus.getDefault().post(new UserInfoEvent());

        hideDialog();
        finish();
    }

    @Override
    public void onFailure(int errcode, String errmsg, int actionId) {
        // Unlike the other profile screens, a failure here shows no message; it only hides the
        // dialog.
        hideDialog();
    }
}
