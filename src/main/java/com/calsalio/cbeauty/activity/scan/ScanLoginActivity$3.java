package com.calsalio.cbeauty.activity.scan;

import android.content.Context;
import android.view.View;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.AppUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;

class ScanLoginActivity$3 implements View.OnClickListener {
    final ScanLoginActivity activity;

    ScanLoginActivity$3(ScanLoginActivity scanloginactivity) {
        activity = scanloginactivity;
    }

    /**
     * The label decides the mode: the login text confirms the login, any other text (after a
     * timeout or failure) restarts scanning.
     */
    @Override
    public void onClick(View view) {
        if (activity.actionView.getText().toString().equals(activity.getString(R.string.login))) {
            if (AppUtil.isNetworkAvailable((Context) activity.mActivity)) {
                if (LoginManager.isLoggedIn()) {
                    activity.loginScan();
                } else {
                    // Not signed in opens the account login instead; the user taps again after
                    // returning.
                    LoginActivity.start((Context) activity.mActivity);
                }
            } else {
                ToastUtil.showMessage(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.cb_network_err));
            }
        } else {
            activity.openActivity(ScanCodeActivity.class, true);
        }
    }
}
