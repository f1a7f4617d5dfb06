package com.calsalio.friend.api;

import com.calsalio.common.constant.ComUrls;

/**
 * Paths are relative; FriendApi prepends ComUrls.BASE_URL to each of them.
 */
public class FriendUrls {

    /* 好友模块基地址 */
    private static String friendBaseUrl = ComUrls.BASE_URL + "v1/friend/";

    /**
     * 申请加为好友地址 http://ip:port/v1/friend/add
     */
    public static String addPath = "v1/friend/add";
    /**
     * 同意加好友地址 http://ip:port/v1/friend/agree
     */
    public static String agreePath = "v1/friend/agree";

    /**
     * 邀请加好友地址 http://ip:port/v1/friend/invite
     */
    public static String invitePath = "v1/friend/invite";

    /**
     * 解除好友关系地址 http://ip:port/v1/friend/delete
     */
    public static String deletePath = "v1/friend/delete";

    /**
     * 好友账号改备注 http://ip:port/v1/friend/updateName
     */
    public static String updateNamePath = "v1/friend/updateName";

    /**
     * 获取好友列表（详细信息） http://ip:port/v1/friend/list
     */
    public static String listPath = "v1/friend/list";

    /**
     * 根据用户账号，查询好友信息 http://ip:port/v1/friend/get
     */
    public static String getPath = "v1/friend/get";

    /**
     * 设备授权 http://ip:port/v1/device/auth/invite
     */
    public static String authInvitePath = "v1/device/auth/invite";
}
