/*
 * Static helpers that build URLs on URL.apiHost and send them through a new AppBaseApi.
 */
package com.calsalio.cbeauty.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.CityLocationModel;
import com.calsalio.common.callback.ICallback;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class AppCommonApi {




    /**
     *  城市天气接口
     * 透传，目前只支持string
     * @param callback 回掉
     */
    public static void getCityList(ICallback<String> callback)  {
        String url = URL.apiHost + "v1/web/env/weather/city/getCityList";
        TreeMap<String,String> params = null;
        // 30 days in seconds, 2,592,000. With null params the cache key is the URL alone, and
        // IF_NONE_CACHE_REQUEST returns a stored list without a request.
        int cache=30*24*60*60;
        new AppBaseApi().request(callback,url,params,0,cache);
    }



    /**
     * 根据ip获取位置接口
     */
    public static void getIpLocation(ICallback<CityLocationModel> callback)  {
        String url = URL.apiHost + "v1/web/env/location/get";
        TreeMap<String,String> params = new TreeMap<String,String>();
        params .put("city","ip");

        Type type = new TypeToken<CityLocationModel>(){}.getType();
        // Caching is on in the default REQUEST_FAILED_READ_CACHE mode, so a failed lookup falls
        // back to the last stored location for the same parameters.
        new AppBaseApi().requestTyped(callback,type,url,params,false,false,true,0);
    }


}
