package com.calsalio.cbeauty.activity.scan;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.common.callback.ICallback;

/**
 * Result of confirming the scan login.
 */
class ScanLoginActivity$5 implements ICallback {
    final ScanLoginActivity activity;

    ScanLoginActivity$5(ScanLoginActivity scanloginactivity) {
        activity = scanloginactivity;
    }

    @Override
    public void onFailure(int i, String s, int j) {
        activity.hideLoading();
        // Runs the timeout task at once, so the button now offers scanning again instead of
        // retrying the same uuid.
        activity.handler4.post(activity.timeoutTask);
        ToastUtil.showMessage(activity.mActivity, activity.getString(R.string.prompt_login_failure));
    }

    /**
     * On success the screen closes after the toast.
     */
    public void onLoginSuccess(String s, int i) {
        activity.hideLoading();
        ToastUtil.showMessage(activity.mActivity, activity.getString(R.string.login_success));
        activity.finish();
    }

    @Override
    public void onSuccess(Object obj, int i) {
        onLoginSuccess((String) obj, i);
    }
}
