/*
 * Runs account-and-password login. The string reply from LoginApi.login goes to LoginManager.login
 * as auth data, together with a type taken from the account's format, and failures go to the
 * shared LoginManager callback.
 */
package com.calsalio.account.manager;

import android.text.TextUtils;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.callback.IQueryFirstLoginCallback;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.StringUtils;

/**
 * 登陆管理入口
 */

public class HetLogin {
    /**
     * 首次用户查询
     * @param callback
     * @param thirdAccount
     * @param password
     */
    public static void queryFirstLogin(final IQueryFirstLoginCallback callback, final String thirdAccount, String password) {
        // Sets the callback on the singleton right before each use, because login and
        // onLoginFailure throw when none is set.
        LoginApi.login(new ICallback() {
            @Override
            public void onSuccess(Object data, int status) {
                loginWithThirdId((String) data, status);
            }

            public void loginWithThirdId(String thirdId, int status) {
                // An empty reply ends the flow without calling any callback. Phone accounts give
                // "3", emails give "4", and anything else gives null.
                if (!TextUtils.isEmpty(thirdId)) {
                    String loginType = null;
                    if (StringUtils.isPhone(thirdAccount)) {
                        loginType = "3";
                    } else if (StringUtils.isEmail(thirdAccount)) {
                        loginType = "4";
                    }
                    LoginManager.getInstance().setLoginCallback2(callback).login(thirdId, null, loginType);
                }
            }

            @Override
            public void onFailure(int error, String msg, int status) {
                LoginManager.getInstance().setLoginCallback2(callback).onLoginFailure(error, msg);
            }
        }, thirdAccount, password, -1);
    }
}
