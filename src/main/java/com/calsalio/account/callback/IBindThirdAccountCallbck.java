/*
 * Receives a third-party bind's result data, or an error code and message.
 */
package com.calsalio.account.callback;

public interface IBindThirdAccountCallbck {
    void onSuccess(Object data);

    void onFailure3(int errorCode, String errorMsg);
}
