/*
 * Wraps SmartConfig20. The constructor copies the SSID, key, free data, token and encryption flag
 * into it, runs encodePackets once, and keeps the resulting integer list for getmData to return.
 */
package com.calsalio.UdpCore.smartlink.ti;

import java.util.ArrayList;

public class SmartConfigEncode {

	private ArrayList<Integer> mData;

	public SmartConfigEncode(String ssid, byte[] password, byte[] userData,
			String token, boolean hasEncryption) throws Exception {
		SmartConfig20 smartConfig = new SmartConfig20();
		smartConfig.setmSsid(ssid);
		smartConfig.setmKey(password);
		smartConfig.setmFreeData(userData);
		smartConfig.setmToken(token);
		smartConfig.setHasEncryption(hasEncryption);

		smartConfig.encodePackets();
		mData = smartConfig.getmData();
	}

	public ArrayList<Integer> getmData() throws Exception {
		return mData;
	}

}
