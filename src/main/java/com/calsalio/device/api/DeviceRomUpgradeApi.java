/*
 * Wraps the firmware upgrade endpoints. Each method puts the device id, plus a deviceVersionId for
 * three of them, into a TreeMap and sends it through a new HetNetworkBuilder with setHttps, method
 * -1, setSign and a Urls.Device upgrade path, delivering the reply to the caller's callback. The
 * methods keep no state, so the caller supplies on every call the version id that ties the
 * confirm, progress and confirm-success calls to one upgrade.
 */
package com.calsalio.device.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * 类说明：设备固件升级相关接口
 */

public class DeviceRomUpgradeApi {

    /**
     * 检测系统是否需要升级
     *
     * @param callback 回调
     * @param deviceId 设备id
     */
    public static void checkUpgrade(final ICallback<String> callback, String deviceId) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        // Only the check request carries the literal version field "1.1" and setCacheMode(0).
        treeMap.put("version", "1.1");


        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        netEngineBuilder.setMethod(-1).setCacheMode(0).setParams(treeMap).setSign()
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.upgradeCheckUrl)
                .execute();
    }

    /**
     * 确认升级
     *
     * @param callback
     * @param deviceId
     * @param deviceVersionType
     * @param deviceVersionId
     */
    public static void confirmUpgrade(final ICallback<String> callback, String deviceId, String deviceVersionType, String deviceVersionId) {
        // confirmUpgrade is the only call that also sends deviceVersionType.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        treeMap.put(DeviceParamContant.Device.deviceVersionTypeKey, deviceVersionType);
        treeMap.put(DeviceParamContant.Device.deviceVersionIdKey, deviceVersionId);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        netEngineBuilder.setMethod(-1).setParams(treeMap).setSign()
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.upgradeConfirmUrl)
                .execute();
    }

    /**
     * 确认升级成功
     *
     * @param callback
     * @param deviceId        设备id
     * @param deviceVersionId 版本id
     */
    public static void confirmUpgradeSuccess(final ICallback<String> callback, String deviceId, String deviceVersionId) {
        // It sends the same two fields as getUpgradeProgress and differs only in the path.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        treeMap.put(DeviceParamContant.Device.deviceVersionIdKey, deviceVersionId);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        netEngineBuilder.setMethod(-1).setParams(treeMap).setSign()
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.upgradeConfirmSuccessUrl)
                .execute();
    }

    /**
     * 获取升级进度
     *
     * @param callback
     * @param deviceId        设备Id
     * @param deviceVersionId 版本id
     */
    public static void getUpgradeProgress(final ICallback<String> callback, String deviceId, String deviceVersionId) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        treeMap.put(DeviceParamContant.Device.deviceVersionIdKey, deviceVersionId);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        // Progress is fetched once per call, so any repeated polling is up to the caller.
        netEngineBuilder.setMethod(-1).setParams(treeMap).setSign()
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.upgradeProgressUrl)
                .execute();
    }
}
