/*
 * Parameter names that FriendApi uses as request keys. The values are the literal parameter names
 * sent with each request, so renaming a value changes every request that uses it.
 */
package com.calsalio.friend.api;

public class FriendKeys {

    public static final String LIST_TYPE = "listType";

    //设备id
    public static final String DEVICE_ID = "deviceId";

    /**
     * 好友账号
     */
    public static final String FRIEND_ID = "friendId";

    /**
     * 好友备注名
     */
    public static final String FRIEND_NAME = "friendName";

    /**
     * 账号
     */
    public static final String ACCOUNT = "account";

    public static final String PAGED = "paged";
    public static final String PAGE_INDEX = "pageIndex";
    public static final String PAGE_ROWS = "pageRows";
}
