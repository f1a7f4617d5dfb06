package com.calsalio.account.callback;

import com.calsalio.account.model.UserModel;

/**
 * 首次登录或第三方授权登录流程
 */
public interface IQueryFirstLoginCallback {
    /**
     * 查询到用户
     *
     * @param userModel
     */
    void onUserQueried(UserModel userModel);

    /**
     * 查询不到用户，进入注册流程
     *
     * @param data
     * @param loginType
     */
    void onSuccess(String data, String loginType);

    /**
     * 第三方登录且绑定完成后登录成功
     *
     * @param userModel2
     */
    void onUserLoggedIn(UserModel userModel2);

    /**
     * LoginManager.login calls this after the user fetch succeeds, passing the account name and
     * login type that login received.
     */
    void onThirdLoggedIn(String thirdId, String loginType);

    /**
     * Shared failure path for the login flows in LoginManager and HetLogin.
     */
    void onFailure(int errorCode, String errorMsg);

}
