/*
 * Process-wide holder for a third-party platform's app key, secret, redirect address, scope and
 * one extra key, reached through a lazily created singleton. setKeys fills the first four in one
 * call. Values stay null until set, and nothing here validates them.
 */
package com.calsalio.account.constant;

/**
 * Description :第三方授权的AppKey，appsecret,redirect_ur等
 */

public class ThirdKeyConstant {

    private String appKey;
    private String appSecret;
    private String redirectUrl;
    private String scope;
    /**
     * setKeys does not cover this field, so it must be set separately through setExtraKey.
     */
    private String extraKey;

    private static ThirdKeyConstant instance = null;

    /**
     * Creates the instance on the first call under a class lock, re-checking inside the lock so
     * that two racing callers don't build two instances. Later calls return the same object.
     */
    public static ThirdKeyConstant getInstance() {
        if (instance == null) {
            synchronized (ThirdKeyConstant.class) {
                if (instance == null) {
                    instance = new ThirdKeyConstant();
                }
            }
        }
        return instance;
    }

    /**
     * 填写调用api时需要参数appKey,appSecret,redirectUrl,scope(需要的权限列表，多个权限之间用“，”隔开)
     *
     * @param appKey
     * @param appSecret
     * @param redirectUrl
     * @param scope
     */
    public void setKeys(String appKey, String appSecret, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }


    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getExtraKey() {
        return extraKey;
    }

    public void setExtraKey(String extraKey) {
        this.extraKey = extraKey;
    }
}
