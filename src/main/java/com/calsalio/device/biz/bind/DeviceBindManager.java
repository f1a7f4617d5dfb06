/*
 * Starts device binding through AppBindApi and turns its result into the app's own DeviceModel.
 * Every bindDevice overload ends in the four-argument one, which fills in bind type 1 and the
 * logged-in user's key when the caller leaves them out. On success the bound device is decoded
 * from its JSON and added to DeviceManager before the caller hears of it. On either outcome
 * DeviceManager's links are stopped after the caller's callback returns. The instance methods push
 * a user key out over the UDP service.
 */
package com.calsalio.device.biz.bind;

import android.app.Activity;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.bindlibrary.biz.bind.AppBindApi;
import com.calsalio.common.bind.logic.model.BindNeedModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.SmartLinkManager;
import com.calsalio.device.model.DeviceModel;

/**
 * <br>设备绑定管理类
 *
 ***/
public class DeviceBindManager {
    public static String url = ComUrls.BASE_URL;

    public static void bindDevice(final byte[] userKey, final Activity activity,
                                  final ICallback<DeviceModel> callback, int bindType) throws Exception {
        BindNeedModel bindNeedModel = new BindNeedModel();
        bindNeedModel.setUserKey(userKey);
        // Called before startBind, so link type 1 is already set when binding begins.
        SmartLinkManager.initLinkTypes((byte) 1);
        AppBindApi.startBind(activity, bindNeedModel, new ICallback<com.calsalio.common.bind.logic.model.DeviceModel>() {
            @Override
            public void onSuccess(com.calsalio.common.bind.logic.model.DeviceModel obj, int resultCode) {
                // Stays null when no device comes back, and the caller's onSuccess still receives
                // that null.
                DeviceModel deviceModel = null;
                if (obj != null && obj instanceof com.calsalio.common.bind.logic.model.DeviceModel) {
                    com.calsalio.common.bind.logic.model.DeviceModel commonDeviceModel = obj;
                    // The library's model carries the device as JSON. Parsing it into the app
                    // model and registering it with DeviceManager makes the device visible before
                    // the caller's callback runs.
                    deviceModel = GsonUtil.getGson().fromJson((String) commonDeviceModel.getJson(), DeviceModel.class);
                    DeviceManager.getInstance().addDevice(deviceModel);
                }
                callback.onSuccess(deviceModel, resultCode);
                LogUtils.debug("Bind CallBack::" + (obj != null ? obj.getDeviceId() : null));
                // Runs after the caller's callback, so links are stopped only once that callback
                // returns without throwing.
                DeviceManager.getInstance().stopLinks();
            }

            @Override
            public void onFailure(int resultCode, String message, int statusCode) {
                LogUtils.debug("Bind CallBack" + resultCode + message);
                callback.onFailure(resultCode, message, statusCode);
                DeviceManager.getInstance().stopLinks();
            }
        }, bindType);
    }

    public static void bindDevice(final byte[] userKey, final Activity activity,
                                  final ICallback<DeviceModel> callback) throws Exception {
        // Same bind with the default bind type 1.
        bindDevice(userKey, activity, callback, 1);
    }

    /**
     * @param activity
     * @param callback
     * @throws Exception
     */
    public static void bindDevice(final Activity activity,
                                  final ICallback<DeviceModel> callback) throws Exception {
        bindDevice(activity, callback, 1);
    }

    /***
     * 设备绑定
     * @param activity
     * @param callback
     * @param bindType
     * @throws Exception
     */
    public static void bindDevice(final Activity activity,
                                  final ICallback<DeviceModel> callback, int bindType) throws Exception {
        // Takes the logged-in user's key from DeviceManager instead of one passed in.
        bindDevice(DeviceManager.getInstance().getLoginUserKeyBytes(), activity, callback, bindType);
    }

    // 通过UDP服务发送用户密钥
    public void sendPacket(byte[] key) {
        ServiceManager.getInstance().send(key);
    }

    public void sendCurrentDevice() {
        // Resends the logged-in user's key bytes over UDP.
        sendPacket(DeviceManager.getInstance().getLoginUserKeyBytes());
    }

}
