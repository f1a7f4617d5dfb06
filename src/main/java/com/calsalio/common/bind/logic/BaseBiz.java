/*
 * Base for the bind flows (BLE, Wi-Fi, AP). Subclasses report progress through postMessage,
 * sendMessage or sendMessageWithArg, which queue Message objects on a main-looper Handler. The
 * handler turns each message code into one OnBindCallBack call, so the callback runs on the main
 * thread and only while one is set. The static factories pick the subclass from a bind type or
 * from a device's module id, and parseResponse unwraps server JSON replies.
 */
package com.calsalio.common.bind.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.calsalio.common.bind.logic.ap.ApBindBiz;
import com.calsalio.common.bind.logic.ble.BleBindBiz;
import com.calsalio.common.bind.logic.maneger.impl.BindManager;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessgeModel;
import com.calsalio.common.bind.logic.wifi.WiFiBindBiz;
import com.third.factory.Const;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBiz {
    /**
     * Message codes read by handler. MSG_STATE, MSG_STEP and MSG_ERROR carry their value in arg1
     * (sendMessageWithArg), while MSG_MODEL and MSG_RESULT carry it in obj (sendMessage).
     */
    public static final int MSG_MODEL = 1;
    public static final int MSG_COMPLETE = 2;
    public static final int MSG_STATE = 3;
    public static final int MSG_STEP = 4;
    public static final int MSG_ERROR = 5;
    public static final int MSG_RESULT = 6;
    public static final int MSG_STOP = 7;
    /**
     * Bit flags above the small codes: 4096 and 8192, so FLAG_AP_RESET is 12288. The handler
     * matches MSG_STEP's arg1 against them by equality, not by bit test, so 12288 takes only the
     * AP-reset branch.
     */
    public static final int FLAG_AP_MODE = 1 << 12;
    public static final int FLAG_RESET = 1 << 13;
    public static final int FLAG_AP_RESET = FLAG_AP_MODE | FLAG_RESET;


    protected Context context;
    protected int bindType;
    protected static final int TIMEOUT_SECONDS = 60;
    public Hashtable<String, DeviceModel> deviceMap = new Hashtable<>();
    public Hashtable<String, DeviceModel> otherDeviceMap = new Hashtable<>();
    /**
     * Shared by every instance; on MSG_STEP the handler reaches the BLE and Wi-Fi callbacks
     * through it.
     */
    public static BindManager bindManager = BindManager.getInstance();
    public DeviceModel currentDevice;//当前设备
    /**
     * Only gates MSG_MODEL; all other messages still reach the callback.
     */
    public boolean notifyEnabled = true;//设备发现回调是否启用
    public OnBindCallBack callBack;//配网回调函数
    public List<DeviceModel> deviceList;
    public String sessionKey; //session密钥
    public DeviceModel bindDevice;
    public int retryCount=0;
    public abstract void startBind() throws Exception;

    /**
     * The model reaches onDeviceFound only if notifyEnabled is true when the handler delivers it,
     * not when it is posted.
     */
    public void postMessage(MessgeModel modle) {
        sendMessage(MSG_MODEL, modle);
    }

    public void sendMessage(int what, Object object) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = object;
        handler.sendMessage(msg);
    }

    /**
     * Use this for codes whose handler branch reads arg1 (state, step flag, error code); obj stays
     * null.
     */
    public void sendMessageWithArg(int what, int resultCode) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = resultCode;
        handler.sendMessage(msg);
    }

    public void setCallBack(OnBindCallBack callBack) {
        this.callBack = callBack;
    }

    public BaseBiz(Context context) {
        this.context=context;
    }

    public BaseBiz(Context context, int bindType) {
        this(context);
        this.bindType = bindType;
    }

    /**
     * Bound to the main looper so callbacks may touch UI even when messages come from worker
     * threads. Messages that arrive while callBack is null are consumed and dropped, not kept for
     * later.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callBack != null) {
                switch (msg.what) {
                    case MSG_MODEL:
                        if (msg.obj != null) {
                            MessgeModel model = (MessgeModel) msg.obj;
                            if (model != null && notifyEnabled) {
                                callBack.onDeviceFound(model);
                            }
                        }
                        break;
                    case MSG_COMPLETE:
                        callBack.onDevicesFound();
                        break;
                    case MSG_STOP://超时
                        callBack.onTimeout();
                        break;
                    case MSG_STATE:
                        callBack.onStateChange(msg.arg1);//状态改变回调
                        break;
                    case MSG_STEP:
                        // onConnected fires for every MSG_STEP, before the flag decides any extra
                        // action.
                        callBack.onConnected();
                        if(msg.arg1 == FLAG_AP_MODE){

                        }
                        else if(msg.arg1 == FLAG_RESET){
                            // arg1 equal to FLAG_RESET (8192) retries the BLE flow; exceptions are
                            // printed and swallowed so the handler keeps running.
                            try {
                                bindManager.getBleCallBack().retry();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else if(msg.arg1==FLAG_AP_RESET){
                            // Retry comes before destroy on the Wi-Fi callback, and both share one
                            // try, so a failing retry skips destroy.
                            try {
                                bindManager.getWiFiCallBack().retry();
                                bindManager.getWiFiCallBack().destroy();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case MSG_ERROR:
                        callBack.onBindError(msg.arg1);
                        break;
                    case MSG_RESULT:
                        callBack.onBindSuccess(msg.obj);
                        break;
                }
            }
        }
    };

    public abstract void onDevicesFound(List<DeviceModel> deviceModels, String content);

    public abstract void stop();

    public abstract void setWifiPassword(String psw);

    public abstract void bindDevice(DeviceModel model);

    public abstract void sendCommand(String result);

    public abstract void cancel();

    /**
     * context must be an Activity or the cast throws; the toast is posted to its UI thread, so
     * this can be called from any thread.
     */
    public void showToast(final String text) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Expects a JSON string shaped like {"code":0,"data":...} and returns the data value. Null
     * input, a missing code or data key, a non-zero code such as 1, or unparsable JSON all give
     * null; parse errors are only printed.
     */
    protected Object parseResponse(Object o) {// 用于解析返回数据
        Object result = null;
        if (o == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject((String) o);
            if (!obj.has("code")) {
                return null;
            } else if (!obj.has("data")) {
                return null;
            } else if (obj.getInt("code") == 0) {
                result = obj.get("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setBindDevice(DeviceModel bindDevice) {
        this.bindDevice = bindDevice;
        this.deviceMap.clear();//清空之前发现的设备
        // The key is upper-cased, so a model whose MAC is aa:bb is stored under AA:BB;
        // getDeviceMac must not return null.
        this.deviceMap.put(bindDevice.getDeviceMac().toUpperCase(), bindDevice);//配网设备列表只放当前这个设备
    }

    public void removeDevice(DeviceModel deviceMac) {
        deviceMap.remove(deviceMac.getDeviceMac());
    }

    public void setCurrentDevice(DeviceModel currentDevice) {
        this.currentDevice = currentDevice;
    }

    /**
     * @param context 上下文
     */
    public static BaseBiz createBizByType(Context context, int type) {
        // Type 2 selects BLE and type 9 selects AP. Every other type is ORed with FLAG_AP_MODE
        // (4096) before a WiFiBindBiz is built.
        if (type == 2) {// BLE
            return new BleBindBiz(context, type);
        } else {// WIFI
            if (type == 9) {// AP模式
                return new ApBindBiz(context, type);
            } else {// 普通模式
                // Example: type 1 becomes 1 | 4096 = 4097 as the WiFiBindBiz bind type.
                return new WiFiBindBiz(context, type | FLAG_AP_MODE);
            }
        }
    }


    /**
     * @param context     上下文
     * @param deviceModel 设备信息
     */
    public static BaseBiz createBizByDevice(Context context, DeviceModel deviceModel) {
        BaseBiz biz = null;
        // Here the choice comes from the module id. Module 9 maps to AP just as type 9 does above,
        // but other Wi-Fi modules are passed on unchanged, without FLAG_AP_MODE. BLE gets the
        // device's bind type and the model itself.
        if (Const.isBleModule(deviceModel.getModuleId())) {// BLE
            biz = new BleBindBiz(context, deviceModel.getBindType(), deviceModel);
        } else {
            if (deviceModel.getModuleId() == 9) {
                biz = new ApBindBiz(context, deviceModel.getModuleId());
            } else {
                biz = new WiFiBindBiz(context, deviceModel.getModuleId());
            }
        }
        biz.setCurrentDevice(deviceModel);
        return biz;
    }
}
