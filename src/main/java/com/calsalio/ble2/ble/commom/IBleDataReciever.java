package com.calsalio.ble2.ble.commom;

/**
 * 蓝牙通信数据接收
 */
public interface IBleDataReciever {
	/**
	 * 数据到达
	 * @param datas
	 */
	public void onDataReceived(byte[] datas);
}
