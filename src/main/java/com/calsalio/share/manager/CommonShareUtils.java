/*
 * Decides whether a share target can be used. A null SDK handle fails, WeChat targets need the
 * WeChat app installed, and QQ and Weibo always pass. For WeChat platforms the handle must be an
 * IWXAPI, or the cast throws.
 */
package com.calsalio.share.manager;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 判断分享目标能否分享：微信要求装了微信，QQ 和微博没装客户端时由 SDK 自己回报结果
 */
public class CommonShareUtils {

    public static boolean isSupport(Context context, CommonSharePlatform platform, Object shareTarget) {
        if (shareTarget == null) {
            return false;
        }
        if (platform == CommonSharePlatform.WeixinFriend || platform == CommonSharePlatform.WeixinFriendCircle) {
            return ((IWXAPI) shareTarget).isWXAppInstalled();
        }
        return true;
    }
}
