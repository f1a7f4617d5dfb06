/*
 * Static helpers for the device-binding HTTP API. Each one fills a TreeMap with its request
 * parameters and configures a HetNetworkBuilder with the shared timeout. It then signs the
 * parameters, attaches the callback and commits the request to an endpoint under
 * ComUrls.API_BASE_URL. Bind, unbind and BLE-version calls switch to POST with usePost, while the
 * others do not call it. Results arrive only through the callback, since every method returns
 * void.
 */
package com.calsalio.bindlibrary.biz.bind.http;

import android.text.TextUtils;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

public class DeviceBindApi {


    /**
     * 2 * 60 * 1000 = 120000 milliseconds, used by each request in this class.
     */
    private final static int timeoutMillis = 2 * 60 * 1000;

    /**********
     * 设备绑定
     */
    public static void getBindConfig(ICallback<String> callback) {
        // No parameters are added; the empty map still goes through setParams and sign.
        TreeMap<String, String> params = new TreeMap<>();
        HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork()).setCacheTime(-1)
                .setTimeout(timeoutMillis)
                .setParams(params).sign().setCallback(callback);
        // The only request here that calls setMethod, with 0.
        builder.setMethod(0).setUrl(ComUrls.API_BASE_URL + "v1/device/getBindConfig").commit();
    }



    public static void getBindState(ICallback<String> callback, String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        // version is fixed at "1.1" here and in bindDevice.
        params.put("deviceId", deviceId);
        params.put("version", "1.1");
        HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork()).setCacheTime(-1)
                .setTimeout(timeoutMillis)
                .setParams(params).sign().setCallback(callback);
        builder.setUrl(ComUrls.API_BASE_URL + "v1/device/getBindState").commit();
    }

    /**
     * 普通绑定，deviceId 为空时不上传
     */
    public static void bindDevice(ICallback<String> callback, String timeZone, String mac, String productId, String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("timeZone", timeZone);
        params.put("mac", mac);
        params.put("productId", productId);
        // TextUtils.isEmpty treats both null and "" as empty, so only a value such as "abc" adds
        // the key.
        if(!TextUtils.isEmpty(deviceId)){
            params.put("deviceId", deviceId);
        }
        params.put("version", "1.1");
        HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork())
                .usePost().setCacheTime(-1)
                .setTimeout(timeoutMillis)
                .setParams(params).sign().setCallback(callback);
        builder.setUrl(ComUrls.API_BASE_URL + "v1/device/bind").commit();
    }

    /**
     * 绑定按设备类型，protocol 为 0 时才上传
     */
    public static void bindDeviceByType(ICallback<String> callback, String timeZone, String mac, String deviceBrandId, String deviceTypeId, String deviceSubtypeId, String bindType, int protocol) {
        // Shares the v1/device/bind endpoint with bindDevice; the two differ only in the
        // parameters they send.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("timeZone", timeZone);
        params.put("mac", mac);
        params.put("deviceBrandId", deviceBrandId);
        params.put("deviceTypeId", deviceTypeId);
        params.put("deviceSubtypeId", deviceSubtypeId);
        params.put("bindType", bindType);
        // For example, protocol 1 sends no protocol key at all, so the only value this key ever
        // carries is the text "0".
        if (protocol == 0) {
            params.put("protocol", String.valueOf(protocol));
        }
        HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork())
                .usePost().setCacheTime(-1)
                .setTimeout(timeoutMillis)
                .setParams(params).sign().setCallback(callback);
        builder.setUrl(ComUrls.API_BASE_URL + "v1/device/bind").commit();
    }

    /****
     * 解绑设备
     */
    public static void unbindDevice(ICallback<String> callback, String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        // Only the deviceId is posted.
        params.put("deviceId", deviceId);
        HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork())
                .usePost().setCacheTime(-1)
                .setTimeout(timeoutMillis)
                .setParams(params).sign().setCallback(callback);
        builder.setUrl(ComUrls.API_BASE_URL + "v1/device/unbind").commit();
    }



    public static void getDeviceTypeList(final ICallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appType", "1");
        // The caller's callback is wrapped so it may be null, in which case the result is
        // discarded instead of forwarded.
        HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork()).setCacheTime(-1)
                .setTimeout(timeoutMillis)
                .setParams(params).sign().setCallback(new ICallback<String>() {
                    @Override
                    public void onSuccess(String result, int responseType) {
                        if (callback != null) {
                            callback.onSuccess(result, responseType);
                        }
                    }

                    @Override
                    public void onFailure(int errorId, String errorMsg, int responseType) {
                        if (callback != null) {
                            callback.onFailure(errorId, errorMsg, responseType);
                        }
                    }
                });
        builder.setUrl(ComUrls.API_BASE_URL + "v1/device/type/list").commit();
    }

    /**
     * 获取产品列表
     */
    public static void getProductList(final ICallback<String> callback, String deviceSubtypeId) {
        TreeMap<String, String> params = new TreeMap<>();
        // The given id is sent under the deviceTypeId key, along with appType "1".
        params.put("deviceTypeId", deviceSubtypeId);
        params.put("appType", "1");
        // Uses the same null-tolerant wrapper as getDeviceTypeList.
        HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork()).setCacheTime(-1)
                .setTimeout(timeoutMillis)
                .setParams(params).sign().setCallback(new ICallback<String>() {
                    @Override
                    public void onSuccess(String result, int responseType) {
                        if (callback != null) {
                            callback.onSuccess(result, responseType);
                        }
                    }

                    @Override
                    public void onFailure(int errorId, String errorMsg, int responseType) {
                        if (callback != null) {
                            callback.onFailure(errorId, errorMsg, responseType);
                        }
                    }
                });
        builder.setUrl(ComUrls.API_BASE_URL + "v1/device/product/list").commit();
    }
    /**
     * 设置蓝牙主从版本
     */
    public static void setBleVersion(ICallback<String> callback, String deviceId,
                                     String extVersion, String mainVersion,String deviceBrandId) {
        // All four values are sent as given, with no empty check, and posted to the BLE version
        // endpoint.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("extVersion", extVersion);
        params.put("mainVersion", mainVersion);
        params.put("deviceBrandId", deviceBrandId);
        HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork())
                .usePost().setCacheTime(-1)
                .setTimeout(timeoutMillis)
                .setParams(params).sign().setCallback(callback);
        builder.setUrl(ComUrls.API_BASE_URL + "v1/device/setBleVersion").commit();
    }




}
