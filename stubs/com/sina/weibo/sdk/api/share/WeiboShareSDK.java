/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): makes the share API; with no Weibo app, nothing is sent and the listener hears the error on the main thread, as from the SDK's own page. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            // This never calls the handler and returns false, since nothing is ever sent.
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                return false;
            }

            public boolean sendRequest(Activity activity, BaseRequest request) {
                return false;
            }

            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, final WeiboAuthListener listener) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onWeiboException(new WeiboException(SsoHandler.NOT_INSTALLED)));
                return false;
            }
        };
    }
}
