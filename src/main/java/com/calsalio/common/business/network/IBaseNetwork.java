package com.calsalio.common.business.network;

import com.android.volley.RetryPolicy;
import com.calsalio.common.callback.ICallback;

import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求对象的接口,供NetworkBuilder链式调用
 */
public interface IBaseNetwork {

    /**
     * Timeout is in milliseconds.
     */
    void setTimeOut(final int timeout);
    void setRetryCount(final int retry);
    void resetParams();

    /**
     * 设置链式请求的TAG
     *
     * @param tag 请求的TAG
     */
    void setTag(final Object tag);

    /**
     * 设置需要访问的url
     *
     * @param url 访问的网址
     */
    void setUrl(final String url);

    /**
     * 设置URL请求的参数
     *
     * @param params URL请求的参数
     */
    void setUrlParams(TreeMap<String, String> params);

    /**
     * 设置HTTP请求的参数
     *
     * @param params HTTP请求的参数
     */
    void setParams(Map<String, String> params);

    /**
     * 设置网络缓存的最大过期时间
     *
     * @param expire 最大过期时间
     */
    void setMaxCacheAge(final int expire);

    /**
     * 设置请求过程中的回调监听
     *
     * @param callback 请求返回的后数据的监听
     */
    void setCallback(ICallback callback);

    /**
     * 设置json回来的时候的解析器
     *
     * @param parser 返回的Json数据的解析器
     */
    void setJsonParser(IJsonCodeParse parser);

    /**
     * The policy is stored by the network and used when the request is executed.
     */
    void setRetryPolicy(RetryPolicy policy);

    /**
     * 设置请求方式,取值同Volley的Request.Method
     */
    void setMethod(int method);

    /**
     * 发送一个网络请求
     */
    void send();

    /**
     * Returns the tag set through setTag, used to identify the request.
     */
    Object getTag();

    ICallback getCallback();
}
