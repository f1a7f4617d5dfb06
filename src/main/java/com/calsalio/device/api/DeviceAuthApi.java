/*
 * Wraps the device sharing endpoints under Urls.Device.Auth. Most methods fill a TreeMap of form
 * fields; each sets method -1, the callback and the path on a new HetNetworkBuilder created with
 * setHttps, then executes it, and results come back only through the callback. The calls that
 * change sharing (invite, authorize a friend, multi-invite, delete and agree) also call setSign,
 * while the list lookups do not. The methods share no state.
 */
package com.calsalio.device.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * 类说明：设备授权相关接口
 */

public class DeviceAuthApi {

    /**
     * 邀请授权设备
     *
     * @param callback 回调
     * @param deviceId 被授权的设备ID
     * @param account  授权用户的账号
     */
    public static void inviteAuth(final ICallback<String> callback, String deviceId, String account) {
        // The invited user's account rides under the account key next to the device id.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        treeMap.put(DeviceParamContant.Device.accountKey, account);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.Auth.inviteUrl)
                .execute();
    }

    /**
     * 将设备授权给好友
     *
     * @param callback 回调
     * @param deviceId 设备ID
     * @param account  好友ID
     */
    public static void authToFriend(ICallback<String> callback, String deviceId, String account) {
        // Although the parameter is named account, its value is sent under the friendId key, so
        // callers must pass a friend id.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        treeMap.put(DeviceParamContant.Device.friendIdKey, account);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();
        // setSign is chained last here rather than right after setParams; it is still applied
        // before execute.
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap)
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.Auth.authUrl)
                .setSign().execute();
    }

    /**
     * 一次性邀请添加设备，多个设备，一个用户(授权用户)
     *
     * @param callback 回调
     * @param deviceId 设备ID列表
     * @param account  授权用户账号
     */
    public static void inviteMultiDevices(final ICallback<String> callback, String deviceId, String account) {

        // The single string is sent unchanged under deviceIds, so the caller must already have
        // joined several devices into one string; this method does no joining or splitting.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdsKey, deviceId);
        treeMap.put(DeviceParamContant.Device.accountKey, account);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.Auth.multiInviteUrl)
                .setSign().execute();
    }

    /**
     * 删除设备授权
     *
     * @param callback    回调
     * @param deviceId    设备ID
     * @param ownerUserId 主账户ID
     */
    public static void deleteAuth(final ICallback<String> callback, String deviceId, String ownerUserId) {
        // ownerUserId names the user whose access is removed.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        // The id is sent under the userId key.
        treeMap.put(DeviceParamContant.Device.userIdKey, ownerUserId);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.Auth.deleteAuthUrl)
                .execute();
    }

    /**
     * 邀请用户用户此方法，同意授权设备
     *
     * @param callback 回调
     * @param deviceId 设备ID
     */
    public static void agreeAuth(final ICallback<String> callback, String deviceId) {
        // Only the device id is sent; the accepting user is not named among the parameters.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.Auth.agreeUrl)
                .execute();
    }

    /**
     * 设置：查看设备授权用户列表
     *
     * @param callback 回调
     * @param deviceId 设备ID
     */
    public static void getDeviceAuthUsers(final ICallback<String> callback, String deviceId) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        // This list lookup skips setSign, like the other read-only calls below.
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap)
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.Auth.deviceAuthUserUrl)
                .execute();
    }

    /**
     * 添加好友：设备未被授权的用户列表
     *
     * @param callback 回调
     * @param deviceId 设备ID
     */
    public static void getDeviceNotAuthUsers(final ICallback<String> callback, String deviceId) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        netEngineBuilder.setMethod(-1)
                .setParams(treeMap)
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.Auth.deviceNotAuthUserUrl)
                .execute();
    }
/*----------------------------------------------用户-----------------------------------------------*/

    /**
     * 用户获取授权的设备列表
     *
     * @param friendId 朋友ID
     */
    public static void getAuthFriendDevices(final ICallback<String> callback, String friendId) {
        // These two lookups key on a friend rather than a device, and the same friendId field
        // selects either the devices shared with that friend or those not yet shared.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.friendIdKey, friendId);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        netEngineBuilder.setMethod(-1)
                .setParams(treeMap)
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.Auth.authFriendDeviceUrl)
                .execute();
    }

    /**
     * 添加设备：用户未被授权设备
     *
     * @param friendId 朋友ID
     */
    public static void getNotAuthFriendDevices(final ICallback<String> callback, String friendId) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.friendIdKey, friendId);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        netEngineBuilder.setMethod(-1)
                .setParams(treeMap)
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.Auth.notAuthFriendDeviceUrl)
                .execute();
    }

    /**
     * 获取授权给当前用户的设备列表
     *
     * @param callback 回调
     */
    public static void getAuthDevices(final ICallback<String> callback) {
        // There is no setParams call, so this method adds no form fields of its own.
        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        netEngineBuilder.setMethod(-1)
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.Auth.authDeviceUrl)
                .execute();
    }
}
