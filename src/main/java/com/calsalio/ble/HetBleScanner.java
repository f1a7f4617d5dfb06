/*
 * Wraps BleScanner with two scan modes and serializes all scan state through mMyHandler on the
 * given looper. In list mode, startScan with mac or type posts a delayed MSG_SCAN_TIMEOUT holding
 * the caller's callback, then a start message holding a filter callback. A mac search reports the
 * first matching device at once and fails at the timeout. A type or all-device search collects
 * matches in mScanList by mac and hands over the collected list at the timeout. In per-device
 * mode, each match goes straight to the caller and a null marks the end. isScanning rejects a
 * second start while a scan runs.
 */
package com.calsalio.ble;

import com.calsalio.common.callback.ICallback;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * hetBleScanner 二次封装类
 */
public class HetBleScanner extends BleScanner {

    static final String TAG = "HetBleScanner";

    /**
     * Codes 0 (start) and 1 (stop) are used as literals in handleMessage, while 11 and 12 belong
     * to the per-device mode. MSG_SCAN_MAC_FOUND is used only as the arg1 tag of MSG_SCAN_TIMEOUT,
     * never as a message code.
     */
    final static int MSG_SATRT_SCAN1 = 11;
    final static int MSG_SCAN_TYPE_FOUND = 3;
    final static int MSG_SCAN_MAC_FOUND = 4;
    final static int MSG_SCAN_TIMEOUT = 5;
    final static int MSG_SCAN_TIMEOUT1 = 12;
    /**
     * Twenty seconds, used whenever a caller passes 0.
     */
    final static int SCAN_TIMEOUT = 20000;

    Handler mMyHandler;

    HetBleScanner(BluetoothAdapter mBluetoothAdapter, Looper mLooper) {
        super(mBluetoothAdapter, mLooper);
        mMyHandler = new Handler(mLooper) {
            @Override
            public void handleMessage(Message msg) {
                HetBleScanner.this.handleMessage(msg);
            }
        };
    }

    /**
     * Set when a scan starts and cleared by stop or by either timeout. While it is set, new start
     * requests fail with a busy message.
     */
    boolean isScanning = false;

    /**
     * 扫描所支持的所有MAGIC设备
     *
     * @param timeout ms
     * @param cb      超时后回调扫描到的设备列表
     */
    public void startScanAll(int timeout, ICallback<List<BleModel>> cb) {
        Log.e(TAG, "startScanAll ");
        startScan(null, null, timeout, cb);
    }

    /**
     * 只扫描指定类型的Magic设备
     *
     * @param type    Magic设备类型
     * @param timeout ms
     * @param cb      超时后回调扫描到的设备列表
     */
    public void startScanByType(String type, int timeout,
                                ICallback<List<BleModel>> cb) {
        Log.e(TAG, "startScanByType : " + type);
        startScan(null, type, timeout, cb);
    }

    /**
     * 只扫描指定mac的Magic设备
     *
     * @param mac     Magic设备mac
     * @param timeout ms
     * @param cb      ，如果超时或者错误接收，回调失败
     */
    public void startScanByMac(String mac, int timeout,
                               ICallback<List<BleModel>> cb) {
        Log.e(TAG, "startScanByMac : " + mac);
        startScan(mac, null, timeout, cb);
    }

    /**
     * Callers waiting on a mac search; keeping them lets a stop report failure to each. Type and
     * all-device callers are never added.
     */
    List<ICallback<List<BleModel>>> mListeners2 = new ArrayList<ICallback<List<BleModel>>>();
    /**
     * Devices found in the current list-mode scan, keyed by mac so that a device seen repeatedly
     * appears once.
     */
    Map<String, BleModel> mScanList = new HashMap<String, BleModel>();

    public void startScan(final String mac, final String type, int timeout,
                          final ICallback<List<BleModel>> callback) {

        Log.e(TAG, String.format("startScan : mac[%s], type[%s]", mac, type));
        if (timeout == 0)
            timeout = SCAN_TIMEOUT;

        ICallback<BleModel> mScanCb = new ICallback<BleModel>() {

            @Override
            public void onSuccess(BleModel model, int what) {
                Log.d(TAG, "find dev  : " + model.getDev().getAddress());
                // Devices for which isHetDevice is false are ignored in every mode.
                if (model.isHetDevice()) {
                    if (!StringUtils.isNull(mac)) {
                        // Exact, case-sensitive comparison against the address the scanner
                        // reports.
                        if (model.getDev().getAddress().equals(mac)) {
                            Log.e(TAG, "match dev  : " + model.getDev().getAddress());
                            // A pending timeout means the search is still waiting. Removing it
                            // means only the first match is reported, and nothing is reported once
                            // the timeout has fired. These calls match on code only, so they see
                            // every caller's pending MSG_SCAN_TIMEOUT.
                            if (mMyHandler.hasMessages(MSG_SCAN_TIMEOUT)) {
                                mMyHandler.removeMessages(MSG_SCAN_TIMEOUT);
                                // 停止扫描
                                mMyHandler.sendEmptyMessage(1);
                                BleModel[] list = new BleModel[]{model};
                                // Removed first, so the stop handling cannot report failure to a
                                // caller that has just succeeded.
                                if (mListeners2.contains(callback)) {
                                    mListeners2.remove(callback);
                                }
                                callback.onSuccess(Arrays.asList(list), -1);
                            }
                        }
                    } else if (!StringUtils.isNull(type)) {
                        if (model.getDevTypeId().equals(type)) {
                            Log.e(TAG, String.format("find Het[%s] dev[%s]",
                                    type, model.getDev().getAddress()));
                            // Matches are posted to the handler and collected there; the caller
                            // hears nothing until the timeout.
                            Message msg = mMyHandler
                                    .obtainMessage(MSG_SCAN_TYPE_FOUND);
                            msg.obj = model;
                            mMyHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = mMyHandler
                                .obtainMessage(MSG_SCAN_TYPE_FOUND);
                        msg.obj = model;
                        mMyHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc, int what) {
                // Among other cases, this runs when the handler rejects a start because a scan is
                // already running. It cancels only this caller's timeout and listener entry, so
                // the caller gets a single failure.
                mMyHandler.removeMessages(MSG_SCAN_TIMEOUT, callback);
                mListeners2.remove(callback);
                callback.onFailure(errCode, errDesc, what);
            }
        };

        // 延后发送
        Message msg = mMyHandler.obtainMessage(MSG_SCAN_TIMEOUT);
        // arg1 tells the timeout handler what to report: failure for a mac search, the collected
        // list otherwise. For example, startScanByType("x", 0, cb) posts this with arg1 3 after
        // 20000 ms, and cb then receives whatever mScanList holds.
        msg.arg1 = mac != null ? MSG_SCAN_MAC_FOUND : MSG_SCAN_TYPE_FOUND;
        msg.obj = callback;
        if (msg.arg1 == MSG_SCAN_MAC_FOUND) {
            mListeners2.add(callback);
        }
        // The timeout is posted before the start message, so it is already pending when the first
        // match checks hasMessages.
        mMyHandler.sendMessageDelayed(msg, timeout);

        // 开始扫描设备
        msg = mMyHandler.obtainMessage(0);
        msg.obj = mScanCb;
        mMyHandler.sendMessage(msg);
    }

    /**
     * 只扫描指定类型的Magic设备
     *
     * @param type    Magic设备类型
     * @param timeout ms
     * @param cb      每发现一个设备回调一次，超时后回调 null
     */
    public void startScanByType1(String type, int timeout,
                                 ICallback<BleModel> cb) {
        Log.e(TAG, "startScanByType : " + type);
        startScan(type, timeout, cb);
    }

    /**
     * @param timeout ms
     * @param cb      每发现一个设备回调一次，超时后回调 null
     */
    public void startScan(final String type, int timeout,
                          final ICallback<BleModel> callback) {

        Log.e(TAG, String.format("startScan : type[%s]", type));
        if (timeout == 0)
            timeout = SCAN_TIMEOUT;

        ICallback<BleModel> mScanCb = new ICallback<BleModel>() {

            @Override
            public void onSuccess(BleModel model, int what) {
                Log.d(TAG, "find dev  : " + model.getDev().getAddress());
                if (model.isHetDevice()) {
                    // Each match is handed straight to the caller from the scanner callback, with
                    // no collection or deduplication here.
                    if (!StringUtils.isNull(type)) {
                        if (model.getDevTypeId().equals(type)) {
                            Log.e(TAG, String.format("find Het[%s] dev[%s]",
                                    type, model.getDev().getAddress()));
                            callback.onSuccess(model, -1);
                        }
                    } else {
                        Log.e(TAG, String.format("find Het[%s] dev[%s]",
                                type, model.getDev().getAddress()));
                        callback.onSuccess(model, -1);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc, int what) {
                // Same busy-rejection path as in list mode; removing by callback cancels only this
                // caller's timeout.
                mMyHandler.removeMessages(MSG_SCAN_TIMEOUT1, callback);
                callback.onFailure(errCode, errDesc, what);
            }
        };

        // 延后发送
        Message msg = mMyHandler.obtainMessage(MSG_SCAN_TIMEOUT1);
        msg.obj = callback;
        // When it fires, the caller gets onSuccess(null), marking the end of the scan.
        mMyHandler.sendMessageDelayed(msg, timeout);

        // 开始扫描设备
        msg = mMyHandler.obtainMessage(MSG_SATRT_SCAN1);
        msg.obj = mScanCb;
        mMyHandler.sendMessage(msg);
    }

    @Override
    public void stopScan() {
        // Posted so that stopping is ordered with the other handler work.
        mMyHandler.sendEmptyMessage(1);
    }

    final void handleMessage(Message msg) {
        switch (msg.what) {
            // 停止扫描
            case 1: {
                this.isScanning = false;
                // Only list-mode scans leave MSG_SCAN_TIMEOUT pending. Stopping fails each waiting
                // mac caller, while a type or all-device caller whose timeout is removed here gets
                // no callback.
                if (this.mMyHandler.hasMessages(MSG_SCAN_TIMEOUT)) {
                    mMyHandler.removeMessages(MSG_SCAN_TIMEOUT);
                    for (ICallback<List<BleModel>> cb : mListeners2) {
                        cb.onFailure(-1, "dev no found!", -1);
                    }
                    mListeners2.clear();
                }
                // A stopped per-device scan likewise never receives its final onSuccess(null).
                mMyHandler.removeMessages(MSG_SCAN_TIMEOUT1);
                super.stopScan();
            }
            break;
            // 开始扫描
            case 0: {
                ICallback<BleModel> cb = (ICallback<BleModel>) msg.obj;
                if (isScanning) {
                    cb.onFailure(-1, "正在扫描，请稍后再试！", -1);
                } else {
                    isScanning = true;
                    // Clears the previous list scan's results, so the next timeout reports only
                    // devices found in this one.
                    mScanList.clear();
                    super.startScan(cb);
                }
            }
            break;
            case MSG_SATRT_SCAN1: {
                ICallback<BleModel> cb = (ICallback<BleModel>) msg.obj;
                if (isScanning) {
                    cb.onFailure(-1, "正在扫描，请稍后再试！", -1);
                } else {
                    isScanning = true;
                    // Leaves mScanList alone, since this mode never reads it.
                    super.startScan(cb);
                }
            }
            break;
            case MSG_SCAN_TYPE_FOUND: {
                // Results arriving after a stop or timeout are dropped, and a later entry for the
                // same mac replaces the earlier one.
                if (this.isScanning) {
                    BleModel info = (BleModel) msg.obj;
                    if (info != null && !StringUtils.isNull(info.getMac())) {
                        mScanList.put(info.getMac(), info);
                    }
                }
            }
            break;
            case MSG_SCAN_TIMEOUT: {
                // The scan stops before reporting, so the list handed over is final.
                this.isScanning = false;
                super.stopScan();
                if (msg.arg1 == MSG_SCAN_TYPE_FOUND) {
                    ((ICallback<List<BleModel>>) msg.obj).onSuccess(
                            new ArrayList<BleModel>(mScanList.values()), -1);
                } else {
                    // Reaching the timeout in a mac search means no match arrived, because a match
                    // removes this message.
                    ICallback<List<BleModel>> cb = (ICallback<List<BleModel>>) msg.obj;
                    if (mListeners2.contains(cb)) {
                        mListeners2.remove(cb);
                    }

                    cb.onFailure(-1, "dev no found!", -1);

                }
            }
            break;
            case MSG_SCAN_TIMEOUT1: {
                // Ends the per-device scan; the caller learns it is over from the null model.
                this.isScanning = false;
                super.stopScan();
                ((ICallback<BleModel>) msg.obj).onSuccess(null, -1);
            }
            break;
        }
    }
}
