/*
 * Builds Bundles of Tencent SDK share parameters from plain arguments or a share bean and sends
 * them through a Tencent instance to QQ or QQ Zone. Each share method first fills the common keys,
 * then picks the send path and any extra keys from the target platform. The two send methods post
 * the SDK call to the SDK's main handler and turn its complete, error and cancel callbacks into
 * calls on the caller's ICommonShareListener, with messages from this context's string resources.
 * The context given to the constructor must be an Activity, since the send methods cast it before
 * calling the SDK.
 */
package com.calsalio.share.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQ {

    /**
     * Used both as the Activity passed to the SDK and to read the result strings.
     */
    Context mContext;

    public QQ(Context context) {
        mContext = context;
    }

    public void shareApp(String title,String description,String appName,String imgUrl,String targetUrl,CommonSharePlatform sharePlatform,Tencent tencent,ICommonShareListener listener) {
        Bundle mQQShareParams = new Bundle();
        mQQShareParams.putInt("req_type", 6);
        mQQShareParams.putString("title", title);
        mQQShareParams.putString("summary", description);
        mQQShareParams.putString("appName",appName);
        mQQShareParams.putString("targetUrl",targetUrl);
        mQQShareParams.putString("imageUrl",imgUrl);

        // Platforms other than QQ_Friend and QQ_Zone build the Bundle but send nothing, so the
        // listener is never called.
        if (sharePlatform == CommonSharePlatform.QQ_Friend) {//QQ好友
            shareToQQ(mQQShareParams, tencent, listener);
        } else if (sharePlatform == CommonSharePlatform.QQ_Zone) {//QQZone
            shareToQQZone(mQQShareParams, tencent, listener);
        }
    }

    /**
     * 分享图文消息
     */
    public void sharePicText(String title,String description,String appName,String[] imgUrls,String targetUrl,CommonSharePlatform sharePlatform,Tencent tencent,ICommonShareListener listener) {
        Bundle mQQShareParams = new Bundle();
        mQQShareParams.putInt("req_type", 1);
        mQQShareParams.putString("title", title);
        mQQShareParams.putString("summary", description);
        mQQShareParams.putString("appName",appName);
        mQQShareParams.putString("targetUrl",targetUrl);

        if (sharePlatform == CommonSharePlatform.QQ_Friend) {//QQ好友
            // With no images the method returns silently, and the listener gets no callback.
            if (imgUrls == null || imgUrls.length == 0)
                return;
            if (imgUrls[0].startsWith("http://") || imgUrls[0].startsWith("https://")) {//如果是网上图片
                mQQShareParams.putString("imageUrl", imgUrls[0]);
            } else {
                mQQShareParams.putString("imageLocalUrl", imgUrls[0]);
            }
            shareToQQ(mQQShareParams, tencent, listener);
        } else if (sharePlatform == CommonSharePlatform.QQ_Zone) {//QQZone
            // QQ Zone takes all images as a list under imageUrl, with no scheme check.
            ArrayList<String> imgUrlList = new ArrayList<String>();
            for (String s:imgUrls) {
                imgUrlList.add(s);
            }
            mQQShareParams.putStringArrayList("imageUrl", imgUrlList);
            shareToQQZone(mQQShareParams, tencent, listener);
        } else if (sharePlatform == CommonSharePlatform.QQ_Weibo) {//微博

        }
    }


    /**
     * 分享音乐消息
     */
    public void shareMusic(String title,String description,String appName,String imgUrl,String targetUrl,String musicUrl,CommonSharePlatform sharePlatform,Tencent tencent,ICommonShareListener listener) {
        Bundle mQQShareParams = new Bundle();
        mQQShareParams.putInt("req_type", 2);
        mQQShareParams.putString("title", title);
        mQQShareParams.putString("summary", description);
        mQQShareParams.putString("appName",appName);
        mQQShareParams.putString("targetUrl",targetUrl);
        mQQShareParams.putString("imageUrl",imgUrl);
        mQQShareParams.putString("audio_url",musicUrl);//音频url地址

        if (sharePlatform == CommonSharePlatform.QQ_Friend) {//QQ好友
            // Both platforms go through shareToQQ, and only the cflag value tells them apart: 2
            // here and 1 for QQ_Zone. Any other platform is sent with no cflag.
            mQQShareParams.putInt("cflag", 2);

        } else if (sharePlatform == CommonSharePlatform.QQ_Zone) {//QQZone
            mQQShareParams.putInt("cflag", 1);
        }
        shareToQQ(mQQShareParams, tencent, listener);
    }

    /**
     * 分享只有图片的
     */
    public void sharePicJust(CommonShareBaseBean baseBean, Tencent tencent, ICommonShareListener listener) {
        //分享图片
        Bundle params = new Bundle();
        params.putString("appName", baseBean.getAppName());
        String imgUrl = baseBean.getImgUrl();
        // A null or empty path fails this test and is put under imageLocalUrl as is.
        if (!TextUtils.isEmpty(imgUrl) && (imgUrl.startsWith("http://") || imgUrl.startsWith("https://"))) {//如果是网络图片
            params.putString("imageUrl", imgUrl);
        } else {
            params.putString("imageLocalUrl", imgUrl);
        }
        params.putInt("req_type", 5);

        // Unlike shareApp, every platform other than QQ_Zone is sent as a QQ share with cflag 2.
        if (baseBean.getSharePlatform() == CommonSharePlatform.QQ_Zone) {//分享到空间
            params.putInt("cflag", 1);
        } else {
            params.putInt("cflag", 2);
        }
        shareToQQ(params, tencent, listener);
    }

    /**
     * QQ微博分享，暂不做处理
     */
    public void shareToQQWeibo(Bundle params, Tencent tencent, ICommonShareListener listener) {

    }

    /**
     * QQ空间分享
     */
    public void shareToQQZone(final Bundle params, final Tencent tencent, final ICommonShareListener listener) {
        // Posting defers the SDK call to the handler's thread, so this method returns before the
        // share starts.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone((Activity) mContext, params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        // Each callback reports QQ_Zone as the platform; the listener must be
                        // non-null, or these callbacks throw.
                        listener.onShareSuccess(CommonSharePlatform.QQ_Zone, mContext.getResources().getString(R.string.share_result_success));
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // The failure text is the resource string followed directly by the SDK's
                        // error message, with no separator.
                        listener.onShareFialure(CommonSharePlatform.QQ_Zone, mContext.getResources().getString(R.string.share_result_failure) + uiError.errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        listener.onShareCancel(CommonSharePlatform.QQ_Zone, mContext.getResources().getString(R.string.share_result_cancel));
                    }
                });
            }
        });

    }

    /**
     * QQ分享
     */
    public void shareToQQ(final Bundle params, final Tencent tencent, final ICommonShareListener listener) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Callbacks here always report QQ_Friend, including shares sent with cflag 1 from
                // shareMusic or sharePicJust.
                tencent.shareToQQ((Activity) mContext, params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        listener.onShareSuccess(CommonSharePlatform.QQ_Friend, mContext.getResources().getString(R.string.share_result_success));
                    }

                    @Override
                    public void onError(UiError uiError) {
                        listener.onShareFialure(CommonSharePlatform.QQ_Friend, mContext.getResources().getString(R.string.share_result_failure) + uiError.errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        listener.onShareCancel(CommonSharePlatform.QQ_Friend, mContext.getResources().getString(R.string.share_result_cancel));
                    }
                });
            }
        });

    }

}
