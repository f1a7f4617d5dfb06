/*
 * Bridges the legacy BluetoothAdapter.LeScanCallback scan onto the given Looper. Start, stop and
 * each found device become messages on one Handler, so the listener is set, cleared and called on
 * that thread in arrival order. Only one listener is held, and a later startScan replaces it.
 */
package com.calsalio.ble;

import com.calsalio.common.callback.ICallback;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

//Bluetooth ble 扫描类
public class BleScanner implements BluetoothAdapter.LeScanCallback{
    final static int MSG_SATRT_SCAN =0;
    final static int MSG_STOP_SCAN =1;
    final static int MSG_DEV_FOUND =2;
    final static String TAG="BleScanner";

    BluetoothAdapter mBleAdapter=null;
    Handler mHandler;
    ICallback<BleModel> mScanListener;

    public BleScanner(BluetoothAdapter adapter,Looper looper){
        mBleAdapter=adapter;
        mHandler=new Handler(looper){
            @Override
            public void handleMessage(Message msg) {
                BleScanner.this.handleMessage(msg);
            }
        };
    }
    public void startScan(ICallback<BleModel> listener){
        if(mBleAdapter!=null) {
            Message msg = mHandler.obtainMessage(MSG_SATRT_SCAN);
            msg.obj = listener;
            mHandler.sendMessage(msg);
        }else if(listener!=null){
            listener.onFailure(-1,"蓝牙初始化失败！",-1);
        }
    }
    public void stopScan(){
        if(mBleAdapter!=null) {
            mHandler.sendEmptyMessage(MSG_STOP_SCAN);
        }else if(mScanListener!=null){
            mScanListener.onFailure(-1,"蓝牙初始化失败！",-1);
        }
    }
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] record) {
        // Each advertisement becomes a new BleModel posted to the handler, and repeated reports of
        // one device are not merged. Results handled after a stop find no listener and are
        // dropped.
        BleModel dev=new BleModel(device,rssi);
        Message msg=mHandler.obtainMessage(MSG_DEV_FOUND);
        msg.obj=dev;
        mHandler.sendMessage(msg);
    }
    private void handleMessage(Message msg){
        switch (msg.what){
            case MSG_SATRT_SCAN:
                mScanListener=(ICallback<BleModel>)msg.obj;
                mBleAdapter.startLeScan(this);
                break;
            case MSG_STOP_SCAN:
                mScanListener=null;
                // stopLeScan must receive the same callback object that was passed to startLeScan,
                // which is this scanner.
                mBleAdapter.stopLeScan(this);
                break;
            case MSG_DEV_FOUND:
                if(mScanListener!=null){
                    BleModel dev=(BleModel)msg.obj;
                    mScanListener.onSuccess(dev,-1);
                }
                break;
        }
    }
}
