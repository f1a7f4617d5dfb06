package com.calsalio.UdpCore.smartlink.ti;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Length-coded smart-config: a START length, then ssid, key, free data and token, each byte sent as
 * the length BYTE_BASE + value and each field closed by a SEPARATOR length. With encryption the key
 * bytes are XORed with the token bytes.
 */
public class SmartConfig20 {
    static final int START = 1536, SEPARATOR = 1024, BYTE_BASE = 512;
    private String mSsid, mToken;
    private byte[] mKey, mFreeData;
    private boolean hasEncryption;
    private ArrayList<Integer> mData;

    public void setmSsid(String ssid) { mSsid = ssid; }
    public void setmKey(byte[] key) { mKey = key; }
    public void setmFreeData(byte[] freeData) { mFreeData = freeData; }
    public void setmToken(String token) { mToken = token; }
    public void setHasEncryption(boolean hasEncryption) { this.hasEncryption = hasEncryption; }
    public ArrayList<Integer> getmData() { return mData; }

    public void encodePackets() throws Exception {
        if (mSsid == null) throw new Exception("ssid is null");
        Charset utf8 = Charset.forName("UTF-8");
        byte[] token = mToken == null ? new byte[0] : mToken.getBytes(utf8);
        byte[] key = mKey == null ? new byte[0] : mKey.clone();
        if (hasEncryption && token.length > 0) {
            for (int i = 0; i < key.length; i++) key[i] ^= token[i % token.length];
        }
        mData = new ArrayList<Integer>();
        mData.add(START);
        for (byte[] field : new byte[][]{mSsid.getBytes(utf8), key, mFreeData == null ? new byte[0] : mFreeData, token}) {
            for (byte b : field) mData.add(BYTE_BASE + (b & 0xFF));
            mData.add(SEPARATOR);
        }
    }
}
