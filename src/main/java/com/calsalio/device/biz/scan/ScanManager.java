/*
 * Provides two static entry points for starting a device bind from a scan. One wraps a given user
 * key in a BindNeedModel for AppBindApi, and the other passes the logged-in user's key to
 * DeviceBindManager. Both pass the same final argument, 2, and let any exception propagate to the
 * caller.
 */
package com.calsalio.device.biz.scan;

import android.app.Activity;

import com.calsalio.bindlibrary.biz.bind.AppBindApi;
import com.calsalio.common.bind.logic.model.BindNeedModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.bind.DeviceBindManager;

public class ScanManager {

    /**
     * 需要设备广播的扫描绑定入口
     */
    public static void bindByUserKey(byte[] userKey, Activity activity, ICallback iCallback) throws Exception {
        BindNeedModel mapModel = new BindNeedModel();
        mapModel.setUserKey(userKey);
        AppBindApi.startBind(activity, mapModel, iCallback, 2);
    }

    /**
     * 不需要设备广播的扫描绑定入口
     * 根据userKey进行绑定
     */
    public static void bindDevice(Activity activity, ICallback callBack) throws Exception {
        DeviceBindManager.bindDevice(DeviceManager.getInstance().getLoginUserKeyBytes(), activity, callBack, 2);
    }

}
