/*
 * Wires the app's WiFi, BLE and HTTP callback implementations into the shared BindManager and
 * opens the first binding screen. startBind builds an instance and registers it. The constructors
 * create the callbacks, initialise the BLE scanner, store the caller's callback and BindNeedModel
 * on the WiFi callback, and then launch a screen. The getters expose these callbacks to the
 * binding logic through IBindManager.
 */
package com.calsalio.bindlibrary.biz.bind;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.bindlibrary.biz.bind.ble.BleCallBackImpl;
import com.calsalio.bindlibrary.biz.bind.http.BindHttpCallbackImpl;
import com.calsalio.bindlibrary.biz.bind.wifi.WiFiCallBackImpl;
import com.calsalio.bindlibrary.qr_code.MipcaActivityCapture;
import com.calsalio.bindlibrary.ui.BindMainActivity;
import com.calsalio.ble.HetBleSupporter;
import com.calsalio.ble2.ble.helper.BleScannerHelper;
import com.calsalio.common.bind.logic.IHttpCallBack;
import com.calsalio.common.bind.logic.ble.IBleCallBack;
import com.calsalio.common.bind.logic.maneger.IBindManager;
import com.calsalio.common.bind.logic.maneger.impl.BindManager;
import com.calsalio.common.bind.logic.model.BindNeedModel;
import com.calsalio.common.bind.logic.wifi.IWiFiCallBack;
import com.calsalio.common.callback.ICallback;

public class AppBindApi implements IBindManager<String, Object> {

    private Activity activity;
    /**
     * Static, so each new instance replaces it, and getWiFiCallBack and getBindNeedModel on any
     * instance return the most recent one.
     */
    private static WiFiCallBackImpl wifiCallBack;
    private BleCallBackImpl bleCallBack;
    private BindHttpCallbackImpl httpCallBack;

    /**
     * 开启配网，openWho 为 1 时打开 BindMainActivity，否则打开二维码扫描界面
     */
    public static void startBind(Activity activity, BindNeedModel model, ICallback callback, int openWho) {
        // An exception during construction is printed and dropped, so the caller gets no signal
        // and setBindManager is never reached.
        try {
            BindManager.getInstance().setBindManager(new AppBindApi(activity, model, callback, openWho));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启配网，打开二维码扫描界面
     */
    public static void startBind(Activity activity, BindNeedModel model, ICallback callback) {
        try {
            BindManager.getInstance().setBindManager(new AppBindApi(activity, model, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Besides choosing the screen, bindType is stored on the WiFi callback; unlike the
     * three-argument form, this constructor also initialises HetBleSupporter.
     */
    public AppBindApi(Activity activity, BindNeedModel model, ICallback callback, int bindType) throws Exception {
        this.activity = activity;
        wifiCallBack = new WiFiCallBackImpl(activity);
        bleCallBack = new BleCallBackImpl();
        BleScannerHelper.getInstance().init(activity);
        HetBleSupporter.supporter().init(activity);
        httpCallBack = new BindHttpCallbackImpl();
        if (wifiCallBack != null) {
            wifiCallBack.setCallback(callback);
            wifiCallBack.setBindType(bindType);
            wifiCallBack.setBindNeedModel(model);
        }
        // The screen is launched from inside the constructor, before startBind hands this instance
        // to BindManager.
        openBindScreen(bindType);

    }

    /**
     * Sets no bind type on the WiFi callback and passes -1, so the QR capture screen opens.
     */
    public AppBindApi(Activity activity, BindNeedModel model, ICallback callback) throws Exception {
        this.activity = activity;
        wifiCallBack = new WiFiCallBackImpl(activity);
        bleCallBack = new BleCallBackImpl();
        BleScannerHelper.getInstance().init(activity);
        httpCallBack = new BindHttpCallbackImpl();
        if (wifiCallBack != null) {
            wifiCallBack.setCallback(callback);
            wifiCallBack.setBindNeedModel(model);
        }
        openBindScreen(-1);
    }

    /**
     * 打开对应配网界面
     *
     * @param bindType 为 1 时打开 BindMainActivity，否则打开二维码扫描界面
     */
    private void openBindScreen(int bindType) {
        if (bindType == 1) {
            activity.startActivity(new Intent(activity, BindMainActivity.class));
        } else {
            activity.startActivity(new Intent(activity, MipcaActivityCapture.class));
        }
    }


    @Override
    public IWiFiCallBack<String, Object> getWiFiCallBack() {
        return wifiCallBack;
    }

    @Override
    public IBleCallBack<Object> getBleCallBack() throws Exception {
        return bleCallBack;
    }

    @Override
    public IHttpCallBack getHttpCallBack() {
        return httpCallBack;
    }

    @Override
    public BindNeedModel getBindNeedModel() {
        // Read back from the WiFi callback, where the constructors stored it.
        return wifiCallBack.getBindNeedModel();
    }
}
