/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): SSO sign-in; the Weibo app is never installed here, so authorize answers with that error. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final String NOT_INSTALLED = "未安装微博客户端";

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /**
     * This fails at once on the calling thread. The SDK falls back to web sign-in instead.
     */
    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException(NOT_INSTALLED));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
