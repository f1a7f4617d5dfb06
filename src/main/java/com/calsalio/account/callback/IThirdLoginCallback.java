/*
 * Receives the AuthModel from a third-party login, or an error code and message.
 */
package com.calsalio.account.callback;

import com.calsalio.common.model.AuthModel;

public interface IThirdLoginCallback {
    void onSuccess(AuthModel authModel);

    void onFailure(int errorCode, String errorMsg);
}
