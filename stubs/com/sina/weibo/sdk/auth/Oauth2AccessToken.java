/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): an access token read from an authorisation bundle. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        // Only access_token is read. The SDK also reads uid, expires_in and refresh_token.
        if (bundle != null) t.token = bundle.getString("access_token");
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token);
    }

    public String getToken() {
        return token;
    }
}
