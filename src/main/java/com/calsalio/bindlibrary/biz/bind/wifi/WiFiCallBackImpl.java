/*
 * Adapts the shared WiFi binding flow to the SmartLink UDP manipulator. Each overridden lifecycle
 * step runs the base class step first, then forwards the matching call to the manipulator. The
 * manipulator is obtained in onStatusChanged, so that call must come before any other override
 * that reaches it. Scan and bind listeners are wrapped so SmartLink results are converted into the
 * base listener's arguments, with bind results becoming an array of mac and flag pairs. Device and
 * QR outcomes from the base flow go to the ICallback given to setCallback.
 */
package com.calsalio.bindlibrary.biz.bind.wifi;

import android.content.Context;

import com.calsalio.UdpCore.smartlink.SmartLinkManipualtor;
import com.calsalio.UdpCore.smartlink.bind.IBindListener;
import com.calsalio.UdpCore.smartlink.bind.IScanListener;
import com.calsalio.UdpCore.smartlink.callback.OnDiffComplayEvents;
import com.calsalio.common.bind.logic.BaseWiFiImpl;
import com.calsalio.common.bind.logic.model.BindNeedModel;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.wifi.OnBindListener;
import com.calsalio.common.bind.logic.wifi.OnScanListener;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Maps the BaseWiFiImpl lifecycle onto SmartLinkManipualtor calls: start scans, connect sets the
 * server address and key, retry stops the scan, cancel starts binding, finish stops binding and
 * showError sets the WiFi password.
 */
public class WiFiCallBackImpl extends BaseWiFiImpl {
    protected static final String smartLink = "smartlink";
    /**
     * Null until onStatusChanged runs. Every other override that uses it throws
     * NullPointerException before then, so the status must be set first.
     */
    private SmartLinkManipualtor smartLinkManipulator;
    private OnDiffComplayEvents diffEvents;
    /**
     * Read without a null check by onDeviceUpdated and onQrScanResponse, so setCallback must be
     * called before those fire.
     */
    private ICallback callback;
    private int bindType;

    /**
     * 删除指定设备
     *
     * @param deviceMac the device mac
     */
    @Override
    public void deleteDevice(Object deviceMac) throws Exception {
        // The mac arrives as an Object and is cast, so a non-String value throws
        // ClassCastException before the base list or the manipulator changes.
        deleteSelect((String) deviceMac);
    }

    /**
     * 添加指定设备
     *
     * @param deviceMac the device mac
     */
    @Override
    public void addDevice(Object deviceMac) throws Exception {
        addSelect((String) deviceMac);
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    /**
     * 打开配网的入口：1 为设备列表，其余为扫码
     */
    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public WiFiCallBackImpl(Context context) {
        super(context);
    }

    /**
     * Each call replaces diffEvents with a new instance that forwards diff completion to onResult,
     * which is empty in this class, so completion has no effect here.
     */
    private void createDiffEvents(int diffCounts) {
        diffEvents = new OnDiffComplayEvents(diffCounts) {

            /**
             * 差分完成事件
             *
             * @param context the context
             */
            @Override
            public void onConfigure(Object context) {
                onResult(context);
            }
        };
    }

    /**
     * 配网状态改变
     *
     * @param status the status
     */
    @Override
    public void onStatusChanged(int status) {
        super.onStatusChanged(status);
        // Only the low 12 bits of wifiType become the diff count: 0x1005 & 0xFFF gives 5. The
        // manipulator is then fetched again with the new events object.
        createDiffEvents(wifiType & 0xFFF);

        smartLinkManipulator = SmartLinkManipualtor.getInstence(context, diffEvents);

    }

    @Override
    public void connect() throws Exception {
        super.connect();
        // Validation runs after super.connect(), so the base start has already happened even when
        // one of these checks throws.
        if (bindNeedModel == null) {
            throw new Exception("bindNeedModel is null");
        }
        if (bindNeedModel.getServerIp() == null || bindNeedModel.getServerPort().equals("")) {
            throw new Exception("serverIp is null or empty");
        }
        if (bindNeedModel.getServerPort() == null || bindNeedModel.getServerPort().equals("")) {
            throw new Exception("server port is null or empty");
        }
        if (bindNeedModel.getUserKey() == null) {
            throw new Exception("user key is null");
        }
        // Reached only after all four checks pass, so the manipulator never gets a null ip, port
        // or key from here.
        smartLinkManipulator.setServerIp(bindNeedModel.getServerIp());
        smartLinkManipulator.setServerPort(bindNeedModel.getServerPort());
        smartLinkManipulator.setKey(bindNeedModel.getUserKey());

    }

    /**
     * 设置WiFi密码
     *
     * @param pwd the pwd
     */
    @Override
    public void showError(String pwd) throws Exception {
        super.showError(pwd);
        smartLinkManipulator.setSsid_pwd(pwd);

    }

    /**
     * 设置监听器
     *
     * @param listener 设备扫描过程,监听器
     */
    @Override
    public void setScanListener(final OnScanListener listener) throws Exception {
        super.setScanListener(listener);
        this.smartLinkManipulator.setOnScanListener(new IScanListener() {

            /**
             * 找到设备 回调
             *
             * @param model the model
             */
            @Override
            public void onFind(com.calsalio.wifi.common.model.DeviceModel model) {
                // Converts the SmartLink model's customer id, device type and subtype into the
                // Integer, Short and Byte the base listener takes.
                listener.onDeviceFound(model.deviceMac, Integer.valueOf(model.getCustomerId()), Short.valueOf(model.getDeviceType()), Byte.valueOf(model.getDeviceSubType()), model.isOpenProtocol());
            }

            /**
             * 扫描进度回调
             *
             * @param progressPercents the progress percents
             */
            @Override
            public void onScanProgress(int progressPercents) {
                listener.onScanProgress(progressPercents);
            }
        });
    }

    /**
     * 开始扫描
     */
    @Override
    public void start() throws Exception {
        // bindNeedModel is read here without the null check that connect makes, so calling start
        // before setBindNeedModel throws NullPointerException.
        super.start();
        // 扫描包里带着用户密钥
        smartLinkManipulator.setKey(bindNeedModel.getUserKey());
        smartLinkManipulator.scan();
    }

    /**
     * 停止扫描
     */
    @Override
    public void retry() throws Exception {
        super.retry();
        smartLinkManipulator.stopScan();
    }

    /**
     * Records the mac in the base selection first, then in the manipulator's set, which is what
     * getDeviceMacs returns. deleteSelect removes in the same order.
     */
    public void addSelect(String mac) throws Exception {
        super.addDevice(mac);
        smartLinkManipulator.addSelcet(mac);
    }

    public void deleteSelect(String mac) throws Exception {
        super.deleteDevice(mac);
        smartLinkManipulator.deleteSelcet(mac);
    }

    /**
     * 获取配网设备的mac地址,由用户挑选
     *
     * @return the device macs
     */
    @Override
    public Set<String> getDeviceMacs() throws Exception {
        // The base result is discarded; the manipulator's selection set is what gets returned.
        super.getDeviceMacs();
        return smartLinkManipulator.getSelectSet();
    }

    @Override
    public void setBindListener(final OnBindListener listener) throws Exception {
        super.setBindListener(listener);
        this.smartLinkManipulator.setOnBindListener(new IBindListener() {
            /**
             * 绑定中
             *
             * @param progressPercents the progress percents
             */
            @Override
            public void onBindProgress(int progressPercents) {
                listener.onBindProgress(progressPercents);

            }

            /**
             * 绑定完成时回调
             *
             * @param result the result
             */
            @Override
            public void onBindFinish(Object result) {
                // Results that are null or not a HashMap are dropped, so onBindFinished is not
                // called for them.
                if (result != null && result instanceof HashMap) {

                    HashMap<String, com.calsalio.wifi.common.model.DeviceModel> deviceModelHashMap = (HashMap<String, com.calsalio.wifi.common.model.DeviceModel>) result;
                    //设备状态集合
                    //初始化设备对象和绑定状态
                    Iterator iterator = deviceModelHashMap.values().iterator();
                    ArrayList arrayList = new ArrayList();
                    boolean answered = false;
                    while (iterator.hasNext()) {
                        com.calsalio.wifi.common.model.DeviceModel devieModel = (com.calsalio.wifi.common.model.DeviceModel) iterator.next();
                        if (devieModel != null) {
                            // Each entry is a two-element pair: the mac, then a flag that inverts
                            // the device status. Status 1 gives 0 and any other status gives 1;
                            // null map values are skipped.
                            Object bindStatus[] = new Object[2];
                            //添加设备mac地址
                            bindStatus[0] = (devieModel.getDeviceMac());
                            //添加设备绑定状态值,是否绑定成功：局域网里 1 为设备已应答，即绑定成功 0
                            bindStatus[1] = devieModel.getBindStatus() == 1 ? 0 : 1;
                            // Set when at least one device reported status 1. For example,
                            // statuses 1 and 0 give pairs [macA, 0] and [macB, 1], and answered
                            // becomes true.
                            answered |= devieModel.getBindStatus() == 1;
                            arrayList.add(bindStatus);
                        }
                    }

                    // 设备已收下服务器地址，通知第 5 步，开始向云端查询绑定结果
                    if (answered) {
                        // Progress 5 is sent once before the finish call, however many devices
                        // answered.
                        listener.onBindProgress(5);
                    }
                    // An empty map still reaches this call, with an empty array.
                    listener.onBindFinished(arrayList.toArray());
                }
            }
        });
    }

    @Override
    public void cancel() throws Exception {
        super.cancel();
        // retry stops the scan, so scanning ends before binding starts.
        retry();
        smartLinkManipulator.bind();
    }

    @Override
    public void finish() throws Exception {
        super.finish();
        smartLinkManipulator.stopBind();
    }

    @Override
    public void destroy() throws Exception {
        super.destroy();
        // Releases the manipulator after the base teardown. The field is not cleared, so it still
        // points at the released instance.
        smartLinkManipulator.release();
    }

    @Override
    public void onDeviceUpdated(int status, DeviceModel model) {
        // Success needs status 0 and a non-null model, and then the model goes out with 2. If
        // either is missing, it reports failure code -12 with the message "绑定失败" and -1.
        if (status == 0 && model != null) {
            LogUtils.info("Bind CallBack" + callback);
            callback.onSuccess(model, 2);
        } else {
            LogUtils.info("Bind CallBack" + callback);
            callback.onFailure(-12, "绑定失败", -1);
        }
    }

    @Override
    public void onQrScanResponse(int status, Object model) {
        LogUtils.debug("onQrScanRespose" + callback);
        // Reports success with 1 whatever the status, passing the model through unchecked.
        callback.onSuccess(model, 1);
    }

    @Override
    public void setBindNeedModel(BindNeedModel model) {
        super.setBindNeedModel(model);
    }

    @Override
    public void onResult(Object model) {
    }
}
