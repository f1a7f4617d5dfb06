/*
 * Contract for an HTTP layer. Each request method takes an IHttpReqListener that receives the
 * outcome, and cancelRequest takes that same listener. requestDeviceInfo instead reports a string
 * map through ICallback. getBaseUrl and getAppKey expose its settings.
 */
package com.calsalio.common.bind.logic;

import java.util.Map;

public interface IHttpCallBack {
    void setReqListener(IHttpReqListener iHttpReqListener);

    void requestGet(String requestUrl, IHttpReqListener iHttpReqListener) throws Exception;

    void requestPost(String apiUrl, String requestUrl, String secret, IHttpReqListener iHttpReqListener) throws Exception;

    void requestUrl(String url, IHttpReqListener iHttpReqListener) throws Exception;

    void requestWithParams(String requestUrl, String method, String version, String accessToken, String params, int updateTime, IHttpReqListener iHttpReqListener) throws Exception;



    void requestWithType(String requestUrl, int method, String params, IHttpReqListener iHttpReqListener) throws Exception;

    void cancelRequest(IHttpReqListener iHttpReqListener) throws Exception;

    void requestDeviceInfo(ICallback<Map<String, String>> iHttpReqListener) throws Exception;



    String getBaseUrl();
    String getAppKey();
}
