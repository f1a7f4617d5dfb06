/*
 * Wraps the home-screen and skin-analysis endpoints as static calls. Each method collects string
 * parameters in a TreeMap, captures the expected reply type with a Gson TypeToken, and hands both
 * to a fresh AppBaseApi along with a URL built on URL.apiHost. No state is kept between calls, and
 * the methods return void, so results come back only through the ICallback passed in. Every typed
 * call here uses the flag set true, false, true, 0 with FIRST_CACHE_THEN_REQUEST. submitTags
 * instead uses the untyped request overload with a final argument of 1.
 */
package com.calsalio.cbeauty.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.HomeWeatherDataModel;
import com.calsalio.cbeauty.model.skin.GuidePlanMoreDate;
import com.calsalio.cbeauty.model.skin.HomeTagData;
import com.calsalio.cbeauty.model.skin.SkinAllResult;
import com.calsalio.cbeauty.model.skin.SkinTagsData;
import com.calsalio.cbeauty.model.skin.SkinTestResult;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class CBeautyHomeApi {

    /**
     * Passes null instead of a parameter map, unlike the other reads in this class, which pass an
     * empty or filled TreeMap.
     */
    public static void getSkinTestResult(ICallback<SkinTestResult> callback) {
        Type type = new TypeToken<SkinTestResult>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/skinAnalyzePower/skinTestResult",
                null,
                true, false, true, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    /**
     * tagsList is serialized to one JSON array string before sending, so the list [3, 7] travels
     * as the single parameter tagIds=[3,7]. The same JSON is logged first, and a null list
     * serializes to the text null.
     */
    public static void getHomePlanGuides(ICallback<HomeTagData> callback, List<Integer> tagsList) {
        LogUtils.i("=====getHomeSkinPlanGuides=======" + GsonUtil.getGson().toJson(tagsList));
        TreeMap<String, String> args = new TreeMap<>();
        args.put("tagIds", GsonUtil.getGson().toJson(tagsList));
        // appType is fixed at "3", the same value every call in these classes sends when it sends
        // appType at all.
        args.put("appType", "3");
        Type type = new TypeToken<HomeTagData>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/skinAnalyzePower/getPlanGuides",
                args,
                true, false, true, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    /**
     * The location is read from the application singleton each time this runs, so it reflects
     * whatever city code is set at the moment of the request.
     */
    public static void getHomeWeather(ICallback<HomeWeatherDataModel> callback) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("location", MyApplication.getInstance().getCityCode());
        Type type = new TypeToken<HomeWeatherDataModel>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/skinAnalyzeindepent/getWeatherHome",
                args,
                true, false, true, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    public static void getSkinTagList(ICallback<List<SkinTagsData>> callback) {
        TreeMap<String, String> args = new TreeMap<>();
        // The anonymous TypeToken subclass keeps the List<SkinTagsData> type argument that erasure
        // would otherwise drop, so Gson can build a list of SkinTagsData. The empty map means no
        // parameters are sent.
        Type type = new TypeToken<List<SkinTagsData>>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/skinAnalyzePower/getTagList",
                args,
                true, false, true, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    /**
     * Uses the plain request overload, with no TypeToken and no cache mode. The tag ids are
     * strings, so a two-element list goes out as tagIds=["a","b"], quoted, unlike the numeric
     * array in getHomePlanGuides.
     */
    public static void submitTags(ICallback<String> callback, List<String> tagsList) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("tagIds", GsonUtil.getGson().toJson(tagsList));
        AppBaseApi api = new AppBaseApi();
        api.request(callback, URL.apiHost + "v1/app/chairdressing/skinAnalyzePower/tagsSubmit",
                args,
                1);
    }

    /**
     * Unlike getHomePlanGuides, tagId is sent as given rather than JSON-encoded. The paging values
     * arrive already as strings, so the caller formats them, for example pageIndex "2" with
     * pageRows "10".
     */
    public static void getPlanGuidesMore(ICallback<GuidePlanMoreDate> callback, String tagId, String pageRows, String pageIndex) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("tagIds", tagId);
        args.put("appType", "3");
        args.put("pageRows", pageRows);
        args.put("pageIndex", pageIndex);
        Type type = new TypeToken<GuidePlanMoreDate>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/skinAnalyzePower/getPlanGuidesMore",
                args,
                true, false, true, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    public static void getSkinTestDetail(ICallback<SkinAllResult> callback) {
        TreeMap<String, String> args = new TreeMap<>();
        Type type = new TypeToken<SkinAllResult>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/skinAnalyzePower/skinTestDetail",
                args,
                true, false, true, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }
    /**
     * Same response type and flags as getSkinTestDetail, but scoped to one past test by sending
     * its testHistoryId.
     */
    public static void getSkinTestRecordDetail(ICallback<SkinAllResult> callback, String testHistoryId) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("testHistoryId",testHistoryId);
        Type type = new TypeToken<SkinAllResult>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/skinAnalyzePower/skinTestRecordDetail",
                args,
                true, false, true, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }
}
