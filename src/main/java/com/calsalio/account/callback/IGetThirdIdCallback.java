package com.calsalio.account.callback;

/**
 * Callback that delivers a third-party identifier together with the login type it belongs to.
 */
public interface IGetThirdIdCallback {
    /**
     *
     * @param thirdId  openId ,uid等
     * @param loginType 登录的类型
     */
    void onSuccess(String thirdId, String loginType);

    /**
     * Reports that the third-party id could not be obtained.
     */
    void onFailure2(int errorCode, String errorMsg);
}
