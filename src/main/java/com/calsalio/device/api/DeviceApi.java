/*
 * Wraps the device data endpoints. Each static method packs its arguments into a TreeMap of form
 * fields, hands it to a new HetNetworkBuilder with the caller's callback and a Urls.Device path
 * appended to ComUrls.commonUrl, then calls execute. No state is kept between calls, so the
 * methods can be used in any order. They differ only in keys and builder options: the config,
 * data, history and raw upload calls add setHttps and setSign, the three upload calls use a
 * multipart network with a part named data, and the status and info calls use neither.
 */
package com.calsalio.device.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetMultipartNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.io.File;
import java.io.InputStream;
import java.util.TreeMap;

/**
 * 类说明：设备信息相关接口
 * <p>
 * 1、设备配置信息
 */
public class DeviceApi {
    /**
     * Sent under the source key, and only by setDeviceConfig.
     */
    private static final String sourceType = "4";//来源

    /**
     * 设置设备配置信息。可通过此方法改变设备属性或者行为
     *
     * @param callback 回调
     * @param deviceId 设备ID
     * @param configs  配置信息，应为合法的Json格式字符串
     */
    public static void setDeviceConfig(final ICallback<String> callback, String deviceId, String configs) {

        // A TreeMap iterates keys in natural string order, so these fields come out as deviceId,
        // json, source whatever order the puts run in.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put(DeviceParamContant.Device.sourceKey, sourceType);
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        treeMap.put(DeviceParamContant.Device.jsonKey, configs);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();

        // setTag receives the device id, so each config or data request is tagged with the device
        // it concerns.
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.configSetUrl)
                .setTag(deviceId)
                .execute();
    }

    /**
     * 获取设备配置信息
     *
     * @param callback 回调
     * @param deviceId 设备ID
     */
    public static void getDeviceConfig(final ICallback<String> callback, String deviceId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();
        // The read calls add setCacheMode(0), which setDeviceConfig above leaves out.
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setCacheMode(0)
                .setUrl(ComUrls.commonUrl + Urls.Device.configGetUrl)
                .setTag(deviceId)
                .execute();
    }

    /**
     * 获取设备数据
     *
     * @param callback 回调
     * @param deviceId 设备ID
     */
    public static void getDeviceData(final ICallback<String> callback, String deviceId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setCacheMode(0)
                .setUrl(ComUrls.commonUrl + Urls.Device.dataGetUrl)
                .setTag(deviceId)
                .execute();
    }

    /**
     * 设备上传数据（主动上传)
     *
     * @param callback 回调
     * @param deviceId 设备ID
     * @param data     业务数据文件
     */
    public static void uploadDataFile(final ICallback<String> callback, String deviceId, File data) {

        // Only the device id travels as a form field; the file goes as its own multipart part.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);

        // The part name "data" is a literal here rather than DeviceParamContant.Device.dataKey;
        // this builder gets no setMethod, setHttps or setSign.
        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetMultipartNetwork("data", data));

        netEngineBuilder.setParams(treeMap)
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.dataUploadUrl)
                .execute();
    }

    /**
     * 设备上传数据（主动上传)
     *
     * @param callback    回调
     * @param deviceId    设备ID
     * @param data        业务数据输入流
     * @param contentType 输入输出当前类型，即扩展名
     */
    public static void uploadDataStream(final ICallback<String> callback, String deviceId, InputStream data, String contentType) {

        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);

        // A bare InputStream carries no file name, so the caller must supply contentType, the
        // extension of the data, alongside it.
        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetMultipartNetwork("data", data, contentType));

        netEngineBuilder.setParams(treeMap)
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.dataUploadUrl)
                .execute();
    }

    /**
     * Same upload as uploadDataStream with one extra protocolVersion form field; for example,
     * version "2" gives the sorted fields deviceId, protocolVersion.
     */
    public static void uploadDataStreamWithVersion(final ICallback<String> callback, String deviceId,
                                                   InputStream data, String contentType, String protocolVersion) {

        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.protocolVersionKey, protocolVersion);
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetMultipartNetwork("data", data, contentType));

        netEngineBuilder.setParams(treeMap)
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.dataUploadUrl)
                .execute();
    }


    /**
     * 获取设备历史数据列表
     *
     * @param callback  回调
     * @param deviceId  设备ID
     * @param startTime 开始时间
     * @param endTime   截止时间
     */
    public static void getDayDataList(final ICallback<String> callback, String deviceId,
                                      String startTime, String endTime) {

        // startTime and endTime pass through as strings with no format or ordering check, so
        // whatever the caller gives reaches the server.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        treeMap.put(DeviceParamContant.Device.startTimeKey, startTime);
        treeMap.put(DeviceParamContant.Device.endTimeKey, endTime);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setCacheMode(0)
                .setUrl(ComUrls.commonUrl + Urls.Device.dayListUrl)
                .execute();
    }


    /**
     * 获取设备历史数据列表
     *
     * @param callback 回调
     * @param deviceId 设备ID
     * @param days     天数
     * @param start    起始日期
     */
    public static void getDayDetailList(final ICallback<String> callback, String deviceId,
                                        String days, String start) {

        // days goes under the count key and start under the date key, so the server sees count and
        // date, not days and start.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        treeMap.put(DeviceParamContant.Device.countKey, days);
        treeMap.put(DeviceParamContant.Device.dateKey, start);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setCacheMode(0)
                .setUrl(ComUrls.commonUrl + Urls.Device.dayDetailListUrl)
                .execute();
    }


    /**
     * 上传原始数据（透传数据)
     *
     * @param callback 回调
     * @param deviceId 设备ID
     * @param data     原始数据（字符串）
     */
    public static void uploadRawData(final ICallback<String> callback, String deviceId, String data) {

        // Unlike the upload methods above, the raw payload here is an ordinary form field under
        // the data key, sent with setHttps and setSign rather than as a multipart part.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        treeMap.put(DeviceParamContant.Device.dataKey, data);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.rawDataUploadUrl)
                .execute();
    }

    /**
     * 上传原始数据-带协议版本
     *
     * @param callback        回调
     * @param deviceId        设备ID
     * @param protocolVersion 协议版本
     * @param data            原始数据（字符串）
     */
    public static void uploadRawDataWithVersion(final ICallback<String> callback, String deviceId,
                                                String protocolVersion, String data) {

        // The same request as uploadRawData plus a protocolVersion field; the sorted order is
        // data, deviceId, protocolVersion.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        treeMap.put(DeviceParamContant.Device.dataKey, data);
        treeMap.put(DeviceParamContant.Device.protocolVersionKey, protocolVersion);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork()).setHttps();
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setSign()
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.rawDataUploadUrl)
                .execute();
    }

    /**
     * 获取设备是否在线
     *
     * @param callback 回调
     * @param deviceId 设备ID
     */
    public static void getOnlineStatus(final ICallback<String> callback, String deviceId) {
        // Online status is requested with neither setHttps nor setSign.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork());
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap)
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.onlineStatusUrl)
                .execute();
    }

    /**
     * 获取设备信息
     *
     * @param callback 回调
     * @param deviceId 设备ID
     */
    public static void getDeviceInfo(final ICallback<String> callback, String deviceId) {
        // appType is fixed to "1" and version to "1.1" for every caller; the version key is a
        // literal, not a DeviceParamContant entry.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(DeviceParamContant.Device.deviceIdKey, deviceId);
        treeMap.put(DeviceParamContant.Device.appTypeKey, "1");
        treeMap.put("version", "1.1");

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork());
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap)
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + Urls.Device.deviceInfoUrl)
                .execute();
    }
}
