/*
 * Wraps the native Elian smart-connection library. The constructor loads the JNI library and
 * throws if loading fails. The setters store the SSID, password and key, startScan initialises the
 * native connection and starts it with those values, and stopScan stops it.
 */
package com.mediatek.elian;

import com.calsalio.common.bind.logic.utils.Logc;

public class ElianManager {

	private ElianNative elianNative;
	private String ssid;
	private String password;
	private String key = "";

	public ElianManager() throws Exception {
		if (!ElianNative.LoadLib()) {
			Logc.i("Error can't load elianjni lib");
			throw new Exception("Error can't load elianjni lib");
		} else {
			elianNative = new ElianNative();
			Logc.i("load elianjni lib sucessfull");
		}
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
		Logc.i("setSsid " + ssid);
	}

	public void setPassword(String pwd) {
		this.password = pwd;
		// Only a masked placeholder is logged, never the password itself.
		Logc.i("setSsid password ***");
	}

	public void setKey(String key) {
		this.key=key;
	}

	public void startScan() {
		Logc.i("ElianManager.startScan ssis:" + ssid + " pass:***");
		elianNative.InitSmartConnection(null, 0, 1);
		// The SSID and password are passed exactly as set, so they are null if their setters were
		// not called first.
		elianNative.StartSmartConnection(ssid, password, key); // 这里传递ssid和密码
	}

	public void stopScan() {
		elianNative.StopSmartConnection();
		Logc.i("ElianManager.stopScan.");
	}

	public int getLibVersion() {
		return elianNative.GetLibVersion();
	}

	public int getProtoVersion() {
		return elianNative.GetProtoVersion();
	}
}
