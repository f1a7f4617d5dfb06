/*
 * Sends HTTP requests through HetNetworkBuilder and layers optional caching and JSON parsing onto
 * the caller's callback. Every request and requestTyped overload funnels into doRequest, and
 * requestTyped first wraps the callback in one that parses the body with Gson. When isCache is
 * set, doRequest wraps the callback again according to CacheMode. It keys the cache on the URL
 * plus the parameters' JSON and stores bodies in MyApplication's cache. Cached bodies reach
 * onSuccess tagged CODE_CACHE_HIT or CODE_CACHE_FALLBACK.
 */
package com.calsalio.cbeauty.api;

import android.text.TextUtils;

import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.AppUtil;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * 公共基础接口
 */
public class AppBaseApi {

    /**
     * Tag for a cached body delivered before any request is sent. CODE_CACHE_FALLBACK marks one
     * delivered because the request failed.
     */
    public static final int CODE_CACHE_HIT=-100;
    public static final int CODE_CACHE_FALLBACK=-101;


    public enum CacheMode{
        /**
         * 默认行为 先请求 再缓存
         */
        REQUEST_FAILED_READ_CACHE,
        /**
         * 无缓存则请求 并缓存
         */
        IF_NONE_CACHE_REQUEST,

        /**
         * 先读缓存 再请求并缓存
         */
        FIRST_CACHE_THEN_REQUEST

    }


    /**
     * Defaults reset the common parameters and turn caching off. The int argument is passed on in
     * the retry position, which doRequest hands to setTimeOut.
     */
    public <T> void requestTyped(final ICallback<T> callback, final Type type, String fullUrl, TreeMap<String, String> params, int tag) {
        requestTyped(callback, type, fullUrl, params, true, false, false, tag);
    }

    public void request(ICallback<String> callback, String fullUrl, TreeMap<String, String> params, int tag) {
        request(callback, fullUrl, params, true, false, false, tag);
    }

    /**
     *
     * @param callback 回调接口
     * @param type type 类型
     * @param fullUrl url
     * @param params 参数
     * @param isResetParams 是否去掉公共参数
     * @param noCache 是否雷打不动地走网络
     * @param isCache 是否缓存
     */
    public <T> void requestTyped(final ICallback<T> callback, final Type type, String fullUrl, TreeMap<String, String> params, boolean isResetParams, boolean noCache, boolean isCache, int retry) {

        // Defaults to REQUEST_FAILED_READ_CACHE with a cache time of -1, which becomes the
        // lifetime given to putCache. The mode only applies when isCache is true.
        requestTyped(callback, type, fullUrl, params, isResetParams, noCache, isCache, retry,CacheMode.REQUEST_FAILED_READ_CACHE,-1);
    }


    public void request(ICallback<String> callback, String fullUrl, TreeMap<String, String> params, boolean isResetParams, boolean noCache, boolean isCache, int retry) {

        doRequest(callback, fullUrl, params, isResetParams, noCache, isCache, retry,CacheMode.REQUEST_FAILED_READ_CACHE,-1);
    }


    public <T> void requestTyped(final ICallback<T> callback, final Type type,String fullUrl, TreeMap<String,String> params,boolean isResetParams,boolean noCache,boolean isCache,int retry,CacheMode cacheMode){
        requestTyped(callback, type, fullUrl, params, isResetParams, noCache, isCache, retry,cacheMode,-1);

    }

    public void request(ICallback<String> callback, String fullUrl, TreeMap<String,String> params,boolean isResetParams,boolean noCache,boolean isCache,int retry,CacheMode cacheMode){
        doRequest(callback, fullUrl, params, isResetParams, noCache, isCache, retry,cacheMode,-1);
    }



    /**
     * 可以设置缓存时间的接口
     * @param callback 回调接口
     * @param fullUrl url
     * @param params 参数
     * @param retry 重试次数
     * @param cache 缓存时间 单位秒
     */
    public void request(ICallback<String> callback, String fullUrl, TreeMap<String,String> params,int retry,int cache){
        // Turns caching on with IF_NONE_CACHE_REQUEST and keeps the common parameters. A stored
        // body for the same URL and parameters is returned without any network call.
        doRequest(callback,fullUrl,params,false,false,true,retry,CacheMode.IF_NONE_CACHE_REQUEST,cache);
    }


    public <T> void requestTyped(final ICallback<T> callback, final Type type, String fullUrl, TreeMap<String, String> params, boolean isResetParams, boolean noCache, boolean isCache, int retry, CacheMode cacheMode,int cache) {
        // The cache wrappers sit inside this adapter, so cached bodies are parsed like network
        // ones and keep their cache tag.
        doRequest(new ICallback<String>() {
            @Override
            public void onSuccess(String body, int tag) {
                parseAndDeliver(body,tag);
            }
            // A parse failure is printed and then passed to the caller through onFailure.
            public void parseAndDeliver(String body, int tag){
                T myType;
                try {
                    myType = (T) GsonUtil.getGson().fromJson(body, type);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(-1, e.getMessage(), tag);
                    return;
                }
                callback.onSuccess(myType, tag);
            }
            @Override
            public void onFailure(int code, String msg, int tag) {
                callback.onFailure(code,msg,tag);
            }
        }, fullUrl,params,isResetParams,noCache,isCache,retry,cacheMode,cache);
    }


    /**
     * @param callback 回调接口
     * @param fullUrl url
     * @param params 参数
     * @param isResetParams 是否重置
     * @param noCache 是否不使用缓存
     * @param isCache 是否缓存
     * @param retry 重试次数
     * @param cacheMode 缓存模式
     * @param cache 缓存时间 单位秒
     */
    private void doRequest(ICallback<String> callback, String fullUrl, TreeMap<String,String> params,boolean isResetParams,boolean noCache,boolean isCache,int retry,CacheMode cacheMode,int cache){
        // With isCache false no wrapper is added, and cacheMode and cache are ignored.
        if (isCache) {
            if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                callback = wrapCacheWrite(callback, fullUrl,params,cache);
            } else if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
                // On a hit, wrapCacheRead has already delivered the cached body with
                // CODE_CACHE_HIT and returns the same callback. Comparing identity therefore tells
                // a hit from a miss, and a hit skips the request. On a miss wrapCacheRead runs a
                // second time, reading the cache again, and that second wrapper is used.
                if (wrapCacheRead(callback, fullUrl, params, cache) == callback) {
                    LogUtils.i("have cache callback");
                    return;
                } else {
                    callback = wrapCacheRead(callback, fullUrl, params, cache);
                }
            } else if (cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
                // This mode can call onSuccess twice: once now with a cached body, then again with
                // the network result or a fallback.
                callback = wrapCacheFirst(callback, fullUrl, params, cache);
            }
        }
        // 无网络时先提示，再走失败回调（有缓存时由包装回调返回缓存数据）
        if (!AppUtil.isNetworkAvailable(MyApplication.getInstance())) {
            ToastUtil.showToast(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.cb_network_err));
            // If a fallback wrapper finds a stored body, it delivers it tagged CODE_CACHE_FALLBACK
            // instead of this -1.
            callback.onFailure(-1, "", -1);
        }else {
            // A fresh builder is made per request. The retry value goes to setTimeOut, while the
            // retry count is fixed at -1.
            HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork());
            if (isResetParams) {
                builder.resetParams();
            }
            if (noCache) {
                builder.setNoCache();
            }
            builder.setCallback(callback)
                    .setParams(params)
                    .setUrl(fullUrl)
                    .setTimeOut(retry)
                    .setRetryCount(-1)
                    .send();
        }

    }


    /**
     * 先请求网络，成功后缓存，失败时读缓存
     * @param callback 回调
     * @param fullUrl url
     * @param params 参数
     * @return 缓存 包装类
     */
    private ICallback<String> wrapCacheWrite(final ICallback<String> callback, String fullUrl, TreeMap<String,String> params, final int cache) {
        // Gson writes a TreeMap in sorted key order, so the same parameters give the same key in
        // any insertion order. Null params leave just the URL as the key.
        final String key = fullUrl + (params == null ? "" : GsonUtil.getGson().toJson(params));
        LogUtils.i("Cache:key=" + key);

        return new ICallback<String>() {
            @Override
            public void onSuccess(String body, int tag) {
                parseAndDeliver(body,tag);

            }

            public void parseAndDeliver(String body, int tag){
                // The body is stored before delivery, so a later failed request for the same key
                // can fall back to it.
                MyApplication.putCache(key, body,cache);
                callback.onSuccess(body, tag);
            }

            @Override
            public void onFailure(int code, String msg, int tag) {
                // A fallback is delivered as a success tagged CODE_CACHE_FALLBACK in place of the
                // original tag. With no stored body, or an empty one, the original failure passes
                // through unchanged.
                String cache = (String) MyApplication.getCache(key);
                if (!TextUtils.isEmpty(cache)) {
                    LogUtils.i("Cache:Data=" + cache);
                    callback.onSuccess(cache, CODE_CACHE_FALLBACK);
                } else {
                    callback.onFailure(code, msg, tag);
                }
            }
        };
    }


    /**
     * 无缓存请求并缓存的接口
     * @param callback callback
     * @param fullUrl url
     * @param params 参数
     * @param cacheSeconds 缓存时间
     * @return 包装的 缓存类
     */
    private ICallback<String> wrapCacheRead(final ICallback<String> callback, final String fullUrl, TreeMap<String,String> params,final int cacheSeconds) {

        final String key = fullUrl + (params == null ? "" : GsonUtil.getGson().toJson(params));
        LogUtils.i("Cache:key=" + key);
        // A hit is delivered synchronously, before doRequest goes on. Returning the unwrapped
        // callback is what signals the hit to doRequest.
        String cache = (String) MyApplication.getCache(key);
        if (!TextUtils.isEmpty(cache)) {
            LogUtils.i("Cache:Data=" + cache);
            callback.onSuccess(cache, CODE_CACHE_HIT);
        }else{
            return new ICallback<String>() {
                @Override
                public void onSuccess(String body, int tag) {
                    parseAndDeliver(body,tag);
                }

                public void parseAndDeliver(String body, int tag){
                    MyApplication.putCache(key, body,cacheSeconds);
                    callback.onSuccess(body, tag);
                }

                @Override
                public void onFailure(int code, String msg, int tag) {
                    callback.onFailure(code, msg, tag);
                }
            };
        }
        return callback;
    }


    /**
     * 先缓存，再请求并缓存
     * @param callback callback
     * @param fullUrl url
     * @param params 参数
     * @return 包装缓存类
     */
    private ICallback<String> wrapCacheFirst(final ICallback<String> callback, String fullUrl, TreeMap<String,String> params,final int cacheSeconds) {
        final String key = fullUrl + (params == null ? "" : GsonUtil.getGson().toJson(params));
        LogUtils.i("Cache:key=" + key);
        // Read once and captured, so the fallback in onFailure replays this snapshot rather than
        // reading the cache again.
        final String cache = (String) MyApplication.getCache(key);
        if (!TextUtils.isEmpty(cache)) {
            LogUtils.i("Cache:Data=" + cache);
            callback.onSuccess(cache, CODE_CACHE_HIT);
        }
        return new ICallback<String>() {
            @Override
            public void onSuccess(String body, int tag) {
               parseAndDeliver(body,tag);
            }

            public void parseAndDeliver(String body, int tag){
                // Each network success overwrites the stored body with a fresh lifetime of
                // cacheSeconds.
                MyApplication.putCache(key, body,cacheSeconds);
                callback.onSuccess(body, tag);
            }
            @Override
            public void onFailure(int code, String msg, int tag) {
                if (!TextUtils.isEmpty(cache)) {
                    LogUtils.i("Cache:Data=" + cache);
                    callback.onSuccess(cache, CODE_CACHE_FALLBACK);
                } else {
                    callback.onFailure(code, msg, tag);
                }
            }
        };
    }
}
