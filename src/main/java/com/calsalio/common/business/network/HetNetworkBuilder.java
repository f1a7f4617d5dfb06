/*
 * Wraps one IHetBaseNetwork and forwards each setter to it, returning itself so calls can be
 * chained before a final send. Nothing is stored here; every value lives on the wrapped network,
 * so settings are applied in the order they are called. send, execute and commit all end in
 * network.send(). Several methods are aliases: usePost sets Volley's POST method, sign calls
 * setSign, and setCacheTime calls setMaxCacheAge.
 */
package com.calsalio.common.business.network;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.calsalio.common.callback.ICallback;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builder简化网络请求参数的设置
 */
public class HetNetworkBuilder<T> {

    /**
     * The single target of every call. It is final, so a builder always configures the network it
     * was created with.
     */
    protected final IHetBaseNetwork network;


    public HetNetworkBuilder(final IHetBaseNetwork network) {
        this.network = network;
    }

    /**
     * 设置请求方式(调用方传 0 GET, 1 POST)
     *
     * @param method 请求方式
     * @return HetNetworkBuilder
     */
    public HetNetworkBuilder setTimeOut(final int method) {
        // Forwards to network.setMethod, so the argument is a request method value as in
        // setMethod. A timeout goes through setTimeout instead.
        network.setMethod(method);
        return this;
    }

    /**
     * 设置链式请求的超时时间,单位 毫秒
     */
    public HetNetworkBuilder setTimeout(final int timeout) {
        // Goes to the network method named setTimeOut.
        network.setTimeOut(timeout);
        return this;
    }

    /**
     * 设置请求方式,取值同Volley的Request.Method
     */
    public HetNetworkBuilder setMethod(final int method) {
        network.setMethod(method);
        return this;
    }

    public HetNetworkBuilder usePost() {
        // Reuses setMethod with Volley's Request.Method.POST constant, so the value matches what
        // setMethod expects.
        return setMethod(Request.Method.POST);
    }

    /**
     * 使用https
     */
    public HetNetworkBuilder setHttps() {
        network.setHttps();
        return this;
    }

    /**
     * 请求需要签名
     */
    public HetNetworkBuilder setSign() {
        network.setSign();
        return this;
    }

    public HetNetworkBuilder sign() {
        // Alias of setSign.
        return setSign();
    }

    /**
     * 设置缓存模式,0为不缓存
     */
    public HetNetworkBuilder setCacheMode(final int mode) {
        network.setCacheMode(mode);
        return this;
    }

    /**
     * 设置缓存时间
     */
    public HetNetworkBuilder setCacheTime(final int time) {
        // Not a separate setting: the value goes through setMaxCacheAge to network.setMaxCacheAge.
        return setMaxCacheAge(time);
    }

    /**
     * 设置默认的重试等待的策略
     *
     * @return HetNetworkBuilder
     */
    public HetNetworkBuilder resetParams() {
        // Forwards to network.resetParams; what gets reset is decided by the network
        // implementation.
        network.resetParams();
        return this;
    }

    /**
     * 设置链式请求的TAG
     *
     * @param tag 请求的TAG
     * @return HetNetworkBuilder
     */
    public HetNetworkBuilder setTag(final Object tag) {
        network.setTag(tag);
        return this;
    }

    /**
     * 设置需要访问的url
     *
     * @param url 访问的网址
     * @return HetNetworkBuilder
     */
    public HetNetworkBuilder setUrl(final String url) {
        network.setUrl(url);
        return this;
    }

    /**
     * 设置URL请求的参数
     *
     * @param params URL请求的参数
     * @return HetNetworkBuilder
     */
    public HetNetworkBuilder setUrlParams(TreeMap<String, String> params) {
        // Takes a TreeMap rather than any Map, matching IBaseNetwork.setUrlParams.
        network.setUrlParams(params);
        return this;
    }

    /**
     * 设置HTTP请求的参数
     *
     * @param params HTTP请求的参数
     * @return HetNetworkBuilder
     */
    public HetNetworkBuilder setParams(Map<String, String> params) {
        network.setParams(params);
        return this;
    }

    /**
     * 设置是否不需要缓存
     *
     * @return HetNetworkBuilder
     */
    public HetNetworkBuilder setNoCache() {
        network.setNoCache();
        return this;
    }


    /**
     * 设置网络请求错误的重试次数
     * @param retry 重试次数
     * @return HetNetworkBuilder
     */
    public HetNetworkBuilder setRetryCount(final int retry) {
        network.setRetryCount(retry);
        return this;
    }

    /**
     * 设置是否需要显示Loading圈
     *
     * @return HetNetworkBuilder
     */
    public HetNetworkBuilder setLoadingShow() {
        network.setLoadingShow();
        return this;
    }

    /**
     * 设置当前请求的错误是否需要提示
     *
     * @return HetNetworkBuilder
     */
    public HetNetworkBuilder setShowError() {
        network.setShowError();
        return this;
    }


    /**
     * 设置请求过程中的回调监听
     *
     * @param callback 请求返回的后数据的监听
     * @return HetNetworkBuilder
     */
    public HetNetworkBuilder setCallback(ICallback callback) {
        network.setCallback(callback);
        return this;
    }


    /**
     * 设置json回来的时候的解析器
     *
     * @param parser 返回的Json数据的解析器
     * @return HetNetworkBuilder
     */
    public HetNetworkBuilder setJsonParser(IJsonCodeParse parser) {
        network.setJsonParser(parser);
        return this;
    }

    /**
     * 发送一个网络请求
     */
    public void send() {
        // The only call that triggers a request, and the setters called before it take effect.
        // Nothing here prevents send from being called more than once.
        network.send();
    }

    public void execute() {
        // Same as send.
        send();
    }

    public void commit() {
        // Same as send.
        send();
    }

    /**
     * 设置网络请求的重试机制
     *
     * @param policy 网络请求的重试机制实现策略
     * @return HetNetworkBuilder
     */
    public HetNetworkBuilder setRetryPolicy(RetryPolicy policy) {
        network.setRetryPolicy(policy);
        return this;
    }

    /**
     * 设置缓存的最大的过期时间
     *
     * @param maxCacheAge 最大过期时间
     * @return HetNetworkBuilder
     */
    public HetNetworkBuilder setMaxCacheAge(int maxCacheAge) {
        // The same target that setCacheTime uses.
        network.setMaxCacheAge(maxCacheAge);
        return this;
    }

}
