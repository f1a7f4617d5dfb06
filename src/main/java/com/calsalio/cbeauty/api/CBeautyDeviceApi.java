/*
 * Groups the device and skin-measurement endpoints. Each static method fills a TreeMap<String,
 * String> of parameters, chooses the model type the reply is parsed into through a Gson TypeToken,
 * and hands everything to a new AppBaseApi with a path under URL.apiHost. Default-mode and
 * home-data reads share one pattern: the long requestTyped form with
 * CacheMode.FIRST_CACHE_THEN_REQUEST and a trailing 0, while the upload calls end in 1. Lists are
 * turned into one JSON string parameter with GsonUtil, because the map holds only strings. No
 * state is kept between calls.
 */
package com.calsalio.cbeauty.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.device.ColorFulData;
import com.calsalio.cbeauty.model.device.KYMSprayRunDataModel;
import com.calsalio.cbeauty.model.device.PartWaterOilModel;
import com.calsalio.cbeauty.model.device.SiliconeWavebetterRunModel;
import com.calsalio.cbeauty.model.device.SkinCheckResultModelForUpload;
import com.calsalio.cbeauty.model.device.SkinDetectionTestModel;
import com.calsalio.cbeauty.model.device.SkinDetectionWaterOilModel;
import com.calsalio.cbeauty.model.device.SprayRunDataModel;
import com.calsalio.cbeauty.model.device.TyraRunDataModel;
import com.calsalio.cbeauty.model.device.WaterOilCheckResultForUpload;
import com.calsalio.cbeauty.model.device.WaterOilRunDataModel;
import com.calsalio.cbeauty.model.device.WavebetterRunDataModel;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.model.DeviceModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

/**
 * ================================================
 * 设备的接口.
 * <p>
 * ================================================
 */

public class CBeautyDeviceApi {


    /**
     * 首页的Cleaner数据
     */
    public static void getTyraRunData(ICallback<TyraRunDataModel> callback, String deviceId) {

        // Only the device id is sent; the reply is parsed as TyraRunDataModel through the cached
        // read pattern.
        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("deviceId", deviceId);

        Type type = new TypeToken<TyraRunDataModel>() {
        }.getType();

        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/tlskincleaner/index",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);

    }


    /**
     * 获取分部的默认数据
     */
    public static void getPartHomeData(ICallback<SkinDetectionWaterOilModel> callback, String deviceId) {

        // getPartHomeData and getSkinHomeData differ only in path and reply type, and both send
        // just deviceId.
        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("deviceId", deviceId);

        Type type = new TypeToken<SkinDetectionWaterOilModel>() {
        }.getType();

        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/skinMeter/getPartHome",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);

    }


    /**
     * 获取皮肤检测的首页数据
     */
    public static void getSkinHomeData(ICallback<SkinDetectionTestModel> callback, String deviceId) {

        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("deviceId", deviceId);

        Type type = new TypeToken<SkinDetectionTestModel>() {
        }.getType();

        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/skinMeter/getSkinHome",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);

    }


    /**
     * 获取分部最新的数据
     */
    public static void getWaterOilRunData(ICallback<WaterOilRunDataModel> callback, String deviceId, String part, String optTimestamp) {

        // optTimestamp is passed on as the caller gives it. Unlike the neighbouring reads, this
        // call uses the long requestTyped form without a CacheMode and with its last flag false.
        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("deviceId", deviceId);
        maps.put("part", part);
        maps.put("optTimestamp", optTimestamp);

        Type type = new TypeToken<WaterOilRunDataModel>() {
        }.getType();

        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/elasticskinmeter/data/get",
                maps, true, false, false, 0);

    }

    /**
     * 将json格式的配置数据存储到服务器
     */
    public static void setElasticSkinConfig(ICallback<String> callback, String deviceId, String json) {

        // source is fixed at the string 4, and json is sent as one string the caller has already
        // serialized. The reply stays a String through request, with the flags true, true, false
        // and a trailing 1.
        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("deviceId", deviceId);
        maps.put("source", "4");
        maps.put("json", json);


        new AppBaseApi().request(callback, URL.apiHost + "v1/app/chairdressing/elasticskinmeter/config/set",
                maps, true, true, false, 1);

    }


    /**
     * 添加皮肤检测后的数据
     */
    public static void addSkinMeasure(ICallback<SkinAnalysisDataListModel> callback, SkinCheckResultModelForUpload skinCheckResultModel) {

        // The seven scalar results are copied field by field from the upload model; each getter
        // must return a String to fit the map.
        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("skinType5", skinCheckResultModel.getSkinType5());
        maps.put("skinAgeType", skinCheckResultModel.getSkinAgeType());
        maps.put("location", skinCheckResultModel.getLocation());
        maps.put("avgWater", skinCheckResultModel.getAvgWater());
        maps.put("avgOil", skinCheckResultModel.getAvgOil());
        maps.put("avgElasticity", skinCheckResultModel.getAvgElasticity());
        maps.put("measureTime", skinCheckResultModel.getMeasureTime());

        // measureRec is a list, so it is serialized into one JSON array string and sent as a
        // single parameter. For example, two part readings become a two-element array in one
        // value.
        List<PartWaterOilModel> measureRec = skinCheckResultModel.getMeasureRec();
        String json = GsonUtil.getGson().toJson(measureRec);

        maps.put("measureRec", json);


        Type type = new TypeToken<SkinAnalysisDataListModel>() {
        }.getType();


        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/skinMeasure/add",
                maps, 1);
    }


    /**
     * 获取皮肤分析详情
     */
    public static void getSkinDetailNew(ICallback<SkinAnalysisDataListModel> callback, String skinType, String part, String measureDateBegin, String measureDateEnd) {

        // The skinType argument is sent under the key location, the same key addSkinMeasure uses,
        // and the date bounds go under measureDateBeginNew and measureDateEndNew.
        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("location", skinType);
        maps.put("part", part);
        maps.put("measureDateBeginNew", measureDateBegin);
        maps.put("measureDateEndNew", measureDateEnd);


        Type type = new TypeToken<SkinAnalysisDataListModel>() {
        }.getType();


        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/skinAnalyze/getDetailNew",
                maps, 0);
    }


    /**
     * 添加检测部位保存好检测数据之后走这个接口更新服务器
     */
    public static void addPartMeasure(ICallback<SkinAnalysisDataListModel> callback, WaterOilCheckResultForUpload waterOilCheckResultForUpload) {

        // The whole upload model is turned into the parameter map by ModelUtils.toTreeMap instead
        // of listing keys by hand, so which keys are sent depends on that conversion, not on this
        // method.
        TreeMap<String, String> maps = ModelUtils.toTreeMap(waterOilCheckResultForUpload);
        Type type = new TypeToken<SkinAnalysisDataListModel>() {
        }.getType();


        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/partMeasure/add",
                maps, 1);
    }


    /**
     * 获取仪器的默认模式和颜色
     */
    public static void getDefaultColorFulMode(ICallback<ColorFulData> callback, String deviceId) {

        // getDefaultColorFulMode and getKymDefaultColorFulMode share the reply type ColorFulData
        // and differ only in the importExport versus importExportKym path.
        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("deviceId", deviceId);


        Type type = new TypeToken<ColorFulData>() {
        }.getType();


        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/importExport/defaultMode",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }


    /**
     * 获取仪器（importExportKym）的默认模式和颜色
     */
    public static void getKymDefaultColorFulMode(ICallback<ColorFulData> callback, String deviceId) {

        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("deviceId", deviceId);


        Type type = new TypeToken<ColorFulData>() {
        }.getType();


        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/importExportKym/defaultMode",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }


    /**
     * 雾化仪的默认模式和颜色
     */
    public static void getPortableSprayerMode(ICallback<SprayRunDataModel> callback, String deviceId) {

        // The sprayer reads here send only deviceId. getPortableSprayerMode and getSprayerSMode
        // both parse to SprayRunDataModel, while the Kym path parses to KYMSprayRunDataModel.
        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("deviceId", deviceId);


        Type type = new TypeToken<SprayRunDataModel>() {
        }.getType();


        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/portablesprayer/defaultMode",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }


    /**
     * 雾化仪（portablesprayerKym）的默认模式和颜色
     */
    public static void getKymSprayerMode(ICallback<KYMSprayRunDataModel> callback, String deviceId) {

        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("deviceId", deviceId);


        Type type = new TypeToken<KYMSprayRunDataModel>() {
        }.getType();


        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/portablesprayerKym/defaultMode",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }


    /**
     * s型的雾化仪的默认模式和颜色
     */
    public static void getSprayerSMode(ICallback<SprayRunDataModel> callback, String deviceId) {

        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("deviceId", deviceId);


        Type type = new TypeToken<SprayRunDataModel>() {
        }.getType();


        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/portablesprayerS/defaultMode",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }


    /**
     * 洁面仪的默认模式和颜色
     */
    public static void getFaceCleanerMode(ICallback<WavebetterRunDataModel> callback, String deviceId) {

        // The reply is parsed as WavebetterRunDataModel; the silicone cleaner at the end of the
        // class uses a separate path and model.
        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("deviceId", deviceId);


        Type type = new TypeToken<WavebetterRunDataModel>() {
        }.getType();


        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/faceCleaner/defaultMode",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }


    /**
     * 获取设备的详情
     */
    public static void getDeviceInfo(ICallback<DeviceModel> callback, String deviceId) {

        // Unlike the chairdressing reads, this goes to v1/device and adds appType fixed at 1. It
        // uses the short requestTyped form with a trailing 0, so no CacheMode is passed.
        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("deviceId", deviceId);
        maps.put("appType", "1");

        Type type = new TypeToken<DeviceModel>() {
        }.getType();

        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/device/getDeviceInfo",
                maps, 0);
    }


    /**
     * 上传历史皮肤检测的数据
     */
    public static void addSkinHistoryData(ICallback<String> callback, List<SkinCheckResultModelForUpload> skinCheckResultModels) {

        TreeMap<String, String> maps = new TreeMap<>();

        // The full list becomes one JSON string under historyData, so many records go in a single
        // request; an empty list is sent as the array text [].
        String json = GsonUtil.getGson().toJson(skinCheckResultModels);

        maps.put("historyData", json);

        new AppBaseApi().request(callback, URL.apiHost + "v1/app/chairdressing/skinMeasure/addHistoryMesureData",
                maps, 1);
    }


    /**
     * 上传历史部位检测的数据
     */
    public static void addPartHistoryData(ICallback<String> callback, List<WaterOilCheckResultForUpload> waterOilCheckResultForUploads) {

        TreeMap<String, String> maps = new TreeMap<>();

        // Same batching as addSkinHistoryData, applied to part readings and sent to the
        // partMeasure history path.
        String json = GsonUtil.getGson().toJson(waterOilCheckResultForUploads);

        maps.put("historyData", json);

        new AppBaseApi().request(callback, URL.apiHost + "v1/app/chairdressing/partMeasure/addHistoryPartMesureData",
                maps, 1);
    }



    /**
     * 获取仪器的默认模式和颜色
     */
    public static void getSiliconeFaceCleanerMode(ICallback<SiliconeWavebetterRunModel> callback, String deviceId) {

        // Same cached read pattern as the other default-mode calls, with the reply parsed as
        // SiliconeWavebetterRunModel.
        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("deviceId", deviceId);


        Type type = new TypeToken<SiliconeWavebetterRunModel>() {
        }.getType();


        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/siliconeFaceCleaner/defaultMode",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

}
