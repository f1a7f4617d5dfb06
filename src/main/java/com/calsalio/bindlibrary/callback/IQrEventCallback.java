package com.calsalio.bindlibrary.callback;

/**
 * @Description: 二维码扫描回调
 * 用于扫描的回调用户扫描成功与失败的回调
 */
public interface IQrEventCallback {
    /**
     * 扫描结果回调
     *
     * @param resultCode
     * @param resultObject
     */
    void onQrScanResponse(int resultCode, Object resultObject);

    /**
     * Reports a failure that happened during scanning.
     */
    void onError(Exception e);

}
