package com.calsalio.ble2.ble;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

/**
 * Holds one scan result: the found device, its signal value and, when given, the raw advertisement
 * bytes. The two-argument constructor leaves scanRecord null.
 */
public class BleModel implements Serializable{
	private static final long serialVersionUID = -10786502912771430L;

	private int signal = 0;

	private BluetoothDevice dev;

	private byte[] scanRecord;

	public BleModel(BluetoothDevice dev, int signalVal) {
		this.dev = dev;
		this.signal = signalVal;
	}

	public BleModel(BluetoothDevice dev, int signalVal, byte[] scanRecord) {
		this.dev = dev;
		this.signal = signalVal;
		this.scanRecord = scanRecord;
	}

	public BluetoothDevice getDev() {
		return dev;
	}

	public int getSignal() {
		return signal;
	}

	public byte[] getScanRecord() {
		return scanRecord;
	}

	@Override
	public String toString() {
		// Needs a non-null dev, since it calls dev.toString().
		return "{'signal':'" + signal + "',  'dev':'" + dev.toString() + "'}";
	}

}
