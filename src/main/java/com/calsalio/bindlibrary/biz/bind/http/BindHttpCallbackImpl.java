/*
 * Implements the bind logic's HTTP hooks by delegating to the DeviceBindApi requests. Most methods
 * build an anonymous ICallback that forwards success as code 0 with the raw response string, and
 * failure as the server code and message; the responseType is dropped. The web URL and the app key
 * come from the shared URL constants and the app context.
 */
package com.calsalio.bindlibrary.biz.bind.http;

import com.calsalio.common.AppContext;
import com.calsalio.common.bind.logic.ICallback;
import com.calsalio.common.bind.logic.IHttpCallBack;
import com.calsalio.common.bind.logic.IHttpReqListener;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.room.manager.RoomManager;

import java.util.Map;

public class BindHttpCallbackImpl implements IHttpCallBack {
    @Override
    public String getBaseUrl() {
        // Points at the addDevice page under the web base URL, not the API base URL that
        // DeviceBindApi uses.
        return ComUrls.WEB_BASE_URL + "/wifiSetting/addDevice.html";
    }

    @Override
    public String getAppKey() {
        return AppContext.getAppId();
    }

    @Override
    public void setReqListener(final IHttpReqListener listener) {
        // Starts the bind-config fetch immediately; the listener is not stored and only receives
        // this one response.
        DeviceBindApi.getBindConfig(new com.calsalio.common.callback.ICallback<String>() {
            @Override
            public void onSuccess(String response, int responseType) {
                listener.onSuccess(0, response);
            }

            @Override
            public void onFailure(int code, String erroMsg, int responseType) {
                listener.onFailure(code, erroMsg);
            }
        });
    }

    @Override
    public void requestWithType(String mac, int deviceType, String productId, final IHttpReqListener listener) throws Exception {
        // Posts a bind request with the device's current time zone and the given MAC.
        DeviceBindApi.bindDevice(new com.calsalio.common.callback.ICallback<String>() {
            @Override
            public void onSuccess(String response, int responseType) {
                listener.onSuccess(0, response);
            }

            @Override
            public void onFailure(int code, String erroMsg, int responseType) {
                listener.onFailure(code, erroMsg);
            }
        }, TimeUtils.getTimeZone(), mac, deviceType + "", productId);
    }

    @Override
    public void requestWithParams(String mac, String deviceBrandId, String deviceTypeId, String deviceSubtypeId, String bindType, int protocol, final IHttpReqListener listener) throws Exception {
        // Uses the type-based bind: every id arrives as a string, and protocol is forwarded as an
        // int that DeviceBindApi only sends when it is 0.
        DeviceBindApi.bindDeviceByType(new com.calsalio.common.callback.ICallback<String>() {
            @Override
            public void onSuccess(String response, int responseType) {
                listener.onSuccess(0, response);
            }

            @Override
            public void onFailure(int code, String erroMsg, int responseType) {
                listener.onFailure(code, erroMsg);
            }
        }, TimeUtils.getTimeZone(), mac, deviceBrandId, deviceTypeId, deviceSubtypeId, bindType, protocol);
    }

    @Override
    public void requestPost(String s, String s1, String s2, IHttpReqListener iHttpReqListener) throws Exception {

    }

    @Override
    public void requestDeviceInfo(ICallback<Map<String, String>> iCallback) throws Exception {
        RoomManager.getInstance().loadRooms();
    }


    @Override
    public void requestGet(String deviceId, final IHttpReqListener listener) throws Exception {
        // Queries the bind state for deviceId and passes the response string through unparsed.
        DeviceBindApi.getBindState(new com.calsalio.common.callback.ICallback<String>() {
            @Override
            public void onSuccess(String response, int responseType) {
                listener.onSuccess(0, response);
            }

            @Override
            public void onFailure(int code, String erroMsg, int responseType) {
                listener.onFailure(code, erroMsg);
            }
        }, deviceId);
    }


    @Override
    public void cancelRequest(final IHttpReqListener listener) throws Exception {
         DeviceBindApi.getDeviceTypeList(new com.calsalio.common.callback.ICallback<String>() {
            @Override
            public void onSuccess(String response, int responseType) {
                listener.onSuccess(0, response);
            }

            @Override
            public void onFailure(int code, String erroMsg, int responseType) {
                listener.onFailure(code, erroMsg);
            }
        });
    }

    @Override
    public void requestUrl(String subType, final IHttpReqListener listener) throws Exception {
        // Fetches the product list for the given subtype value and relays the result like the
        // other requests.
        DeviceBindApi.getProductList(new com.calsalio.common.callback.ICallback<String>() {
            @Override
            public void onSuccess(String response, int responseType) {
                listener.onSuccess(0, response);
            }

            @Override
            public void onFailure(int code, String erroMsg, int responseType) {
                listener.onFailure(code, erroMsg);
            }

        }, subType);
    }
}
