/*
 * Result callback; H5BaseDeviceProxy.send reports code 0 with the JSON on success, or the failure
 * code with the error text.
 */
package com.calsalio.device.h5.callback;

public interface IMethodCallBack {
    void onSuccess(int code, Object extras);

    void onFailure(int code, Object extras);
}
