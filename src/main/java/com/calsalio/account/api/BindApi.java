/*
 * Static wrappers for the account-binding endpoints. Each builds a sorted TreeMap of form
 * parameters and configures a fresh HetNetworkBuilder with the caller's callback, using the tag as
 * retry count. It then sends to a path under ComUrls.BASE_URL. Results come back only through the
 * callback. setAccountByCode is setAccount with no password.
 */
package com.calsalio.account.api;

import android.text.TextUtils;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;

import java.util.TreeMap;

/**
 * 绑定相关
 */
public class BindApi {
    /**
     * 检查密码
     *
     * @param callback
     * @param password
     * @param tag
     */
    public static void checkPassword(ICallback callback, final String password, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Only this method encrypts the password, through SecurityUtils.encryptPassword.
        // setAccount sends its password unchanged.
        params.put("password", SecurityUtils.encryptPassword(password));
        // The tag argument becomes the retry count, not a request tag.
        new HetNetworkBuilder(new HetBaseNetwork())
                .resetParams()
                .setNoCache()
                .setRetryCount(tag)
                .setUrlParams(params)
                .setCallback(callback)
                .setTimeOut(1)
                .setUrl(ComUrls.BASE_URL + "v1/account/bind/checkPassword")
                .send();
    }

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
        new HetNetworkBuilder(new HetBaseNetwork())
                .resetParams()
                .setRetryCount(tag)
                .setUrlParams(params)
                .setCallback(callback)
                .setTimeOut(1)
                .setUrl(ComUrls.BASE_URL + "v1/account/bind/getVeriCode")
                .send();
    }

    /**
     * 通过验证码设置账号
     *
     * @param callback
     * @param account
     * @param code
     * @param tag
     */

    public static void setAccountByCode(ICallback callback, String account, String code, int tag) {
        setAccount(callback, account, null, code, tag);
    }

    /**
     * 设置账号
     *
     * @param callback
     * @param account
     * @param password
     * @param code
     * @param tag
     */

    public static void setAccount(ICallback callback, String account, String password, String code, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("account", account);
        // TextUtils.isEmpty treats null and an empty string alike. So a missing password leaves
        // the key out rather than sending an empty value. code is always put, even when null.
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        params.put("code", code);
        new HetNetworkBuilder(new HetBaseNetwork())
                .resetParams()
                .setRetryCount(tag)
                .setNoCache()
                .setUrlParams(params)
                .setCallback(callback)
                .setTimeOut(1)
                .setUrl(ComUrls.BASE_URL + "v1/account/bind/setAccount")
                .send();
    }
}
