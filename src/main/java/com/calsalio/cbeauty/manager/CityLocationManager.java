/*
 * Holds two static city models: one is the city set through setCityModel, and the other is the
 * located city that fetchCityLocation fills from AppCommonApi's IP lookup. Both start as empty
 * non-null instances, and the setters can replace them with anything, including null.
 */
package com.calsalio.cbeauty.manager;

import com.calsalio.cbeauty.api.AppCommonApi;
import com.calsalio.cbeauty.model.CityLocationModel;
import com.calsalio.common.callback.ICallback;

/**
 * 城市定位管理
 */


public class CityLocationManager {

    private static CityLocationModel cityModel = new CityLocationModel();

    /**
     * Package-private, so classes in this package can reassign it directly, bypassing the setter.
     */
    static CityLocationModel locatedCity = new CityLocationModel();

    /**
     * 获取城市的信息
     *
     * @return
     */
    public static CityLocationModel getCityModel() {
        return cityModel;
    }

    /**
     * 获取定位的城市信息
     *
     * @return
     */
    public static CityLocationModel getLocatedCity() {
        return locatedCity;
    }

    /**
     * 设置城市的信息
     *
     * @param cityModel
     */
    public static void setCityModel(CityLocationModel cityModel) {
        CityLocationManager.cityModel = cityModel;
    }

    /**
     * 设置ip定位城市的信息
     *
     * @param locatedCity
     */
    public static void setLocatedCity(CityLocationModel locatedCity) {
        CityLocationManager.locatedCity = locatedCity;
    }

    /**
     * 获取定位城市的信息
     */
    public static void fetchCityLocation(final ICallback<CityLocationModel> callback) {
        AppCommonApi.getIpLocation(new ICallback<CityLocationModel>() {
            @Override
            public void onSuccess(CityLocationModel data, int stat) {
                handleSuccess(data, stat);
            }

            private void handleSuccess(CityLocationModel data, int i) {
                // Only locatedCity is overwritten; cityModel is left for callers to update.
                locatedCity = data;
                if (callback != null) {
                    // The stat from the API is not passed on; callers always receive -1.
                    callback.onSuccess(data, -1);
                }
            }

            @Override
            public void onFailure(int errCode, String msg, int stat) {
                if (callback != null) {
                    callback.onFailure(errCode, msg, -1);
                }
            }
        });
    }
}
