/*
 * Receives the decoded QR text, or an exception raised while starting the scan.
 */
package com.calsalio.zbar.callback;

/**
 * 扫码结果回调
 */
public interface ZBarQrScanCallBack {
    void onResult(String text);

    void onException(Object sender, Exception e);
}
