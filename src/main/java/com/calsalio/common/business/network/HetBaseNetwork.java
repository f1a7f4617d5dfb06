/*
 * Prepares and sends cloud requests. execute puts appId, an optional accessToken and a timestamp
 * into params, then adds a sign computed over all of them, sets the User-Agent header and hands
 * off to the base class. When the server answers with the expired-token code, onFailure passes the
 * request to NetworkQueueManager once instead of failing it. fail reports a failure without the
 * token handling or toast. The set* flags only change the request when they are set before execute
 * runs.
 */
package com.calsalio.common.business.network;

import android.net.Uri;
import android.widget.Toast;

import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.utils.MD5Utils;
import com.calsalio.common.utils.SystemInfoUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 云端请求:加上appId、accessToken、timestamp(和签名sign)后发送;accessToken过期时刷新token再重发
 */
public class HetBaseNetwork extends BaseNetwork implements IHetBaseNetwork {

    /** accessToken过期 */
    public static final int CODE_TOKEN_EXPIRED = 100010101;
    /** accessToken无效(刷新失败),需重新登录 */
    public static final int CODE_TOKEN_INVALID = 100010102;

    protected boolean needSign;
    protected boolean noAccessToken;
    protected boolean noTimestamp;
    protected boolean https;
    protected boolean loadingShow;
    protected boolean showError;
    /**
     * Set on the first expired-token failure, so a request is passed to the queue manager at most
     * once; a second expired answer falls through to the normal failure path.
     */
    private boolean tokenRefreshed;

    public HetBaseNetwork() {
        shouldCache = true;
    }

    @Override
    public void setNoCache() {
        shouldCache = false;
    }

    @Override
    public void setCacheMode(int mode) {
        // Mode 0 turns caching off; any other mode turns it on.
        shouldCache = mode != 0;
    }

    @Override
    public void setLoadingShow() {
        loadingShow = true;
    }

    @Override
    public void setShowError() {
        showError = true;
    }

    @Override
    public void setHttps() {
        https = true;
    }

    @Override
    public void setSign() {
        needSign = true;
    }

    /**
     * 签名:md5(url路径 + "?" + 按key排序的 key=value& (不含sign) + appSecret)
     */
    public String buildUrl() {
        StringBuilder sb = new StringBuilder(Uri.parse(url).getPath()).append('?');
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return MD5Utils.md5(sb.append(AppContext.getAppSecret()).toString());
    }

    protected void addUserAgentHeader() {
        headers.put("User-Agent", SystemInfoUtils.getUserAgent(AppContext.getInstance().getContext(), AppContext.getAppId()));
    }

    /** Switches the url to https when setHttps was called and https is on. */
    protected void applyHttps() {
        // Both the request flag and the global switch must be on; the pattern only matches a
        // leading "http:", so a url already on https is left as is.
        if (https && ComUrls.https) {
            url = url.replaceFirst("^http:", "https:");
        }
    }

    @Override
    public void execute() {
        applyHttps();
        params.put("appId", AppContext.getAppId());
        AuthModel auth = TokenManager.getInstance().getAuthModel();
        if (!noAccessToken && auth != null) {
            params.put("accessToken", auth.getAccessToken());
        }
        if (!noTimestamp) {
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        // Sign is put last so the hash covers appId, accessToken and timestamp; a stale sign from
        // an earlier call is skipped by buildUrl.
        if (needSign) {
            params.put("sign", buildUrl());
        }
        addUserAgentHeader();
        super.execute();
    }

    @Override
    protected void onFailure(int code, String msg) {
        if (code == CODE_TOKEN_EXPIRED && !tokenRefreshed && !noAccessToken) {
            tokenRefreshed = true;
            NetworkQueueManager.getInstance().waitForToken(this);
            return;
        }
        // Any other code goes straight to the toast and base handling.
        if (code == CODE_TOKEN_INVALID) {
            NetworkQueueManager.getInstance().tokenLost();
        }
        // A toast needs both the flag and a non-empty message.
        if (showError && msg != null && !msg.isEmpty()) {
            Toast.makeText(AppContext.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
        }
        super.onFailure(code, msg);
    }

    /** 刷新token失败时由NetworkQueueManager调用 */
    public void fail(int code, String msg) {
        // Goes straight to the base failure handling, with no retry, token-lost call or toast.
        super.onFailure(code, msg);
    }
}
