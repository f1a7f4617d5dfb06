package com.calsalio.common.business.network;

import com.calsalio.common.callback.ICallback;

/**
 * json解析的接口
 */
public interface IJsonCodeParse {

    /**
     * 解析json串
     *
     * @param callback 回调
     * @param json 要解析的json串
     * @param responseCode 响应码
     */
    boolean parse(final ICallback<String> callback, final String json, final int responseCode);
}
