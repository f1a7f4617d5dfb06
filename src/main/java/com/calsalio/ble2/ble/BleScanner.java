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
import android.os.Message;
import android.util.Log;

import com.calsalio.ble2.ble.commom.IBleScanListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 蓝牙广播扫描
 */
@SuppressLint("NewApi")
public class BleScanner implements BluetoothAdapter.LeScanCallback {
	static final String TAG = BleScanner.class.getSimpleName();
	/**
	 * Message codes handled on handlerThread, so starting, stopping and collecting results never
	 * run at the same time.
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
	 * Without BLE support, adapter and handler stay null, and startScan and stopScan then do
	 * nothing.
	 */
	public BleScanner(Context context) {
		if (isBleSupported(context)) {
			BluetoothManager bm = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			adapter = bm.getAdapter();

			handlerThread = new HandlerThread("BleScanner");
			handlerThread.start();
			handler = new BleScanner$1(this, handlerThread.getLooper());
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

	/**
	 * The listener is kept until stopScan. A new start replaces it and clears earlier results.
	 */
	public void startScan(IBleScanListener listener) {
		Log.i(TAG, "startScan");
		if (adapter != null) {
			Message msg = handler.obtainMessage(MSG_START_SCAN);
			msg.obj = listener;
			handler.sendMessage(msg);
		}
	}

	/**
	 * When the stop is handled, the collected devices go to the listener sorted by signal.
	 */
	public void stopScan() {
		Log.i(TAG, "stopScan");
		if (adapter != null) {
			handler.sendEmptyMessage(MSG_STOP_SCAN);
		}
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		System.out.println("scanRecord:" + device.getAddress() + "  "+ Arrays.toString(scanRecord));
		if (device != null && device.getName() != null && !device.getName().equals("")) {
			Log.i(TAG, "find dev[ " + device.getName() + " : "
					+ device.getAddress() + "]");
			BleModel model = new BleModel(device, rssi, scanRecord);
			Message msg = handler.obtainMessage(MSG_SCAN_FOUND);
			msg.obj = model;
			handler.sendMessage(msg);
		}
	}

}
