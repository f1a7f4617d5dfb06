/*
 * Wraps registration. getVeriCode asks for a code for an account, and checkVeriCode sends the
 * account with the code. setAccount sends the account, the password encrypted by
 * SecurityUtils.encryptPassword, and a caller-given random value. Each call fills a TreeMap, sends
 * it through a new HetNetworkBuilder with the tag as retry count, and answers only through the
 * callback.
 */
package com.calsalio.account.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;

import java.util.TreeMap;

/**
 * 用户注册相关api
 */
public class RegisterApi {

    /**
     * 获取验证码
     *
     * @param callback
     * @param account
     * @param tag
     */

    public static void getVeriCode(ICallback callback, String account, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("account", account);
        // Both code calls use timeout 0, while setAccount uses 1.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallback(callback)
                .setUrlParams(params)
                .setUrl(ComUrls.BASE_URL + "v1/account/register/getVeriCode")
                .setTimeOut(0)
                .setRetryCount(tag)
                .setShowError()
                .resetParams()
                .send();
    }

    /**
     * 验证码校验
     *
     * @param callback
     * @param account
     * @param code
     * @param tag
     */
    public static void checkVeriCode(ICallback callback, String account, String code, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("account", account);
        params.put("code", code);

        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallback(callback)
                .setUrlParams(params)
                .setUrl(ComUrls.BASE_URL + "v1/account/register/checkVeriCode")
                .setTimeOut(0)
                .setRetryCount(tag)
                .setShowError()
                .resetParams()
                .send();
    }

    /**
     * 通过验证码注册账号
     *
     * @param callback
     * @param account
     * @param password
     * @param random
     * @param tag
     */
    public static void setAccount(ICallback callback, String account, String password, String random, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("account", account);
        // The password is encrypted here, so the value passed in is sent only in its
        // encryptPassword form.
        params.put("password", SecurityUtils.encryptPassword(password));
        params.put("random", random);

        // In this class only setAccount applies setNoCache.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallback(callback)
                .setUrlParams(params)
                .setUrl(ComUrls.BASE_URL + "v1/account/register/setAccount")
                .setTimeOut(1)
                .setRetryCount(tag)
                .setShowError()
                .setNoCache()
                .resetParams()
                .send();
    }
}
