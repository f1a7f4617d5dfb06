/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): app key, redirect URL and scope (unused without the Weibo app). */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    /**
     * Every argument is ignored and nothing is stored.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
