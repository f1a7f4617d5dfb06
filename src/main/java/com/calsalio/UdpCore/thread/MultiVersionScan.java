/*
 * Picks a discovery broadcast by the device's protocol version and hands it to one of two reusable
 * ScanThread senders. initScanThreads or updateUserKey must run before dispatchScan, because
 * dispatchScan dereferences both threads. dispatchScan builds a packet carrying the user key and
 * starts the matching thread only when that thread is idle. A 0x41 key gets a one-byte prefix, and
 * a 0x42 packet gets a data status. Any other version clears the shared DeviceBindMap.deviceMap
 * instead of starting a scan.
 */
package com.calsalio.UdpCore.thread;

import com.calsalio.UdpCore.Utils.DeviceBindMap;
import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;

/**
 * 兼容多协议版本的扫描
 *
 */
@SuppressWarnings({"unused", "unused"})
public class MultiVersionScan {
    //v65扫描
    private ScanThread scanThread65;
    //v66扫描
    private ScanThread scanThread66;

    private byte[] userKey = null;

    public void updateUserKey(byte[] userKey) {
        // Creates the threads lazily before storing the key. Threads that already exist are
        // reused, not replaced.
        initScanThreads();
        this.userKey = userKey;
    }

    public void dispatchScan(byte[] userKey, DeviceModel deviceModel) {
        if (deviceModel == null || userKey == null) {
            return;
        }
        this.userKey = userKey;
        // Masking with 0xFF turns the signed byte into 0..255, so the comparisons below see an
        // unsigned value.
        int protocolVersion = deviceModel.getProtocolVersion() & 0xFF;
        if (0x41 == protocolVersion) {
            if (!scanThread65.isRunning()) {
                PacketModel packetModel65 = buildV65Packet(userKey);
                scanThread65.setPacket(packetModel65);
                scanThread65.start();
            }
        } else if (0x42 == protocolVersion) {
            byte protocolType = deviceModel.getProtocolType();
            // A 0x42 device is scanned only when its protocol type is 0x00. Any other type starts
            // nothing and leaves the device map untouched.
            if (!scanThread66.isRunning() && protocolType == 0x00) {
                PacketModel packetModel66 = buildV66Packet(userKey);
                scanThread66.setPacket(packetModel66);
                scanThread66.start();
            }
        } else {
            // Unknown versions start no scan and empty the device map that DeviceBindMap shares.
            DeviceBindMap.deviceMap.clear();
        }
    }

    public void initScanThreads() {
        if (scanThread65 == null) {
            scanThread65 = new ScanThread();
        }
        if (scanThread66 == null) {
            scanThread66 = new ScanThread();
        }
    }


    private PacketModel buildV65Packet(byte[] userKey) {
        PacketModel packetModel = null;
        if (userKey != null) {
            // The v65 key is the caller's key with 0x01 prepended, so a 16-byte key becomes 17
            // bytes.
            byte[] userKey_v65 = new byte[userKey.length + 1];
            userKey_v65[0] = 0x01;
            System.arraycopy(userKey, 0, userKey_v65, 1, userKey.length);

            packetModel = new PacketModel();
            DeviceModel deviceModel = new DeviceModel();
            deviceModel.setProtocolVersion((byte) 0x41);
            deviceModel.setCommandType((short) 0x4007);
            packetModel.setDeviceInfo(deviceModel);
            packetModel.setUserKey(userKey_v65);
            PacketUtils.out(packetModel);
        }
        return packetModel;
    }

    private PacketModel buildV66Packet(byte[] userKey) {
        PacketModel packetModel = null;
        if (userKey != null) {
            packetModel = new PacketModel();
            DeviceModel deviceModel = new DeviceModel();
            deviceModel.setProtocolVersion((byte) 0x42);
            deviceModel.setCommandType((short) 0x4007);
            // Only the v66 packet carries data status 0xC0. The v65 packet leaves that field
            // unset.
            deviceModel.setDataStatus((byte) 0xC0);
            packetModel.setDeviceInfo(deviceModel);
            packetModel.setUserKey(userKey);
            PacketUtils.out(packetModel);
        }
        return packetModel;
    }

}
