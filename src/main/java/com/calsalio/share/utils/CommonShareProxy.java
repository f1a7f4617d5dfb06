/*
 * The host activity must call these three methods from its matching lifecycle callbacks; the proxy
 * holds the activity and Weibo response handler it was built with and no other state.
 */
package com.calsalio.share.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.share.manager.CommonShareManager;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.Tencent;

/**
 * 分享宿主界面的生命周期转发：微博客户端把分享结果放在回到宿主的 Intent 里，交给 response；QQ 的结果在 onActivityResult
 */
public class CommonShareProxy {
    private final Activity activity;
    private final IWeiboHandler.Response response;

    public CommonShareProxy(Activity activity, IWeiboHandler.Response response) {
        this.activity = activity;
        this.response = response;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Only a recreated activity re-reads its launch intent here; on first creation nothing is
        // forwarded.
        if (savedInstanceState != null) {
            onNewIntent(activity.getIntent());
        }
    }

    public void onNewIntent(Intent intent) {
        CommonShareManager manager = CommonShareManager.getInstance();
        // If the manager or its Weibo instance is missing, the intent is dropped silently.
        if (manager != null && manager.mWeibo != null) {
            manager.mWeibo.handleWeiboResponse(intent, response);
        }
    }

    /** QQ 分享页关闭后把结果交回 QQ SDK，由分享时传入的 IUiListener 回调 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }
}
