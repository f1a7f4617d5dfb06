/*
 * Holds the SDK handles for WeChat, QQ and Weibo and passes each share request to
 * CommonShareOperate along with the handle for its platform. A Builder registers the SDKs that are
 * needed. create() then builds the operate object and publishes the manager as the static
 * instance. So getInstance returns null until create() runs, and afterwards the latest manager
 * built. A platform that was never registered gets a null handle.
 */
package com.calsalio.share.manager;

import android.app.Activity;

import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 分享入口：持有各平台的 SDK 对象（由 Builder 注册），把分享交给 CommonShareOperate
 */
public class CommonShareManager {
    /**
     * Comma-separated list of Weibo permission scope names.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
    /**
     * Set only by Builder.create(), so each create() replaces the previous manager.
     */
    private static CommonShareManager instance;

    /**
     * Public fields, so other classes can reach the SDK handles directly; each stays null until
     * its register method runs.
     */
    public IWXAPI mWeixin;
    public Tencent mTencent;
    public IWeiboShareAPI mWeibo;
    private String sinaAppKey;
    private String sinaRedirectUrl;
    private CommonShareOperate operate;

    private CommonShareManager() {
    }

    /** 最近一次 Builder.create() 得到的实例 */
    public static CommonShareManager getInstance() {
        return instance;
    }

    public String getSinaAppKey() {
        return sinaAppKey;
    }

    public String getSinaRedirectUrl() {
        return sinaRedirectUrl;
    }

    /**
     * Both WeChat targets share one IWXAPI, and all three Tencent targets share one Tencent
     * object. Any other platform, or null, gives null.
     */
    public Object getShareObject(CommonSharePlatform platform) {
        if (platform == CommonSharePlatform.WeixinFriend || platform == CommonSharePlatform.WeixinFriendCircle) {
            return mWeixin;
        } else if (platform == CommonSharePlatform.SinaWeibo) {
            return mWeibo;
        } else if (platform == CommonSharePlatform.QQ_Friend || platform == CommonSharePlatform.QQ_Zone
                || platform == CommonSharePlatform.QQ_Weibo) {
            return mTencent;
        }
        return null;
    }

    public void shareTextOnly(CommonShareTextOnly bean) {
        // The bean's own platform picks the handle passed along, so the bean must carry its target
        // platform before sharing.
        operate.shareText(bean, getShareObject(bean.getSharePlatform()));
    }

    public void sharePicOnly(CommonShareBaseBean bean) {
        operate.sharePicOnly(bean, getShareObject(bean.getSharePlatform()));
    }

    public void sharePicText(CommonShareWebpage bean) {
        operate.sharePicText(bean, getShareObject(bean.getSharePlatform()));
    }

    public void shareWebpage(CommonShareWebpage bean) {
        operate.shareWebPage(bean, getShareObject(bean.getSharePlatform()));
    }

    public void shareMusic(CommonShareMusic bean) {
        operate.shareMusic(bean, getShareObject(bean.getSharePlatform()));
    }

    public void shareVideo(CommonShareVideo bean) {
        operate.shareVideo(bean, getShareObject(bean.getSharePlatform()));
    }

    public static class Builder {
        private final Activity activity;
        private final CommonShareManager manager = new CommonShareManager();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder registerWeixin(String appId) {
            // The third argument, true, asks the WeChat SDK to check the app signature.
            // registerApp then registers the app id with WeChat.
            manager.mWeixin = WXAPIFactory.createWXAPI(activity, appId, true);
            manager.mWeixin.registerApp(appId);
            return this;
        }

        public Builder registerQQ(String appId) {
            // Tencent gets the application context, while the WeChat and Weibo handles get the
            // Activity itself.
            manager.mTencent = Tencent.createInstance(appId, activity.getApplicationContext());
            return this;
        }

        public Builder registerSinaWeibo(String appKey, String redirectUrl) {
            manager.sinaAppKey = appKey;
            manager.sinaRedirectUrl = redirectUrl;
            manager.mWeibo = WeiboShareSDK.createWeiboAPI(activity, appKey);
            return this;
        }

        public CommonShareManager create() {
            // operate is built only here, so every later share uses the Activity given to the
            // Builder.
            manager.operate = new CommonShareOperate(activity);
            instance = manager;
            return manager;
        }
    }
}
