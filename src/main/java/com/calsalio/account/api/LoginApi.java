/*
 * Logs in through the server and tracks login state in TokenManager. login sends the account and
 * the password encrypted with the app secret. logout drops the stored auth model, and isLoggedIn
 * checks it.
 */
package com.calsalio.account.api;

import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;

import java.util.TreeMap;

/**
 * 登录相关
 */

public class LoginApi {

    /**
     * 用户登录
     *
     * @param callback
     * @param account
     * @param password
     * @param tag
     */

    public static void login(ICallback callback, String account, String password, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("account", account);
        // The password is encrypted with AppContext's app secret through encryptWithSecret, not
        // through encryptPassword as in the other account calls.
        params.put("password", SecurityUtils.encryptWithSecret(password, AppContext.getAppSecret()));
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallback(callback)
                .setUrlParams(params)
                .setUrl(ComUrls.BASE_URL + "v1/account/login")
                .setTimeOut(1)
                .setRetryCount(tag)
                .setShowError()
                .setNoCache()
                .resetParams()
                .send();
    }

    /**
     * 清空token信息，退出登录
     */
    public static void logout() {

        TokenManager.getInstance().setAuthModel(null);
    }


    /**
     * 判断用户本地是否保存有登录token信息
     *
     * @return
     */
    public static boolean isLoggedIn() {
        // True only when an auth model is stored and its access token is non-empty. After logout
        // the model is null, so this returns false.
        return TokenManager.getInstance().getAuthModel() != null && !TokenManager.getInstance().getAuthModel().getAccessToken().isEmpty();
    }
}
