/*
 * Lets a logged-in user pick male or female and saves the choice through UserManager. The current
 * sex code arrives as an intent extra and decides which checkmark is shown. Tapping a row writes
 * the code into mUserModelCopy and passes it to saveUser. On success it posts a UserInfoEvent and
 * closes; on failure it hides the loading dialog and may show a toast.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

public class SexActivity  extends BaseActivityWithProxyAndEventBus implements View.OnClickListener, ICallback {
    /**
     * TAG is also used as the intent extra key for the current sex code.
     */
    public static final String TAG = SexActivity.class.getSimpleName();

    CommonTopBar mCommonTopBar;
    ImageView mViewMale;
    ImageView mViewFeMale;
    /**
     * 性别男布局
     */
    RelativeLayout mLayoutMale;
    /**
     * 性别女布局
     */
    RelativeLayout mLayoutFeMale;
    private UserManager mUserManager;
    private UserModel mUserModel;
    /**
     * This is the model whose sex is changed and passed to saveUser. mUserModel itself is not
     * modified in this class.
     */
    private UserModel mUserModelCopy;
    private CommonLoadingDialog mLoading;
    private Intent mIntent;
    /**
     * These sex codes are compared with the intent extra, and UserCenterActivity uses the same
     * "1"/"2" values to choose its fallback avatar.
     */
    private  final static String MALE = "1";
    private  final static String FEMALE = "2";

    public static void startSexActivity(Context context, String sex) {
        Intent intent = new Intent(context, SexActivity.class);
        // The value should be MALE or FEMALE; any other value leaves both checkmarks at their
        // layout defaults.
        intent.putExtra(TAG,sex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, which looks up the views before initTitleBar
        // and initParams use them.
        setContentView(R.layout.account_activity_set_sex);
        initTitleBar();
        initParams();

    }

    @Override
    public void onContentChanged() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mLayoutMale = (RelativeLayout) findViewById(R.id.setsex_male);
        mLayoutFeMale = (RelativeLayout) findViewById(R.id.setsex_female);
        mViewMale = (ImageView) findViewById(R.id.setsex_ivMale);
        mViewFeMale = (ImageView) findViewById(R.id.setsex_ivFemale);
        bindView();
    }

    private void bindView(){
        mLayoutMale.setOnClickListener(this);
        mLayoutFeMale.setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.setpersonalinfo_sex);
        mCommonTopBar.setUpNavigateMode();
    }

    public void initParams() {
        mUserManager = UserManager.getInstance();

        // The copy is only created for a logged-in user, and saveSex writes into it.
        if (LoginApi.isLoggedIn()) {
            mUserModel = mUserManager.getCurrentUser();
            mUserModelCopy = mUserModel.getCopyModel(mUserModel);
        }

        mIntent = getIntent();
        if (mIntent != null) {
            //初始化性别view
            String sex = mIntent.getStringExtra(TAG);
            // A null or unknown extra matches neither branch, so neither checkmark's visibility is
            // changed.
            if (MALE.equals(sex)) {
                mViewMale.setVisibility(View.VISIBLE);
                mViewFeMale.setVisibility(View.INVISIBLE);
            } else if (FEMALE.equals(sex)) {
                mViewMale.setVisibility(View.INVISIBLE);
                mViewFeMale.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are those of the two row layouts registered in bindView, not the checkmark
        // images.
        int id = v.getId();
        if (id == R.id.setsex_male) {
            saveSex(MALE);
        } else if (id == R.id.setsex_female) {
            saveSex(FEMALE);
        }
    }

    /**
     * 保存性别
     * @param sex
     */
    private void saveSex(String sex) {
        mUserModelCopy.setSex(sex);
        // The dialog only appears when the network is available, but saveUser runs either way, so
        // a failure still comes back through onFailure.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            showDialog(getResources().getString(R.string.setpersonalinfo_submmit));
        }
        // The request code -1 is not checked by either callback.
        mUserManager.saveUser(this, mUserModelCopy, -1);
    }

    @Override
    public void onSuccess(Object o, int requestCode) {
        // Listeners such as UserCenterActivity.onEventMainThread reload the current user from this
        // event. The screen then closes.
        EventBus.getDefault().post(new UserInfoEvent());
        hideDialog();
        finish();
    }

    @Override
    public void onFailure(int code, String msg, int requestCode) {
        hideDialog();
        // For these two codes the dialog is hidden but no toast is shown; every other code shows
        // the server message.
        if (code == 100021006 || code == 100010102) {
            return;
        }
        CommonToast.showShortToast(mContext, msg);
    }
}
