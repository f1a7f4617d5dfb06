/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat is not installed here (the API says so and sends nothing)
 * unless setting "wechat.installed" is true. Then it plays an installed WeChat: a share is sent, a sign-in is refused
 * (auth denied: the sign-in service is not rebuilt), and either answer comes back as WeChat's does, by starting the
 * app's wxapi.WXEntryActivity, whose handleIntent hands it on.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean isWXAppInstalled() {
                // The real SDK looks for the installed WeChat package instead of a setting.
                return Boolean.getBoolean("wechat.installed");
            }

            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                boolean auth = req instanceof SendAuth.Req;
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("wx_auth", auth)
                        .putExtra("wx_errcode", auth ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK));
                return true;
            }

            // Only this stub's own extras are read, and onReq is never called; the real SDK also
            // passes requests from WeChat to onReq.
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("wx_errcode")) {
                    return false;
                }
                BaseResp resp = intent.getBooleanExtra("wx_auth", false) ? new SendAuth.Resp() : new SendMessageToWX.Resp();
                resp.errCode = intent.getIntExtra("wx_errcode", 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
