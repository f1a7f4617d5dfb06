package com.calsalio.ble2.ble.commom;

import com.calsalio.ble2.ble.BleModel;

import java.util.List;

/**
 * 蓝牙扫描设备回调
 */
public interface IBleScanListener {
    /*
    * 发现设备
    * */
    public boolean onDeviceFound(BleModel bleModel);

    /**
     * 扫描结束
     *
     * @param devices 已扫描到的设备集合
     */
    public void onScanFinished(List<BleModel> devices);
}
