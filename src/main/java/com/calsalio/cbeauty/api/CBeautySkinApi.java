/*
 * Wraps two skin-analysis report requests. Each one puts its query arguments into a sorted map and
 * builds a Gson runtime type for SkinAnalysisDataListModel. It then hands both, with an endpoint
 * under URL.apiHost, to a new AppBaseApi, whose requestTyped passes the result to the caller's
 * ICallback. Neither method keeps any state between calls.
 */
package com.calsalio.cbeauty.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.common.callback.ICallback;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class CBeautySkinApi {
    /**
     * 获取皮肤测量详情
     *
     * @param callback         回调
     * @param measureDateBegin 起始时间
     * @param measureDateEnd   结束时间
     * @param timeZone         时区
     * @param type             类型
     * @param deviceId         设备ID
     */
    public static void getSkinAnalyzeDetail(ICallback<SkinAnalysisDataListModel> callback, String measureDateBegin,
                                            String measureDateEnd, String timeZone, String type, String deviceId) {
        // A TreeMap keeps the parameters ordered by key name, so "deviceId" comes first and "type"
        // last, whatever order the put calls are in.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("measureDateBeginNew", measureDateBegin);
        params.put("measureDateEndNew", measureDateEnd);
        params.put("timeZone", timeZone);
        params.put("type", type);
        params.put("deviceId", deviceId);
        // The anonymous TypeToken subclass keeps the generic model type at runtime, so the
        // response can be parsed into SkinAnalysisDataListModel rather than a raw map.
        Type reSetType = new TypeToken<SkinAnalysisDataListModel>() {
        }.getType();
        AppBaseApi baseApi = new AppBaseApi();
        baseApi.requestTyped(callback, reSetType, URL.apiHost + "v1/app/chairdressing/skinAnalyzeindepent/getSkinAnalyzeDetail",
                params, true, false, true, 0);
    }

    /**
     * 获取测量部位报告
     *
     * @param callback         回调
     * @param measureDateBegin 起始时间
     * @param measureDateEnd   结束时间
     * @param timeZone         时区
     * @param deviceId         设备ID
     */
    public static void getPartDetail(ICallback<SkinAnalysisDataListModel> callback, String measureDateBegin,
                                     String measureDateEnd, String timeZone, String deviceId) {
        // These are the same parameters as getSkinAnalyzeDetail without "type"; the two date
        // arguments are again sent under the keys ending in "New".
        TreeMap<String, String> params = new TreeMap<>();
        params.put("measureDateBeginNew", measureDateBegin);
        params.put("measureDateEndNew", measureDateEnd);
        params.put("timeZone", timeZone);
        params.put("deviceId", deviceId);
        Type reSetType = new TypeToken<SkinAnalysisDataListModel>() {
        }.getType();
        AppBaseApi baseApi = new AppBaseApi();
        baseApi.requestTyped(callback, reSetType, URL.apiHost + "v1/app/chairdressing/skinAnalyzeindepent/getPartDetail",
                params, true, false, true, 0);
    }
}
