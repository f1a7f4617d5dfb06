package com.calsalio.cbeauty.activity.scan;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.common.callback.ICallback;

/**
 * Handles the server reply for a scanned code.
 */
class ScanCodeActivity$1 implements ICallback {
    final ScanCodeActivity activity;

    ScanCodeActivity$1(ScanCodeActivity scancodeactivity) {
        activity = scancodeactivity;
    }

    @Override
    public void onFailure(int i, String s, int j) {
        activity.hideLoading();
        // On failure the scan screen stays open, with only a toast shown.
        ToastUtil.showToast(activity.mActivity, R.string.password_request_failure);
    }

    @Override
    public void onSuccess(Object obj, int i) {
        openScanLogin((String) obj, i);
    }

    /**
     * The returned string is passed to ScanLoginActivity as its uuid, and this scanner closes so
     * back does not return to it.
     */
    public void openScanLogin(String s, int i) {
        LogUtils.e((new StringBuilder()).append("==getScanQrcode==").append(s).toString());
        activity.hideLoading();
        ScanLoginActivity.start(activity.mActivity, s);
        activity.finish();
    }
}
