/*
 * Runs Bluetooth LE scans through the adapter's startLeScan and stopLeScan and collects the
 * devices a listener accepts. Start, stop and each found device are posted as messages to a
 * handler on a private HandlerThread, so listener and scannedDevices are handled on that thread in
 * the order the calls were made. A stop ends the scan, hands the accepted devices to
 * onScanFinished sorted from strongest to weakest signal, and clears both the listener and the
 * results.
 */
package com.calsalio.ble2.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble2.ble.commom.IBleScanListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙广播扫描
 */
@SuppressLint("NewApi")
public class BleScanner implements BluetoothAdapter.LeScanCallback {
	static final String TAG = BleScanner.class.getSimpleName();
	/**
	 * Message codes understood by ScanHandler.
	 */
	static final int MSG_START_SCAN = 1, MSG_STOP_SCAN = 2,
			MSG_SCAN_FOUND = 3;

	/** 蓝牙检测监听回调接口 */
	IBleScanListener listener;

	/** 蓝牙适配器 */
	BluetoothAdapter adapter = null;

	/** 扫描到的设备 */
	Map<String, BleModel> scannedDevices = new HashMap<>();

	Handler handler;
	HandlerThread handlerThread;

	/**
	 * Without BLE support, adapter, handler and the thread stay null, and startScan and stopScan
	 * then do nothing.
	 */
	public BleScanner(Context context) {
		if (isBleSupported(context)) {
			BluetoothManager bm = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			adapter = bm.getAdapter();

			handlerThread = new HandlerThread("BleScanner");
			handlerThread.start();
			handler = new ScanHandler(this, handlerThread.getLooper());
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public boolean isBleSupported(Context context) {
		return context != null
				&& context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)
				&& ((BluetoothManager) context
						.getSystemService(Context.BLUETOOTH_SERVICE))
						.getAdapter() != null;
	}

	public void startScan(IBleScanListener listener) {
		Log.i(TAG, "startScan");
		if (adapter != null) {
			Message msg = handler.obtainMessage(MSG_START_SCAN);
			msg.obj = listener;
			handler.sendMessage(msg);
		}
	}

	public void stopScan() {
		Log.i(TAG, "stopScan");
		if (adapter != null) {
			handler.sendEmptyMessage(MSG_STOP_SCAN);
		}
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		System.out.println("scanRecord:" + device.getAddress() + "  "+ Arrays.toString(scanRecord));
		// Devices with a null or empty name are skipped. The model is posted rather than handled
		// here, so the scanner state is changed on the handler thread.
		if (device != null && device.getName() != null && !device.getName().equals("")) {
			Log.i(TAG, "find dev[ " + device.getName() + " : "
					+ device.getAddress() + "]");
			BleModel model = new BleModel(device, rssi, scanRecord);
			Message msg = handler.obtainMessage(MSG_SCAN_FOUND);
			msg.obj = model;
			handler.sendMessage(msg);
		}
	}


    static class ScanHandler
            extends Handler
    {

        ScanHandler(BleScanner blescanner, Looper looper)
        {
            super(looper);
            scanner = blescanner;
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case BleScanner.MSG_START_SCAN:
                    // Each start replaces the listener and drops the results of any earlier scan.
                    scanner.listener = (IBleScanListener)msg.obj;
                    scanner.scannedDevices.clear();
                    scanner.adapter.startLeScan(scanner);
                    break;
                case BleScanner.MSG_STOP_SCAN:
                    Log.e(BleScanner.TAG, "MSG_STOP_SCAN");
                    scanner.adapter.stopLeScan(scanner);
                    if(scanner.listener != null)
                    {
                        // Accepted devices are sorted strongest signal first before being handed
                        // over. The listener is then dropped, so found messages that arrive after
                        // the stop are ignored.
                        List list = new ArrayList();
                        list.addAll(scanner.scannedDevices.values());
                        Collections.sort(list, new SignalComparator(this));
                        Log.e(BleScanner.TAG, "ret size : " + list.size());
                        scanner.listener.onScanFinished(list);
                        Log.e(BleScanner.TAG, "after onFinnish");
                        scanner.listener = null;
                    }
                    scanner.scannedDevices.clear();
                    break;
                case BleScanner.MSG_SCAN_FOUND:
                    // A device is kept only when the listener returns true. Results are keyed by
                    // device name, so a later device with the same name replaces the earlier one.
                    if(scanner.listener != null)
                    {
                        BleModel model = (BleModel)msg.obj;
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

    /** 按信号强度从强到弱排序 */
    static class SignalComparator
            implements Comparator
    {
        final ScanHandler handler;

        SignalComparator(ScanHandler handler){
            this.handler = handler;
        }

        @Override
        public int compare(Object obj, Object obj1)
        {
            return compareBySignal((BleModel)obj, (BleModel)obj1);
        }

        /**
         * Orders higher signal values first. For -40 and -70, -40 <= -70 is false, so the result
         * is -1 and -40 sorts before -70; equal values give 0.
         */
        public int compareBySignal(BleModel leftItem,BleModel rightItem)
        {
            return leftItem.getSignal() != rightItem.getSignal() ? leftItem.getSignal() <= rightItem.getSignal() ? 1 : -1 : 0;
        }

    }
}
