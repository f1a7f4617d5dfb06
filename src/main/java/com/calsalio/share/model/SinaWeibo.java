/*
 * Builds Sina Weibo share requests for text, image, webpage, music and video content and opens the
 * Weibo share screen for them. Before wrapping the content in a request, each share method gets a
 * bitmap from one of four sources: an http(s) URL loaded through ShareSDKUtils, a local file path,
 * the bean's own bitmap, or the bundled launcher drawable as a fallback. Every kind except video
 * is sent through startALL_ONLINE. That method adds the app key, redirect URL and scope from
 * CommonShareManager and any token stored by AccessTokenKeeper, then reports the outcome to the
 * bean's ICommonShareListener. Network loads finish in callbacks, so for those paths the request
 * is built inside the image listener rather than after the loader call returns.
 */
package com.calsalio.share.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.listener.ILoadNetImage;
import com.calsalio.share.manager.CommonShareManager;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.utils.AccessTokenKeeper;
import com.calsalio.share.utils.ShareSDKUtils;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SinaWeibo {

    /**
     * The Activity is used for resources, for token storage, for building AuthInfo, and as the
     * context for both send paths.
     */
    Activity mContext;

    public SinaWeibo(Activity context) {
        mContext = context;
    }


    /**
     * 文字分享
     */
    public void shareTextToSina(final CommonShareBaseBean baseBean, IWeiboShareAPI mWeiboShareAPI) {
        // 创建纯文本消息对象
        TextObject textObject = new TextObject();
        // Text sharing needs no image, so the request is built and sent synchronously on the
        // calling thread.
        textObject.title = baseBean.getTitle();
        textObject.text = baseBean.getDescription();

        //初始化消息，添加要传递的对象
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = textObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds as a decimal string, so requests
        // built in the same millisecond get the same id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        startALL_ONLINE(baseBean.getSharePlatform(), mWeiboShareAPI, request, baseBean.getUiListener());
    }

    /**
     * 图片分享
     */
    public void sharePicToSina(final CommonShareImage bean, final IWeiboShareAPI mWeiboShareAPI) {
        // A network image is loaded before the request is built.
        final String imgUrl = bean.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl) && (imgUrl.contains("http://") || imgUrl.contains("https://"))) {
            final ImageObject imageObject = new ImageObject();
            // ShareSDKUtils hands the loaded bitmap straight to this listener, so the request is
            // sent from inside it once the image is set.
            setThumbImage(imgUrl, imageObject, new ILoadNetImage() {
                @Override
                public void loadImageSuccess(Bitmap bm, BaseMediaObject object) {
                    imageObject.setImageObject(bm);
                    sendPicToSina(bean, mWeiboShareAPI, imageObject);
                }

                @Override
                public void loadImageFailure() {
                    // A failed load still shares, using the bundled launcher drawable as the
                    // image.
                    imageObject.setImageObject(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher));
                    sendPicToSina(bean, mWeiboShareAPI, imageObject);
                }
            });
            return;
        }
        // The ImageObject here carries a decoded local file, the bean's bitmap, or the launcher
        // drawable. If a local path fails to decode, the failure goes to an empty listener and the
        // object is sent without an image.
        sendPicToSina(bean, mWeiboShareAPI, getImageObj(bean));
    }

    /**
     * This is the shared tail of both picture paths: it wraps the ready ImageObject in a
     * multi-message request and passes it to startALL_ONLINE with the bean's platform and
     * listener.
     */
    private void sendPicToSina(CommonShareImage bean, IWeiboShareAPI mWeiboShareAPI, ImageObject imageObject) {
        //初始化消息，添加要传递的对象
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = imageObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        startALL_ONLINE(bean.getSharePlatform(), mWeiboShareAPI, request, bean.getUiListener());
    }

    /**
     * 分享网页
     */
    public void shareWebpageToSina(final CommonShareWebpage bean, final IWeiboShareAPI mWeiboShareAPI) {
        //初始化消息，添加要传递的对象
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // getWebpageObject reports both a loaded thumbnail and a failed load through
        // loadImageSuccess, so the request is built only here, from the filled WebpageObject
        // passed back.
        getWebpageObject(bean, new ILoadNetImage() {
            @Override
            public void loadImageSuccess(Bitmap bm, BaseMediaObject object) {
                weiboMessage.mediaObject = object;
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                startALL_ONLINE(bean.getSharePlatform(), mWeiboShareAPI, request, bean.getUiListener());
            }

            // getWebpageObject's own listener never forwards a failure, so this callback is not
            // reached through that path.
            @Override
            public void loadImageFailure() {

            }
        });
    }

    //发起微博分享
    final void startALL_ONLINE(final CommonSharePlatform platform, IWeiboShareAPI mWeiboShareAPI, final SendMultiMessageToWeiboRequest request, final ICommonShareListener listener) {
        // Settings are read from the CommonShareManager singleton at send time, so the app key and
        // redirect URL must be configured there before any share.
        CommonShareManager shareManager = CommonShareManager.getInstance();
        AuthInfo authInfo = new AuthInfo(mContext, shareManager.getSinaAppKey(), shareManager.getSinaRedirectUrl(), shareManager.SCOPE);
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
        // With no stored token, an empty string is passed instead of null.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        startWeiboSharePage(shareManager, request, authInfo, token, listener, platform);

    }

    /**
     * 启动微博分享界面
     */
    private void startWeiboSharePage(final CommonShareManager shareManager, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token, final ICommonShareListener listener, final CommonSharePlatform platform) {
        // The three callbacks map to the listener's failure, success and cancel methods, and each
        // is tagged with the same platform.
        shareManager.mWeibo.sendRequest(mContext, request,
                authInfo, token, new WeiboAuthListener() {
                    @Override
                    public void onWeiboException(WeiboException exception) {
                        listener.onShareFialure(platform, exception.getMessage());
                    }

                    @Override
                    public void onComplete(Bundle bundle) {
                        // The bundle returned on completion is parsed as token data and saved, so
                        // the next startALL_ONLINE call reads it from AccessTokenKeeper.
                        Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                        AccessTokenKeeper.writeAccessToken(mContext, newToken);
                        listener.onShareSuccess(platform, mContext.getResources().getString(R.string.share_result_sina_success));
                    }

                    @Override
                    public void onCancel() {
                        listener.onShareCancel(platform, mContext.getResources().getString(R.string.share_result_cancel));
                    }
                });
    }


    /**
     * 音乐分享
     */
    public void shareMusicToSina(final CommonShareMusic bean, final IWeiboShareAPI mWeiboShareAPI) {
        //初始化消息，添加要传递的对象
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // The returned MusicObject is ignored here. The share is built in the callback, where
        // getMusiceObject passes the object after all its fields are set.
        getMusiceObject(bean, new ILoadNetImage() {
            @Override
            public void loadImageSuccess(Bitmap bm, BaseMediaObject object) {
                if (object != null) {
                    Log.e("shareMusic", "获取图片成功，准备唤起微博分享界面");
                    weiboMessage.mediaObject = object;
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    startALL_ONLINE(bean.getSharePlatform(), mWeiboShareAPI, request, bean.getUiListener());
                }
            }

            @Override
            public void loadImageFailure() {

            }
        });
    }

    /**
     * 图片一般最终都要转换成bitmap的形式，该方法用于把传进来的图片描述转换成对应的bitmap
     */
    private void setThumbImage(final String imageUrl, final BaseMediaObject object) {
        // Unlike the three-argument form, this one attaches the bitmap to the object itself
        // instead of notifying a caller. With a network URL, the object has already been returned
        // to its caller when the image arrives and is filled in later.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        if (imageUrl.contains("http://") || imageUrl.contains("https://")) {
            ShareSDKUtils.getInstance(mContext).getNetBitmap(imageUrl, new ILoadNetImage() {
                @Override
                public void loadImageSuccess(Bitmap bm, BaseMediaObject object1) {
                    // Logs the pixel count; for example, a 200x100 bitmap logs 20000.
                    Log.e("SinaWeibo", "加载图片成功===" + bm.getWidth() * bm.getHeight());
                    // Music and webpage objects get the bitmap as a thumbnail and image objects
                    // get it as the full image. Any other media type is left unchanged.
                    if (object instanceof MusicObject) {
                        object.setThumbImage(bm);
                    } else if (object instanceof ImageObject) {
                        ((ImageObject) object).setImageObject(bm);
                    } else if (object instanceof WebpageObject) {
                        object.setThumbImage(bm);
                    }
                }

                @Override
                public void loadImageFailure() {
                    Log.e("SinaWeibo", "加载图片失败===");
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
                    // The failure path applies the launcher drawable with the same type rules as
                    // the success path.
                    if (object instanceof MusicObject) {
                        object.setThumbImage(bitmap);
                    } else if (object instanceof ImageObject) {
                        ((ImageObject) object).setImageObject(bitmap);
                    } else if (object instanceof WebpageObject) {
                        object.setThumbImage(bitmap);
                    }
                }
            });
        } else {
            // getLocalBitmap attaches the bitmap itself, so empty callbacks are enough here. A
            // path that cannot be decoded leaves the object without a bitmap.
            getLocalBitmap(imageUrl, object, new ILoadNetImage() {
                @Override
                public void loadImageSuccess(Bitmap bm, BaseMediaObject object) {
                }

                @Override
                public void loadImageFailure() {
                }
            });
        }
    }

    /**
     * 图片一般最终都要转换成bitmap的形式，该方法用于把传进来的图片描述转换成对应的bitmap
     */
    private void setThumbImage(final String imageUrl, final BaseMediaObject object, final ILoadNetImage image) {
        // An empty URL returns without calling the listener. setThumbImageToObject only reaches
        // this method with a non-empty URL, because its first two branches cover every empty-URL
        // case.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Network loads go to ShareSDKUtils without touching the object, so the listener must
        // attach the bitmap itself. Local loads are also attached inside getLocalBitmap.
        if (imageUrl.contains("http://") || imageUrl.contains("https://")) {
            ShareSDKUtils.getInstance(mContext).getNetBitmap(imageUrl, image);
        } else {
            getLocalBitmap(imageUrl, object, image);
        }
    }


    /**
     * 视频分享
     */
    public void shareVideoToSina(CommonShareVideo bean, IWeiboShareAPI mWeiboShareAPI) {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();

        VideoObject videoObject = new VideoObject();
        videoObject.identify = Utility.generateGUID();
        videoObject.title = bean.getTitle();
        videoObject.description = bean.getDescription();
        // Video always uses the bundled share_launcher drawable as its thumbnail, whatever the
        // bean holds.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.share_launcher);
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // The quality-85 JPEG is written only so its byte count can be printed; the thumbnail
            // set below is the decoded bitmap itself.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            System.out.println("kkkkkkk    size  "
                    + baos.toByteArray().length);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("Weibo.BaseMediaObject", "put thumb failed");
        } finally {
            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        videoObject.setThumbImage(bitmap);
        videoObject.actionUrl = bean.getTargetUrl();
        videoObject.dataUrl = bean.getVideoUrl();
        videoObject.dataHdUrl = bean.getVideoUrl();
        //播放视频时长
        videoObject.duration = 10;
        videoObject.defaultText = bean.getDescription();
        weiboMessage.mediaObject = videoObject;
        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // Video goes out as a single WeiboMessage through the passed IWeiboShareAPI, so no token
        // is read or stored and no ICommonShareListener callback is made.
        request.message = weiboMessage;
        request.transaction = String.valueOf(System.currentTimeMillis());
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(mContext, request);
    }


    /**
     * 分享的时候调用该方法进行加载本地的图片
     */
    private void getLocalBitmap(final String imageUrl, final BaseMediaObject object, ILoadNetImage image) {
        // decodeFile returns null for a missing or undecodable file, and that case is reported as
        // loadImageFailure.
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
        if (bitmap != null) {
            // The listener is called before the object is updated below, so it must not rely on
            // the object already holding this bitmap.
            image.loadImageSuccess(bitmap, object);
            if (object instanceof MusicObject) {
                object.setThumbImage(bitmap);
            } else if (object instanceof ImageObject) {
                ((ImageObject) object).setImageObject(bitmap);
            } else if (object instanceof WebpageObject) {
                object.setThumbImage(bitmap);
            }
            return;
        }
        image.loadImageFailure();
    }


    /**
     * 创建一个具体的音乐分享对象
     * 供接口内部调用
     */
    private MusicObject getMusiceObject(final CommonShareMusic music) {
        // In this variant every field is set before returning. With a network image URL, however,
        // the thumbnail arrives later through the two-argument setThumbImage.
        MusicObject musicObject = new MusicObject();
        musicObject.identify = Utility.generateGUID();
        musicObject.title = music.getTitle();
        musicObject.description = music.getDescription();
        setThumbImageToObject(music, musicObject);
        musicObject.actionUrl = music.getTargetUrl();
        musicObject.dataUrl = music.getMusicDataUrl();
        musicObject.dataHdUrl = music.getMusicDataUrl();
        // Duration and default text are fixed values, not taken from the bean.
        musicObject.duration = 10;
        musicObject.defaultText = "Music 默认文案";
        return musicObject;
    }

    /**
     * 创建一个具体的音乐分享对象
     * 供接口内部调用
     */
    private MusicObject getMusiceObject(final CommonShareMusic music, final ILoadNetImage image) {
        // Only identify, title and description are set before returning. The thumbnail, URLs,
        // duration and default text are added in the callback, so callers must use the object
        // passed to image, not the return value.
        final MusicObject musicObject = new MusicObject();
        musicObject.identify = Utility.generateGUID();
        musicObject.title = music.getTitle();
        musicObject.description = music.getDescription();
        setThumbImageToObject(music, musicObject, new ILoadNetImage() {
            @Override
            public void loadImageSuccess(Bitmap bm, BaseMediaObject object) {
                // If the bitmap is null, the chain stops here: image is not called, so nothing is
                // shared.
                if (bm != null) {
                    musicObject.setThumbImage(bm);
                    musicObject.actionUrl = music.getTargetUrl();
                    musicObject.dataUrl = music.getMusicDataUrl();
                    musicObject.dataHdUrl = music.getMusicDataUrl();
                    musicObject.duration = 10;
                    musicObject.defaultText = "Music 默认文案";
                    if (image != null) {
                        image.loadImageSuccess(bm, musicObject);
                    }
                }
            }

            @Override
            public void loadImageFailure() {
                // A failed load falls back to the launcher drawable and is reported to image as
                // success, so the share still goes ahead.
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
                musicObject.setThumbImage(bm);
                musicObject.actionUrl = music.getTargetUrl();
                musicObject.dataUrl = music.getMusicDataUrl();
                musicObject.dataHdUrl = music.getMusicDataUrl();
                musicObject.duration = 10;
                musicObject.defaultText = "Music 默认文案";
                if (image != null) {
                    image.loadImageSuccess(bm, musicObject);
                }
            }
        });

        return musicObject;
    }

    /**
     * 创建一个具体的网页分享对象
     */
    private WebpageObject getWebpageObject(final CommonShareWebpage bean, final ILoadNetImage image) {
        final WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = bean.getTitle();
        mediaObject.description = bean.getDescription();
        setThumbImageToObject(bean, mediaObject, new ILoadNetImage() {
            @Override
            public void loadImageSuccess(Bitmap bm, BaseMediaObject object) {
                // A null or recycled bitmap ends the chain without calling image. Otherwise the
                // URL and default text are filled in and the object is handed on.
                if (bm != null && !bm.isRecycled()) {
                    mediaObject.setThumbImage(bm);
                    mediaObject.actionUrl = bean.getWebpageUrl();
                    mediaObject.defaultText = bean.getDescription();
                    if (image != null) {
                        image.loadImageSuccess(bm, mediaObject);
                    }
                }
            }

            @Override
            public void loadImageFailure() {
                // As with music, a failed load is reported as success with the launcher drawable,
                // so the webpage is still shared.
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
                mediaObject.setThumbImage(bm);
                mediaObject.actionUrl = bean.getTargetUrl();
                mediaObject.defaultText = bean.getDescription();
                if (image != null) {
                    image.loadImageSuccess(bm, mediaObject);
                }
            }
        });
        return mediaObject;
    }

    /**
     * 创建一个具体的图片分享对象
     */
    private ImageObject getImageObj(final CommonShareImage bean) {
        // Called only for non-network picture shares; setThumbImageToObject decides which bitmap
        // is used.
        ImageObject obj = new ImageObject();
        setThumbImageToObject(bean, obj);
        return obj;
    }


    /**
     * 设置分享对象的缩略图
     */
    private void setThumbImageToObject(CommonShareBaseBean bean, BaseMediaObject object) {
        // Source order: with no URL and no bitmap, the launcher drawable is used. With a bitmap
        // but no URL, the bitmap is used. Any non-empty URL takes precedence over the bean's
        // bitmap.
        String imgUrl = bean.getImgUrl();
        Bitmap bm = bean.getBm();
        if (TextUtils.isEmpty(imgUrl) && bm == null) {
            Bitmap newBm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
            object.setThumbImage(newBm);
            if (object instanceof ImageObject) {
                ((ImageObject) object).setImageObject(newBm);
            }
        } else if (bm != null && TextUtils.isEmpty(imgUrl)) {
            // The thumbnail is scaled to exactly 120x120 with filtering, so a 600x300 bitmap is
            // squashed into a square. An ImageObject still receives the full-size bitmap as its
            // image.
            Bitmap newBm = Bitmap.createScaledBitmap(bm, 120, 120, true);
            object.setThumbImage(newBm);
            if (object instanceof ImageObject) {
                ((ImageObject) object).setImageObject(bm);
            }
        } else {
            setThumbImage(imgUrl, object);
        }
    }

    /**
     * 设置分享对象的缩略图，完成后回调image
     */
    private void setThumbImageToObject(CommonShareBaseBean bean, BaseMediaObject object, ILoadNetImage image) {
        String imgUrl = bean.getImgUrl();
        Bitmap bm = bean.getBm();
        // Sources are chosen in the same order as the two-argument form. Here an ImageObject gets
        // only a thumbnail, never setImageObject, and image receives both the bitmap and the
        // object.
        if (TextUtils.isEmpty(imgUrl) && bm == null) {
            Bitmap newBm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
            object.setThumbImage(newBm);
            if (image != null) {
                image.loadImageSuccess(newBm, object);
            }
        } else if (bm != null && TextUtils.isEmpty(imgUrl)) {
            // This is the same 120x120 scaling as the two-argument overload. Here the listener is
            // told synchronously.
            Bitmap newBm = Bitmap.createScaledBitmap(bm, 120, 120, true);
            object.setThumbImage(newBm);
            if (image != null) {
                image.loadImageSuccess(newBm, object);
            }
        } else {
            // Network and local-file URLs are delegated. A local path that fails to decode reaches
            // image.loadImageFailure, which the music and webpage wrappers turn into a fallback
            // share.
            setThumbImage(imgUrl, object, image);
        }
    }
}
