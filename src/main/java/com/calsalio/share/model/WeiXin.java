/*
 * Builds WeChat share requests for text, an image URL, a web page, music and video, and sends them
 * through the IWXAPI the caller passes in. Each public method fills one media object and wraps it
 * in a WXMediaMessage with its text fields. It may attach a thumbnail through setThumb, then ends
 * in send, which picks the scene and stamps a transaction id. No state is kept between calls
 * besides the Context given at construction.
 */
package com.calsalio.share.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.utils.ShareSDKUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信分享：组装消息发给微信（好友或朋友圈），结果由微信回调 WXEntryActivity
 */
public class WeiXin {
    /**
     * Thumbnails are always scaled to exactly 120 by 120 pixels, whatever the source's aspect
     * ratio.
     */
    private static final int THUMB_SIZE = 120;
    private final Context mContext;

    public WeiXin(Context context) {
        mContext = context;
    }

    public void shareTextToWeixin(String text, CommonSharePlatform platform, IWXAPI api) {
        WXTextObject object = new WXTextObject();
        object.text = text;
        WXMediaMessage msg = new WXMediaMessage(object);
        // The text also goes into description, so the message carries it in both places.
        msg.description = text;
        send(msg, "text", platform, api);
    }

    public void sharePicToWeixin(String imgUrl, String description, CommonSharePlatform platform, IWXAPI api) {
        WXImageObject object = new WXImageObject();
        // Only a URL is set, not image bytes, and no thumbnail is attached for this kind.
        object.imageUrl = imgUrl;
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.description = description;
        send(msg, "img", platform, api);
    }

    public void shareWebPageToWeixin(CommonShareWebpage bean, IWXAPI api) {
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = bean.getWebpageUrl();
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = bean.getTitle();
        msg.description = bean.getDescription();
        setThumb(msg, bean.getBm());
        send(msg, "webpage", bean.getSharePlatform(), api);
    }

    public void shareMusicToWeixin(String musicUrl, String musicDataUrl, String title, String description, Bitmap bm,
                                   CommonSharePlatform platform, IWXAPI api) {
        WXMusicObject object = new WXMusicObject();
        object.musicUrl = musicUrl;
        object.musicDataUrl = musicDataUrl;
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = description;
        setThumb(msg, bm);
        send(msg, "music", platform, api);
    }

    public void shareVideoToWeixin(String videoUrl, Bitmap bm, String title, String description,
                                   CommonSharePlatform platform, IWXAPI api) {
        WXVideoObject object = new WXVideoObject();
        object.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = description;
        setThumb(msg, bm);
        send(msg, "video", platform, api);
    }

    private void setThumb(WXMediaMessage msg, Bitmap bm) {
        if (bm != null) {
            // A null bitmap leaves thumbData unset; otherwise the scaled copy is encoded to bytes
            // and stored.
            msg.thumbData = ShareSDKUtils.bmpToByteArray(Bitmap.createScaledBitmap(bm, THUMB_SIZE, THUMB_SIZE, true), true);
        }
    }

    private void send(WXMediaMessage msg, String type, CommonSharePlatform platform, IWXAPI api) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The id is the type prefix followed by the current time in milliseconds, e.g. type "img"
        // at time 1234 gives "img1234".
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Only WeixinFriendCircle posts to the timeline; every other platform value, null
        // included, sends to a chat session.
        req.scene = platform == CommonSharePlatform.WeixinFriendCircle
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
