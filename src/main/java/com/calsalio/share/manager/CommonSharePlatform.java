package com.calsalio.share.manager;

/**
 * Description  ${分享平台枚举}
 */
public enum CommonSharePlatform {
    /**
     * 微信好友分享
     */
    WeixinFriend,
    /**
     * 微信朋友圈分享
     */
    WeixinFriendCircle,

    /**
     * QQ好友分享
     */
    QQ_Friend,

    /**
     * QQ空间分享
     */
    QQ_Zone,

    /**
     * QQ微博分享
     */
    QQ_Weibo,

    /**
     * 新浪微博分享
     */
    SinaWeibo, CommonShareType
}
