package com.calsalio.common.business.network;

import com.android.volley.RetryPolicy;
import com.calsalio.common.callback.ICallback;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builder简化网络请求参数的设置
 */
public class NetworkBuilder {

    /**
     * Every setter forwards to this network and returns the builder for chaining.
     */
    protected final IBaseNetwork network;

    public NetworkBuilder(final IBaseNetwork network) {
        this.network = network;
    }

    /**
     * 设置请求方式(调用方传 0 GET, 1 POST)
     *
     * @param method 请求方式
     * @return NetworkBuilder
     */
    public NetworkBuilder setTimeOut(final int method) {
        network.setMethod(method);
        return this;
    }

    /**
     * 设置默认的重试等待的策略
     *
     * @return NetworkBuilder
     */
    public NetworkBuilder resetParams() {
        network.resetParams();
        return this;
    }

    /**
     * 设置链式请求的TAG
     *
     * @param tag 请求的TAG
     * @return NetworkBuilder
     */
    public NetworkBuilder setTag(final Object tag) {
        network.setTag(tag);
        return this;
    }


    /**
     * 设置网络链接是重试的策略
     *
     * @param policy 重试策略实现
     * @return NetworkBuilder
     */
    public NetworkBuilder setRetryPolicy(RetryPolicy policy) {
        network.setRetryPolicy(policy);
        return this;
    }

    /**
     * 设置缓存的最大的过期时间
     *
     * @return NetworkBuilder
     */
    public NetworkBuilder setMaxCacheAge(int maxCacheAge) {
        network.setMaxCacheAge(maxCacheAge);
        return this;
    }

    /**
     * 设置需要访问的url
     *
     * @param url 访问的网址
     * @return NetworkBuilder
     */
    public NetworkBuilder setUrl(final String url) {
        network.setUrl(url);
        return this;
    }

    /**
     * 设置URL请求的参数
     *
     * @param params URL请求的参数
     * @return NetworkBuilder
     */
    public NetworkBuilder setUrlParams(TreeMap<String, String> params) {
        network.setUrlParams(params);
        return this;
    }

    /**
     * 设置HTTP请求的参数
     *
     * @param params HTTP请求的参数
     * @return NetworkBuilder
     */
    public NetworkBuilder setParams(Map<String, String> params) {
        network.setParams(params);
        return this;
    }

    /**
     * 设置网络请求错误的重试次数
     *
     * @param cache 重试次数
     * @return NetworkBuilder
     */
    public NetworkBuilder setRetryCount(int cache) {
        // The argument is a retry count despite its name.
        network.setRetryCount(cache);
        return this;
    }


    /**
     * 设置请求过程中的回调监听
     *
     * @param callback 请求返回的后数据的监听
     * @return NetworkBuilder
     */
    public NetworkBuilder setCallback(ICallback callback) {
        network.setCallback(callback);
        return this;
    }

    /**
     * 设置json回来的时候的解析器
     *
     * @param parser 返回的Json数据的解析器
     * @return NetworkBuilder
     */
    public NetworkBuilder setJsonParser(IJsonCodeParse parser) {
        network.setJsonParser(parser);
        return this;
    }

    /**
     * 发送一个网络请求
     */
    public void send() {
        // Ends the chain and starts the request.
        network.send();
    }

}
