/*
 * Routes each kind of share request (text, image, webpage, music, video) to the WeChat, QQ or Sina
 * Weibo helper chosen by the request's CommonSharePlatform, with the SDK handle passed in as an
 * untyped shareTarget. Each public method reads the platform from the bean and calls
 * CommonShareUtils.isSupport once. For the two WeChat platforms it then either forwards the share
 * or reports share_not_supported through the bean's listener. QQ and Weibo branches forward
 * without consulting isSupport, and a ClassCastException inside any dispatch is rethrown as
 * IllegalArgumentException naming the expected target types.
 */
package com.calsalio.share.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonSharePicText;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.QQ;
import com.calsalio.share.model.SinaWeibo;
import com.calsalio.share.model.WeiXin;
import com.calsalio.share.utils.ShareSDKUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

/**
 * 集合不同的分享业务分享功能
 * Description  ${封装分享功能(如:定义所有分享接口,所有分享平台之间的分支，各种形态图片转换,隔离各种分享平台相关常量定义)}
 */
public class CommonShareOperate {
    /**
     * Edge length in pixels for the square QQ thumbnail built in shareWebPage; both sides are
     * forced to this value, so a 600x300 bitmap becomes 120x120 and its aspect ratio is not kept.
     */
    private static final int THUMB_SIZE = 120;
    private Context mContext;
    private WeiXin mWeixin;
    private QQ mQQ;
    private SinaWeibo mSinaWeibo;

    /**
     * All three platform helpers are created once here from the same context and reused by every
     * share call on this instance.
     */
    public CommonShareOperate(Context context) {
        mContext = context;
        mWeixin = new WeiXin(mContext);
        mQQ = new QQ(mContext);
        // The context must be an Activity because of this cast; an application context throws
        // ClassCastException from the constructor, outside the catch blocks of the share methods.
        mSinaWeibo = new SinaWeibo((Activity) context);
    }

    /**
     * 分享文本
     *
     * @param commonShareTextOnly 修改为通用接口
     * @param shareTarget         分享目标，微信,QQ,微博
     */
    public void shareText(CommonShareTextOnly commonShareTextOnly, Object shareTarget) {
        CommonSharePlatform sharePlatform = commonShareTextOnly.getSharePlatform();
        // The support check runs for every platform, but only the WeChat branches read its result.
        boolean isSupport = CommonShareUtils.isSupport(mContext, sharePlatform, shareTarget);
        try {
            // For WeChat an unsupported target does not throw; the caller learns of it only
            // through onShareFialure with the localized share_not_supported text.
            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
                if (isSupport) {
                    mWeixin.shareTextToWeixin(commonShareTextOnly.getContent(), sharePlatform,
                            (IWXAPI) shareTarget);
                } else {
                    commonShareTextOnly.getUiListener().onShareFialure(sharePlatform, mContext.getResources()
                            .getString(R.string.share_not_supported));
                }
            } else if (sharePlatform == CommonSharePlatform.QQ_Friend) {
                // The three QQ branches make the same call; shareTextToTencent itself chooses
                // friend, zone or Weibo from the platform stored in the bean.
                shareTextToTencent(commonShareTextOnly, (Tencent) shareTarget
                        , commonShareTextOnly.getUiListener());
            } else if (sharePlatform == CommonSharePlatform.QQ_Zone) {
                shareTextToTencent(commonShareTextOnly, (Tencent) shareTarget
                        , commonShareTextOnly.getUiListener());
            } else if (sharePlatform == CommonSharePlatform.QQ_Weibo) {
                shareTextToTencent(commonShareTextOnly, (Tencent) shareTarget
                        , commonShareTextOnly.getUiListener());
            } else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                mSinaWeibo.shareTextToSina(commonShareTextOnly, (IWeiboShareAPI) shareTarget);
            }
        } catch (ClassCastException e) {
            // Turns a failed cast into an IllegalArgumentException that says which SDK object each
            // platform expects; the original ClassCastException is not attached as its cause. A
            // platform that matches no branch returns with no listener callback.
            throw new IllegalArgumentException("" +
                    "object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }


    /**
     * 分享图片
     *
     * @param commonShareBaseBean
     * @param shareTarget
     */
    public void sharePicOnly(CommonShareBaseBean commonShareBaseBean, Object shareTarget) {
        CommonSharePlatform sharePlatform = commonShareBaseBean.getSharePlatform();
        boolean isSupport = CommonShareUtils.isSupport(mContext, sharePlatform, shareTarget);
        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
                if (isSupport) {
                    mWeixin.sharePicToWeixin(commonShareBaseBean.getImgUrl(), commonShareBaseBean.
                                    getDescription()
                            , sharePlatform, (IWXAPI) shareTarget);
                } else {
                    commonShareBaseBean.getUiListener().onShareFialure(sharePlatform, mContext.getResources()
                            .getString(R.string.share_not_supported));
                }
            } else if (sharePlatform == CommonSharePlatform.QQ_Weibo || sharePlatform == CommonSharePlatform.QQ_Zone
                    || sharePlatform == CommonSharePlatform.QQ_Friend) {
                // QQ image sharing hands the whole bean to the QQ helper, which reads the fields
                // it needs itself.
                mQQ.sharePicJust(commonShareBaseBean, (Tencent) shareTarget, commonShareBaseBean.getUiListener());
            } else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                // The bean is cast to CommonShareImage for Weibo, so passing another
                // CommonShareBaseBean subtype also lands in the catch and surfaces with the same
                // message about the share target.
                mSinaWeibo.sharePicToSina((CommonShareImage) commonShareBaseBean, (IWeiboShareAPI) shareTarget);
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }

    /**
     * 分享网页，实际为分享标题、描述、图片
     * <p/>
     * 协同sharePicText一起使用
     *
     * @param commonShareWebpage
     * @param shareTarget
     */
    public void shareWebPage(CommonShareWebpage commonShareWebpage, Object shareTarget) {
        CommonSharePlatform sharePlatform = commonShareWebpage.getSharePlatform();
        boolean isSupport = CommonShareUtils.isSupport(mContext, sharePlatform, shareTarget);
        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
                if (isSupport) {
                    mWeixin.shareWebPageToWeixin(commonShareWebpage, (IWXAPI) shareTarget);
                } else {
                    commonShareWebpage.getUiListener().onShareFialure(sharePlatform, mContext.getResources()
                            .getString(R.string.share_not_supported));
                }
            } else if (sharePlatform == CommonSharePlatform.QQ_Friend || sharePlatform == CommonSharePlatform.QQ_Zone
                    || sharePlatform == CommonSharePlatform.QQ_Weibo) {
                // The in-memory bitmap takes priority: when getBm() is set it is scaled to a
                // THUMB_SIZE square, and the image URL is consulted only when there is no bitmap.
                Bitmap bm;
                bm = commonShareWebpage.getBm();
                Bitmap thumb = null;
                if (bm != null) {
                    thumb = Bitmap.createScaledBitmap(bm, THUMB_SIZE, THUMB_SIZE, true);
                }
                //图片不为空，图片加载不成功的时候存本地使用图片的本地路径
                String strings[] = new String[1];
                //QQ图片加载过程根据路径自己加载
                String sImgUrl = commonShareWebpage.getImgUrl();
                // The three cases fill the single entry of strings: no bitmap with a non-empty URL
                // passes the URL through, a bitmap is saved and its savePhoto result is passed,
                // and neither throws. A bean with both set therefore sends the saved file, not the
                // URL.
                if (null == thumb && !TextUtils.isEmpty(sImgUrl)) {
                    strings[0] = sImgUrl;
                } else if (null != thumb) {
                    // The thumbnail is written under the external storage directory in a folder
                    // named after the package; this write happens before the Tencent cast below,
                    // so a wrong target still leaves the file written.
                    strings[0] = ShareSDKUtils.savePhoto(Environment.getExternalStorageDirectory() + "/" + mContext
                            .getApplicationContext()
                            .getPackageName(), thumb);
                    // createScaledBitmap may hand back the source itself when no scaling is needed
                    if (thumb != bm) {
                        // Only the scaled copy is recycled once saved; the caller's bitmap stays
                        // usable for later draws or shares.
                        thumb.recycle();
                    }
                } else if (null == thumb && TextUtils.isEmpty(sImgUrl)) {
                    // This is not a ClassCastException, so it passes through the catch unchanged
                    // to the caller.
                    throw new IllegalArgumentException("you must invoke one of method between setBm() " +
                            "and setImgUrl()!");
                }
                // Title, description, app name, the one-element image array and the webpage URL go
                // to the same QQ picture-text helper that sharePicTextToTencent uses, with the
                // platform choosing the QQ destination.
                mQQ.sharePicText(commonShareWebpage.getTitle(), commonShareWebpage.getDescription(),
                        commonShareWebpage.getAppName(), strings, commonShareWebpage.getWebpageUrl(), sharePlatform, (Tencent) shareTarget
                        , commonShareWebpage.getUiListener());
            } else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                // Weibo receives the whole bean, so the thumbnail handling above applies only to
                // the QQ branch.
                mSinaWeibo.shareWebpageToSina(commonShareWebpage, (IWeiboShareAPI) shareTarget);
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }

    /**
     * 分享音乐
     *
     * @param commonShareMusic
     * @param shareTarget
     */
    public void shareMusic(CommonShareMusic commonShareMusic, Object shareTarget) {
        CommonSharePlatform sharePlatform = commonShareMusic.getSharePlatform();
        boolean isSupport = CommonShareUtils.isSupport(mContext, sharePlatform, shareTarget);
        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
                if (isSupport) {
                    // WeChat receives the bitmap from getBm() directly, whereas the QQ branch
                    // below passes getImgUrl() and never reads the bitmap.
                    mWeixin.shareMusicToWeixin(commonShareMusic.getMusicUrl(), commonShareMusic.getMusicDataUrl(),
                            commonShareMusic.getTitle(), commonShareMusic.getDescription(), commonShareMusic.getBm(),
                            sharePlatform, (IWXAPI) shareTarget);
                } else {
                    commonShareMusic.getUiListener().onShareFialure(sharePlatform, mContext.getResources()
                            .getString(R.string.share_not_supported));
                }
            } else if (sharePlatform == CommonSharePlatform.QQ_Friend || sharePlatform == CommonSharePlatform.QQ_Weibo
                    || sharePlatform == CommonSharePlatform.QQ_Zone) {
                // Argument order is title, description, app name, image URL, then music URL
                // followed by music data URL.
                mQQ.shareMusic(commonShareMusic.getTitle(), commonShareMusic.getDescription(),
                        commonShareMusic.getAppName(), commonShareMusic.getImgUrl(),
                        commonShareMusic.getMusicUrl(),
                        commonShareMusic.getMusicDataUrl(), sharePlatform, (Tencent) shareTarget, commonShareMusic.getUiListener());
            } else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                mSinaWeibo.shareMusicToSina(commonShareMusic, (IWeiboShareAPI) shareTarget);
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }

    /**
     * 分享视频
     *
     * @param commonShareVideo
     * @param shareTarget
     */
    public void shareVideo(CommonShareVideo commonShareVideo, Object shareTarget) {
        CommonSharePlatform sharePlatform = commonShareVideo.getSharePlatform();
        boolean isSupport = CommonShareUtils.isSupport(mContext, sharePlatform, shareTarget);
        try {
            // Only WeChat and Weibo are handled; a QQ platform matches no branch, so the call
            // returns without sharing or notifying the listener.
            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
                if (isSupport) {
                    mWeixin.shareVideoToWeixin(commonShareVideo.getVideoUrl(), commonShareVideo.getBm(),
                            commonShareVideo.getTitle(), commonShareVideo.getDescription(), sharePlatform,
                            (IWXAPI) shareTarget);
                } else {
                    commonShareVideo.getUiListener().onShareFialure(sharePlatform, mContext.getResources()
                            .getString(R.string.share_not_supported));
                }

            } else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                mSinaWeibo.shareVideoToSina(commonShareVideo, (IWeiboShareAPI) shareTarget);
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }


    /**
     * 分享图文混合
     *
     * @param commonShareWebpage
     * @param shareTarget
     */
    public void sharePicText(CommonShareWebpage commonShareWebpage, Object shareTarget) {
        // Picture-text sharing is the same operation as webpage sharing, so the same bean and
        // target rules apply, including that QQ requests need either a bitmap or an image URL.
        shareWebPage(commonShareWebpage, shareTarget);
    }

    /**
     * qq分享的文本
     *
     * @param shareTextOnly
     * @param tencent       分享目标
     * @param listener      分享监听接口
     */
    public void shareTextToTencent(CommonShareTextOnly shareTextOnly, Tencent tencent, ICommonShareListener listener) {
        // Builds a one-entry Bundle with the text under the "summary" key and picks the QQ helper
        // method from the bean's platform, using the listener argument rather than the bean's own.
        // Any non-QQ platform leaves the bundle unsent; being public, this path also skips the
        // isSupport check and cast wrapping of shareText.
        final Bundle bundle = new Bundle();
        CommonSharePlatform sharePlatform = shareTextOnly.getSharePlatform();
        bundle.putString("summary", shareTextOnly.getContent());
        if (sharePlatform == CommonSharePlatform.QQ_Friend) {
            mQQ.shareToQQ(bundle, tencent, listener);
        } else if (sharePlatform == CommonSharePlatform.QQ_Zone) {
            mQQ.shareToQQZone(bundle, tencent, listener);
        } else if (sharePlatform == CommonSharePlatform.QQ_Weibo) {
            mQQ.shareToQQWeibo(bundle, tencent, listener);
        }
    }

    /**
     * qq分享图文
     *
     * @param commonShareBaseBean 分享实体对象
     * @param tencent             分享目标
     * @param iuiListener         分享监听接口
     */
    private void sharePicTextToTencent(CommonSharePicText commonShareBaseBean, Tencent tencent, ICommonShareListener iuiListener) {
        // Passes the bean's whole array of image URLs and its target URL, unlike shareWebPage,
        // which builds a one-element array from a saved bitmap or a single URL.
        mQQ.sharePicText(commonShareBaseBean.getTitle(), commonShareBaseBean.getDescription(),
                commonShareBaseBean.getAppName(), commonShareBaseBean.getImgUrls(),
                commonShareBaseBean.getTargetUrl(), commonShareBaseBean.getSharePlatform(), tencent, iuiListener);
    }

    /**
     * qq 应用分享
     *
     * @param commonShareBaseBean
     * @param tencent
     * @param iCommonShareListener
     */
    private void shareAppToQQ(CommonShareBaseBean commonShareBaseBean, Tencent tencent, ICommonShareListener iCommonShareListener) {
        // Forwards the bean's title, description, app name, single image URL and target URL to the
        // QQ app-share helper, with the destination taken from the bean's platform.
        mQQ.shareApp(commonShareBaseBean.getTitle(), commonShareBaseBean.getDescription(),
                commonShareBaseBean.getAppName(), commonShareBaseBean.getImgUrl(),
                commonShareBaseBean.getTargetUrl(),
                commonShareBaseBean.getSharePlatform(), tencent, iCommonShareListener);
    }

    /**
     * Calls the same QQ music helper as shareMusic, but fills the two URL slots after the image
     * URL with getTargetUrl and getMusicUrl, where shareMusic passes getMusicUrl and
     * getMusicDataUrl.
     */
    private void shareMusicToQQ(CommonShareMusic commonShareMusic, Tencent tencent, ICommonShareListener iCommonShareListener) {
        mQQ.shareMusic(commonShareMusic.getTitle(), commonShareMusic.getDescription(),
                commonShareMusic.getAppName(), commonShareMusic.getImgUrl(), commonShareMusic.getTargetUrl(),
                commonShareMusic.
                        getMusicUrl(), commonShareMusic.getSharePlatform(), tencent, iCommonShareListener);
    }

}
