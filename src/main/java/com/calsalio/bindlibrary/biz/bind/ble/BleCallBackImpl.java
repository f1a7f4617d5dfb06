/*
 * Adapts the BLE library to the bind logic's IBleCallBack. getState reports adapter status, scan
 * turns scanner results into BelDetailBean objects for the extral callback, and connect opens a
 * BleDevice that disconnect later closes. Scan results are tagged 1 and connect results 2, so one
 * ICallBackExtral can tell them apart.
 */
package com.calsalio.bindlibrary.biz.bind.ble;

import com.calsalio.ble.HetBleSupporter;
import com.calsalio.ble2.ble.BleDevice;
import com.calsalio.ble2.ble.BleModel;
import com.calsalio.ble2.ble.commom.IBleConnectListener;
import com.calsalio.ble2.ble.commom.IBleScanListener;
import com.calsalio.ble2.ble.helper.BleScannerHelper;
import com.calsalio.common.bind.logic.ble.IBleCallBack;
import com.calsalio.common.bind.logic.ble.extral.callback.ICallBackExtral;
import com.calsalio.common.bind.logic.ble.extral.model.BelDetailBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BleCallBackImpl implements IBleCallBack<Object> {

    @Override
    public int getState() throws Exception {
        // Returns 0 when BLE is supported and enabled, 1 when it is supported but disabled, and 2
        // when it is unsupported.
        if (HetBleSupporter.supporter().isSupportBle()) {
            return HetBleSupporter.supporter().isBleEnable() ? 0 : 1;
        }
        return 2;
    }

    @Override
    public void scan(final int timeOut, final ICallBackExtral<Object> extral, final int searchType) throws Exception {
        BleScannerHelper.getInstance().startScan(new IBleScanListener() {

            @Override
            public boolean onDeviceFound(BleModel device) {
                // A null device returns false; for any other device the extral callback's accept
                // decides the return value.
                if (device == null) {
                    return false;
                }
                // 搜索类型为 16 时带上广播数据
                return extral.accept(new BelDetailBean().parse(device.getDev(), device.getSignal(), searchType == 16 ?
                        device.getScanRecord() : null));
            }

            @Override
            public void onScanFinished(List<BleModel> scanResultList) {
                // Each non-null entry with a non-null dev is converted together with its scan
                // record, and all of them are delivered in one list tagged 1. A null list reports
                // an error tagged 1.
                if (scanResultList != null && scanResultList.size() >= 0) {
                    List<BelDetailBean> list = new ArrayList<>();
                    for (BleModel bean : scanResultList) {
                        if (bean != null && bean.getDev() != null) {
                            list.add(new BelDetailBean().parse(bean.getDev(), bean.getSignal(), bean.getScanRecord()));
                        }
                    }
                    extral.onSuccess(list, 1);
                } else {
                    extral.onError(0, null, 1);
                }
            }
        }, timeOut);
    }

    @Override
    public void connect(final ICallBackExtral<Object> extral) throws Exception {
        // The value must be a BelDetailBean; anything else, including null, reports an error
        // tagged 2 without connecting.
        Object target = extral.getValue();
        if (target != null && target instanceof BelDetailBean) {
            final BelDetailBean bean = (BelDetailBean) target;
            BleModel bleModel = new BleModel(bean.getDev(), bean.getSignal());
            // Stored in the field so disconnect can reach it; each connect replaces the reference
            // with the newest device.
            device = new BleDevice(bleModel);
            device.connect(new IBleConnectListener() {
                @Override
                public void onConnected() {
                    extral.onSuccess(bean, 2);
                }

                @Override
                public void onDisconnected() {
                    extral.onError(0, null, 2);
                }

                @Override
                public void onConnecting() {

                }
            });
        } else {
            extral.onError(0, null, 2);
        }
    }


    @Override
    public void writeData(Object msg) throws Exception {

    }

    /**
     * Last device created by connect; null until then.
     */
    private BleDevice device;

    @Override
    public void sendCommand(Object command) throws Exception {
    }

    @Override
    public Set<String> getConnectedAddresses() throws Exception {
        return null;
    }

    @Override
    public void stopScan() throws Exception {
    }


    @Override
    public void disconnect() throws Exception {

        // Does nothing if connect never created a device.
        if (device != null) {
            device.disconnect();
        }
    }
}
