/*
 * Wraps the device binding and catalog endpoints. Each static method fills a TreeMap, configures a
 * new HetNetworkBuilder with method -1, setSign, a callback and a Urls.Device path under
 * ComUrls.commonUrl, then executes it. Four methods wrap the caller's callback in an anonymous
 * ICallback: getBindDevices and getRelatedSubtypes turn the JSON string into a typed list with
 * Gson, while getDeviceTypes and getProductList pass the string through unchanged. Every wrapper
 * forwards failures as they are and skips the caller when its callback is null.
 */
package com.calsalio.device.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.model.DeviceInfo;
import com.calsalio.device.model.DeviceModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

/**
 * 类说明：设备绑定相关
 * <p>
 */
public class DeviceBindApi {

    /**
     * 获取绑定配置
     *
     * @param callback 回调
     */
    public static void getBindConfig(final ICallback<String> callback) {
        // The map is empty but is still passed to setParams and signed.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork());
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setCacheMode(0)
                .setUrl(ComUrls.commonUrl + Urls.Device.bindConfigUrl)
                .execute();
    }

    /**
     * 获取绑定状态
     *
     * @param callback 回调
     * @param deviceId 设备id
     */
    public static void getBindState(final ICallback<String> callback, String deviceId) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        // The version field uses a literal key; it is "1.1" here and in bindDevice, getDeviceInfo
        // and checkUpgrade, but "1.2" in getBindDevices.
        treeMap.put("version", "1.1");

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork());
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.bindStateUrl)
                .execute();
    }

    /**
     * 绑定API
     *
     * @param callback
     * @param timeZone
     * @param mac
     * @param productId
     * @param deviceId
     */
    public static void bindDevice(final ICallback<String> callback, String timeZone, String mac, String productId, String deviceId) {
        // All four values go in unchecked, so a null timeZone, mac, productId or deviceId is
        // stored as a null value.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.timeZoneKey, timeZone);
        treeMap.put(DeviceParamContant.Device.macKey, mac);
        treeMap.put(DeviceParamContant.Device.productIdKey, productId);
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        treeMap.put("version", "1.1");


        // Bind and unbind use setHttps, while getBindConfig and getBindState above do not.
        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.bindUrl)
                .execute();
    }

    /**
     * 解除绑定
     *
     * @param callback 回调
     * @param deviceId 设备ID
     */
    public static void unbindDevice(final ICallback<String> callback, String deviceId) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.unbindUrl)
                .execute();
    }

    /**
     * 获取设备列表
     *
     * @param callback 回调
     * @param familyId 家庭ID
     * @param houseId  房间ID
     * @param roomId   二级房间ID
     */
    public static void getBindDevices(final ICallback<List<DeviceModel>> callback,
                                      String familyId, String houseId, String roomId) {
        // Only one scope is sent, the first non-null in the order familyId, houseId, roomId; for
        // example, familyId "f1" with roomId "r3" sends familyId alone. With all three null, no
        // scope key is sent, leaving just appType and version.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        if (familyId != null) {
            treeMap.put(DeviceParamContant.Device.familyIdKey, familyId);
        } else if (houseId != null) {
            treeMap.put(DeviceParamContant.Device.houseIdKey, houseId);
        } else if (roomId != null) {
            treeMap.put(DeviceParamContant.Device.roomIdKey, roomId);
        }

        treeMap.put(DeviceParamContant.Device.appTypeKey, "1");
        // Version "1.2" belongs to this list call only; the other bind calls send "1.1".
        treeMap.put("version", "1.2");

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        // The raw ICallback lets the wrapper receive an untyped Object while the caller's callback
        // expects List<DeviceModel>.
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(new ICallback() {
                    @Override
                    public void onSuccess(Object data, int id) {
                        // The cast assumes the network delivers the body as a String; any other
                        // type throws ClassCastException here.
                        onResponse((String) data, id);
                    }

                    // onResponse is a plain helper of this anonymous class, not part of ICallback,
                    // and onSuccess is its only caller.
                    public void onResponse(String data, int id) {
                        // The anonymous TypeToken subclass keeps the generic List<DeviceModel>
                        // type at runtime, so Gson builds DeviceModel elements rather than untyped
                        // maps.
                        Type type = new TypeToken<List<DeviceModel>>() {
                        }.getType();
                        // The unchecked cast holds only because the same list Type is given to
                        // fromJson.
                        List<DeviceModel> _ret = (List<DeviceModel>) GsonUtil.getInstance().fromJson(data, type);
                        // With a null callback the request still runs and the parsed list is
                        // discarded.
                        if (callback != null)
                            callback.onSuccess(_ret, id);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        // Failures skip parsing and reach the caller with the same code, message
                        // and id.
                        if (callback != null)
                            callback.onFailure(code, msg, id);
                    }
                })
                .setCacheMode(0)
                .setUrl(ComUrls.commonUrl + Urls.Device.getBindUrl)
                .execute();
    }

    /**
     * 更新绑定设备信息
     *
     * @param callback 回调
     * @param deviceId 设备ID
     */
    public static void updateDevice(final ICallback<String> callback, String deviceId,
                                    String deviceName, String roomId) {
        // Only the device id is always sent; name and room are optional updates.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);

        // TextUtils.isEmpty is true for both null and "", so either leaves the field out; for
        // example, deviceName "" with roomId "r1" sends only deviceId and roomId.
        if (!TextUtils.isEmpty(deviceName))
            treeMap.put(DeviceParamContant.Device.deviceNameKey, deviceName);

        if (!TextUtils.isEmpty(roomId))
            treeMap.put(DeviceParamContant.Device.roomIdKey, roomId);


        // Unlike bind and unbind, this update goes without setHttps.
        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork());

        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.updateUrl)
                .execute();
    }

    /**
     * 获取设备类型列表
     *
     * @param callback 回调
     */
    public static void getDeviceTypes(final ICallback<String> callback) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork());
        // This wrapper adds nothing beyond the null checks, so the JSON string reaches the caller
        // exactly as received.
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(new ICallback() {
                    @Override
                    public void onSuccess(Object data, int id) {
                        onResponse((String) data, id);
                    }

                    public void onResponse(String data, int id) {
                        if (callback != null)
                            callback.onSuccess(data, id);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        if (callback != null)
                            callback.onFailure(code, msg, id);
                    }
                })
                .setUrl(ComUrls.commonUrl + Urls.Device.typeListUrl)
                .execute();
    }


    /**
     * 获取设备型号列表
     *
     * @param callback     回调
     * @param deviceTypeId 设备类型Id
     */
    public static void getProductList(final ICallback<String> callback, String deviceTypeId) {
        // The device type id selects which products to list, and appType is fixed to "1".
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceTypeIdKey, deviceTypeId);
        treeMap.put(DeviceParamContant.Device.appTypeKey, "1");


        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork());

        // The same pass-through wrapper as getDeviceTypes, so the reply stays a raw string.
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(new ICallback() {
                    @Override
                    public void onSuccess(Object data, int id) {
                        onResponse((String) data, id);
                    }

                    public void onResponse(String data, int id) {
                        if (callback != null)
                            callback.onSuccess(data, id);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        if (callback != null)
                            callback.onFailure(code, msg, id);
                    }
                })
                .setUrl(ComUrls.commonUrl + Urls.Device.productListUrl)
                .execute();
    }

    /**
     * 上传ble版本号
     *
     * @param callback     回调
     * @param deviceId     设备id
     * @param extVersion   模块版本
     * @param mainVersion  主程序版本
     * @param deviceTypeId 品牌ID
     */
    public static void setBleVersion(final ICallback<String> callback,
                                     String deviceId, String extVersion, String mainVersion, String deviceTypeId) {
        // deviceTypeId is sent under the deviceBrandId key, not deviceTypeId, which matches the
        // brand wording in the parameter doc.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        treeMap.put(DeviceParamContant.Device.extVersionKey, extVersion);
        treeMap.put(DeviceParamContant.Device.mainVersionKey, mainVersion);
        treeMap.put(DeviceParamContant.Device.deviceBrandIdKey, deviceTypeId);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.setBleVersionUrl)
                .execute();
    }

    /**
     * 获取关联的设备子类型列表
     *
     * @param callback 回调
     */
    public static void getRelatedSubtypes(final ICallback<List<DeviceInfo>> callback) {
        // appType "1" is the only field sent.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.appTypeKey, "1");
        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(new ICallback() {
                    @Override
                    public void onSuccess(Object data, int id) {
                        onResponse((String) data, id);
                    }

                    public void onResponse(String data, int id) {
                        // As in getBindDevices, the TypeToken keeps the element type so Gson
                        // builds DeviceInfo items.
                        Type type = new TypeToken<List<DeviceInfo>>() {
                        }.getType();
                        List<DeviceInfo> _ret = (List<DeviceInfo>) GsonUtil.getInstance().fromJson(data, type);
                        // A null callback still lets the request and parse run, then drops the
                        // result.
                        if (callback != null)
                            callback.onSuccess(_ret, id);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        if (callback != null)
                            callback.onFailure(code, msg, id);
                    }
                })
                .setUrl(ComUrls.commonUrl + Urls.Device.relatedSubtypeListUrl)
                .execute();
    }

}
