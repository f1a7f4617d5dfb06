package com.calsalio.ble2.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble2.ble.commom.IBleScanListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class BleScanner$1
        extends Handler
{

    BleScanner$1(BleScanner blescanner, Looper looper)
    {
        super(looper);
        scanner = blescanner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
            // Clearing first keeps results from an earlier scan out of this one.
            case BleScanner.MSG_START_SCAN:
                scanner.listener = (IBleScanListener)msg.obj;
                scanner.scannedDevices.clear();
                scanner.adapter.startLeScan(scanner);
                break;
            case BleScanner.MSG_STOP_SCAN:
                Log.e(BleScanner.TAG, "MSG_STOP_SCAN");
                scanner.adapter.stopLeScan(scanner);
                if(scanner.listener != null)
                {
                    List list = new ArrayList();
                    list.addAll(scanner.scannedDevices.values());
                    Collections.sort(list, new BleScanner$1$1(this));
                    Log.e(BleScanner.TAG, (new StringBuilder("ret size : ")).append(list.size()).toString());
                    // The listener is cleared after this call, so a MSG_SCAN_FOUND that arrives
                    // later is ignored.
                    scanner.listener.onScanFinished(list);
                    Log.e(BleScanner.TAG, "after onFinnish");
                    scanner.listener = null;
                }
                scanner.scannedDevices.clear();
                break;
            case BleScanner.MSG_SCAN_FOUND:
                if(scanner.listener != null)
                {
                    BleModel model = (BleModel)msg.obj;
                    // Only devices the listener accepts are kept. They are keyed by name, so for
                    // two devices with the same name only the latest one is kept.
                    boolean ret = scanner.listener.onDeviceFound(model);
                    if(ret)
                    {
                        Log.e(BleScanner.TAG, "MSG_SCAN_FOUND");
                        scanner.scannedDevices.put(((BleModel)msg.obj).getDev().getName(), (BleModel)msg.obj);
                    }
                }
                break;
        }
    }

    final BleScanner scanner;
}
