package com.calsalio.share.listener;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.BaseMediaObject;

/**
 * @desc 加载网络图片接口
 */
public interface ILoadNetImage {
    /**
     * 加载成功
     * @param bitmap
     * @param object 微信:WXMediaMessage>qq:BaseMediaObject>微博:IWeiboMultiMessage
     */
    void loadImageSuccess(Bitmap bitmap, BaseMediaObject object);

    /**
     * 加载失败
     */
    void loadImageFailure();
}
