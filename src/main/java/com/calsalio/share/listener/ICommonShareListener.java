package com.calsalio.share.listener;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * Callbacks are keyed by platform. Unsupported WeChat targets arrive through onShareFialure with a
 * localized message.
 */
public interface ICommonShareListener {
    /**
     * 分享开始
     *
     * @param shareChannelState 分享渠道
     */
    void onStartShare(CommonSharePlatform shareChannelState);

    /**
     * 分享成功
     *
     * @param shareChannelState
     * @param successMessage
     */
    void onShareSuccess(CommonSharePlatform shareChannelState, String successMessage);

    /**
     * 分享失败
     *
     * @param shareChannelState
     * @param failureMessage
     */
    void onShareFialure(CommonSharePlatform shareChannelState, String failureMessage);

    /**
     * 用户取消分享
     *
     * @param shareChannelState
     * @param cancelMessage
     */
    void onShareCancel(CommonSharePlatform shareChannelState, String cancelMessage);

}
