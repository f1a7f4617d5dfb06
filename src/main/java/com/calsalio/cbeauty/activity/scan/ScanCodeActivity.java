/*
 * Runs a QR-code scanner and turns a decoded code into a scan-login screen. The scanner manager is
 * built in initListener and receives the activity's resume, pause and destroy events. Each decoded
 * string is sent to CBeautyScanApi.requestScanUrl while a loading indicator is shown. On success
 * the returned string is handed to ScanLoginActivity and this screen closes. On failure the
 * indicator is hidden and a toast is shown, while the scanner screen stays open.
 */
package com.calsalio.cbeauty.activity.scan;

import android.os.Bundle;
import android.view.View;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyScanApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.common.callback.ICallback;
import com.calsalio.zbar.ZBarQrScanManager;
import com.calsalio.zbar.callback.ZBarQrScanCallBack;

public class ScanCodeActivity extends BaseCbueatyActivity implements ZBarQrScanCallBack {

    private ZBarQrScanManager scanManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_activity_capture);
        setTitleBarOnTop(true);
        mTitleBar.setfitsWindowsBar(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is created only in initListener, so until then these lifecycle calls are
        // skipped rather than dereferencing null.
        if (scanManager != null) {
            scanManager.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanManager != null) {
            scanManager.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanManager != null) {
            scanManager.onDestroy();
        }
    }

    @Override
    protected void initView() {
        mTitleBar.setTitleText(R.string.scan_code);
    }

    @Override
    protected void initData() {
        findView(R.id._bind_head).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        scanManager = new ZBarQrScanManager();
        scanManager.onCreate(this);
        scanManager.setCallBack(this);
    }

    @Override
    public void onResult(String scanContent) {
        LogUtils.e("=========s=========" + scanContent);
        sendScanResult(scanContent);
    }

    /**
     * Any scanner error closes the screen without a message.
     */
    @Override
    public void onException(Object object, Exception e) {
        finish();
    }

    private void sendScanResult(String scanContent) {
        showLoading();

        CBeautyScanApi.requestScanUrl(new ScanCodeCallback(this), scanContent);
    }

    static class ScanCodeCallback implements ICallback {
        final ScanCodeActivity activity;

        ScanCodeCallback(ScanCodeActivity scancodeactivity) {
            activity = scancodeactivity;
        }

        @Override
        public void onFailure(int i, String s, int j) {
            activity.hideLoading();
            ToastUtil.showToast(activity.mActivity, R.string.password_request_failure);
        }

        @Override
        public void onSuccess(Object obj, int i) {
            // The success payload is cast to String and becomes the uuid argument of
            // ScanLoginActivity.start.
            openScanLogin((String) obj, i);
        }

        public void openScanLogin(String s, int i) {
            LogUtils.e("==getScanQrcode==" + s);
            activity.hideLoading();
            ScanLoginActivity.start(activity.mActivity, s);
            activity.finish();
        }
    }
}
