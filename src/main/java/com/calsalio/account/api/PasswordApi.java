/*
 * Wraps the password-reset and password-change endpoints. getVeriCode sends the account, and
 * checkVeriCode sends the account with its code. setPassword sends the account, the encrypted new
 * password and a caller-supplied random value. updatePassword takes no account and sends the old
 * and new passwords, both encrypted. Every call fills a TreeMap, sends it through a new
 * HetNetworkBuilder with the tag as retry count, and reports only through the callback.
 */
package com.calsalio.account.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;

import java.util.TreeMap;

/**
 * 密码接口
 */
public class PasswordApi {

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
        // The two code calls use timeout 0 and skip setNoCache. Both password-changing calls use
        // timeout 1 and setNoCache.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallback(callback)
                .setUrlParams(params)
                .setUrl(ComUrls.BASE_URL + "v1/account/password/getVeriCode")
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
                .setUrl(ComUrls.BASE_URL + "v1/account/password/checkVeriCode")
                .setTimeOut(0)
                .setRetryCount(tag)
                .setShowError()
                .resetParams()
                .send();
    }

    /**
     * 表示修改密码
     *
     * @param callback
     * @param account
     * @param password
     * @param random
     * @param tag
     */
    public static void setPassword(ICallback callback, String account, String password, String random, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("account", account);
        // The password is encrypted before sending. random is passed through exactly as received.
        params.put("password", SecurityUtils.encryptPassword(password));
        params.put("random", random);

        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallback(callback)
                .setUrlParams(params)
                .setUrl(ComUrls.BASE_URL + "v1/account/password/setPassword")
                .setTimeOut(1)
                .setRetryCount(tag)
                .setShowError()
                .setNoCache()
                .resetParams()
                .send();
    }


    /**
     * 更改服务器密码
     *
     * @param callback
     * @param originPassword
     * @param newPassword
     * @param tag
     */

    public static void updatePassword(ICallback callback, String originPassword, String newPassword, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Both old and new passwords go through encryptPassword. UserApi.updatePassword posts to
        // the same path with its strings unchanged.
        params.put("oldPassword", SecurityUtils.encryptPassword(originPassword));
        params.put("password", SecurityUtils.encryptPassword(newPassword));

        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallback(callback)
                .setUrlParams(params)
                .setUrl(ComUrls.BASE_URL + "v1/account/password/update")
                .setTimeOut(1)
                .setRetryCount(tag)
                .setNoCache()
                .resetParams()
                .send();
    }
}
