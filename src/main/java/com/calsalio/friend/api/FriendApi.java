/*
 * Wraps the friend and device-authorization endpoints as static fire-and-forget calls whose String
 * result arrives through the given ICallback. Each method fills a TreeMap with one or two
 * FriendKeys entries, then chains the callback, params, URL and retry count on the builder before
 * send. The write calls add setNoCache, while the list and get queries instead set a timeout of 0
 * and omit setNoCache.
 */
package com.calsalio.friend.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * Static wrappers for the friend endpoints. Each call builds one request on a new HetBaseNetwork,
 * and the URL is ComUrls.BASE_URL plus a path from FriendUrls.
 */
public class FriendApi {
    /**
     * 申请加为好友
     */
    public static void addFriend(ICallback<String> callback, String account, int tag) {
        // A TreeMap keeps the parameters sorted by key name.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put(FriendKeys.FRIEND_ID, account);
        // The int tag argument is passed straight to setRetryCount.
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setCallback(callback).setParams(params).setUrl(ComUrls.BASE_URL + FriendUrls.addPath).setRetryCount(tag).setNoCache().send();
    }

    /**
     * 同意加好友
     */
    public static void agreeFriend(ICallback<String> callback, String account, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put(FriendKeys.FRIEND_ID, account);
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setCallback(callback).setParams(params).setUrl(ComUrls.BASE_URL + FriendUrls.agreePath).setRetryCount(tag).setNoCache().send();
    }

    /**
     * 邀请加好友
     *
     * @param callback 网络回调
     * @param account  好友账号
     * @param tag      取消请求标示
     */
    public static void inviteFriend(ICallback<String> callback, String account, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Unlike the add, agree and delete calls, the invite body uses the account key rather than
        // friendId.
        params.put(FriendKeys.ACCOUNT, account);
        // This chain also calls resetParams after setParams and setRetryCount, which is the same
        // order inviteDeviceAuth uses.
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setCallback(callback).setParams(params).setUrl(ComUrls.BASE_URL + FriendUrls.invitePath).setRetryCount(tag).resetParams().setNoCache().send();
    }

    /**
     * 解除好友关系
     */
    public static void deleteFriend(ICallback<String> callback, String account, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put(FriendKeys.FRIEND_ID, account);
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setCallback(callback).setParams(params).setUrl(ComUrls.BASE_URL + FriendUrls.deletePath).setRetryCount(tag).setNoCache().send();
    }

    /**
     * 好友账号改备注
     */
    public static void updateFriendName(ICallback<String> callback, String account, String name, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put(FriendKeys.FRIEND_ID, account);
        // Sends both the friend id and the new remark name in one request.
        params.put(FriendKeys.FRIEND_NAME, name);
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setCallback(callback).setParams(params).setUrl(ComUrls.BASE_URL + FriendUrls.updateNamePath).setRetryCount(tag).setNoCache().send();
    }


    /**
     * 获取好友列表（详细信息）
     */
    public static void getFriendList(ICallback<String> callback, String josnParam, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The caller's josnParam string is sent unchanged as the listType value.
        params.put(FriendKeys.LIST_TYPE, josnParam);
        // There is no setNoCache here, and the timeout is set to 0 before the retry count.
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setCallback(callback).setParams(params).setUrl(ComUrls.BASE_URL + FriendUrls.listPath).setTimeOut(0).setRetryCount(tag).send();
    }

    /**
     * 根据用户账号，查询好友信息
     */
    public static void getFriendInfo(ICallback<String> callback, String account, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put(FriendKeys.FRIEND_ID, account);
        // Uses the same chain as getFriendList: a timeout of 0 and no setNoCache.
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setCallback(callback).setParams(params).setUrl(ComUrls.BASE_URL + FriendUrls.getPath).setTimeOut(0).setRetryCount(tag).send();
    }

    /**
     * Sends the device id and the account to the device authorization invite path. Unlike the
     * other calls, it takes no tag and passes a fixed retry count of -1 and a timeout of 1.
     */
    public static void inviteDeviceAuth(ICallback<String> callback, String deviceId, String account) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put(FriendKeys.DEVICE_ID, deviceId);
        params.put(FriendKeys.ACCOUNT, account);
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setCallback(callback).setParams(params).setUrl(ComUrls.BASE_URL + FriendUrls.authInvitePath).setTimeOut(1).setRetryCount(-1).resetParams().setNoCache().send();
    }

}
