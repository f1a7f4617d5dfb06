package com.calsalio.share.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.share.manager.CommonShareManager;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 分享宿主界面的生命周期转发：微博客户端把分享结果放在回到宿主的 Intent 里，交给 response
 */
public class CommonShareProxy {
    private final Activity activity;
    private final IWeiboHandler.Response response;

    public CommonShareProxy(Activity activity, IWeiboHandler.Response response) {
        this.activity = activity;
        this.response = response;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onNewIntent(activity.getIntent());
        }
    }

    public void onNewIntent(Intent intent) {
        CommonShareManager manager = CommonShareManager.getInstance();
        if (manager != null && manager.mWeibo != null) {
            manager.mWeibo.handleWeiboResponse(intent, response);
        }
    }

    /** QQ 的结果已由 IUiListener 直接回调，微信的结果回到 WXEntryActivity，这里没有要转交的 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
