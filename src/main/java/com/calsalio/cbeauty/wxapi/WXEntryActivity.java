/*
 * Handles the intent WeChat opens it with and finishes at once, so it shows nothing of its own.
 * handleIntent delivers the reply to onResp, which sends login replies to WeiXinLogin and every
 * other reply to the share dialog.
 */
package com.calsalio.cbeauty.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.account.manager.WeiXinLogin;
import com.calsalio.cbeauty.R;
import com.calsalio.share.dialog.CommonShareDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页：微信处理完请求后打开它。授权登录的结果交给 WeiXinLogin，分享的结果交给最近打开的分享面板的监听
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from string resources; the third argument asks the SDK to check the
        // signature.
        WXAPIFactory.createWXAPI(this, getString(R.string.third_weixin_app_id), true).handleIntent(getIntent(), this);
        finish();
    }

    /**
     * Requests that WeChat starts are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            WeiXinLogin.getInstance().onResp(this, (SendAuth.Resp) resp);
        } else {
            CommonShareDialog.weixinOnResp(resp);
        }
    }
}
