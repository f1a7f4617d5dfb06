/*
 * Wraps four activity endpoints as static calls. Each builds the full URL from URL.apiHost, adds a
 * parameter map or null, picks a Gson type for the reply, and hands them to a new AppBaseApi
 * through requestTyped, which answers through the caller's ICallback. No state is kept between
 * calls and no call order is enforced here.
 */
package com.calsalio.cbeauty.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.advert.AdvertInfoModel;
import com.calsalio.cbeauty.model.advert.UserAdvertModel;
import com.calsalio.common.callback.ICallback;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class CBeautyAdvertApi {


    /**
     * 获取活动信息
     */
    public static void getAdvertInfo(ICallback<AdvertInfoModel> callback) {

        // The anonymous TypeToken subclass keeps the generic type at runtime so the reply can be
        // parsed as AdvertInfoModel; no parameters are sent.
        Type type = new TypeToken<AdvertInfoModel>() {
        }.getType();

        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/activity/getActivityInfo",
                null, false, false, false, 0);

    }

    /**
     * 报名参加活动
     */
    public static void applyActivity(ICallback<String> callback) {

        Type type = new TypeToken<String>() {
        }.getType();

        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/activity/apply",
                null, false, false, false, 1);

    }

    /**
     * 获取用户的活动信息
     */
    public static void getUserAdvertInfo(ICallback<UserAdvertModel> callback) {

        Type type = new TypeToken<UserAdvertModel>() {
        }.getType();

        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/activity/userActivityInfo",
                null, false, false, false, 0);

    }

    /***
     * 编辑地址
     */
    public static void editAddress(UserAdvertModel userAdvertModel, ICallback<String> callback) {
        // TreeMap orders keys by string order, so the parameters are held as address, cityName,
        // phone, userName whatever the put order. A null getter result is stored as a null value.
        TreeMap<String, String> maps = new TreeMap<>();

        maps.put("userName", userAdvertModel.getUserName());
        maps.put("phone", userAdvertModel.getPhone());
        maps.put("cityName", userAdvertModel.getCityName());
        maps.put("address", userAdvertModel.getAddress());

        Type type = new TypeToken<String>() {}.getType();
        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/activity/editAddress", maps, false, false, false, 1);
    }
}
