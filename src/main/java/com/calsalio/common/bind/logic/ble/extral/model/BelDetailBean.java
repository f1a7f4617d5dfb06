/*
 * Builds a description of one scanned Bluetooth LE device from the BluetoothDevice, its signal
 * value and the raw advertisement bytes. parse first reads the device name and address. Names with
 * the "het-" prefix and enough length set isHetDevice, and dash-separated names give type and
 * subtype IDs. parse then calls parseData, which walks the advertisement structures. The first
 * manufacturer-specific structure with at least 19 bytes is decoded by parseHetProtocol, which
 * overwrites the type and subtype IDs and the mac taken from the name and address. The name path
 * stores the mac in lowercase, while the advertisement path stores it in uppercase via byteToMac.
 */
package com.calsalio.common.bind.logic.ble.extral.model;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class BelDetailBean implements Serializable {

    /**
     * Compared against the lowercased device name, so "HET-" and "Het-" match as well.
     */
    public static final String HET_BLE_NAME_PRE = "het-";
    /**
     * Counts the whole name, prefix included: "het-abc-01" has 10 characters and qualifies,
     * "het-abc" with 7 does not.
     */
    private static final int MIN_LEN_HET_BLE_NAME = 10;
    private String name = "";
    private String mac = "";
    private String devTypeId = "";
    private String devSubTypeId = "";
    private int signal = 0;

    private BluetoothDevice dev;
    private boolean isHetDevice;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevTypeId() {
        return devTypeId;
    }

    public void setDevTypeId(String devTypeId) {
        this.devTypeId = devTypeId;
    }

    public String getDevSubTypeId() {
        return devSubTypeId;
    }

    public void setDevSubTypeId(String devSubTypeId) {
        this.devSubTypeId = devSubTypeId;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public BluetoothDevice getDev() {
        return dev;
    }

    public void setDev(BluetoothDevice dev) {
        this.dev = dev;
    }

    public boolean isHetDevice() {
        return isHetDevice;
    }

    public void setIsHetDevice(boolean isHetDevice) {
        this.isHetDevice = isHetDevice;
    }

    /*
    厂商号
     */
    private String vendorNumber;
    /**
     * Defaults to "", while vendorNumber, productNo and weChat stay null until manufacturer data
     * is decoded.
     */
    private String brandId = "";
    private String productNo;
    private byte[] weChat;

    public String getVendorNumber() {
        return vendorNumber;
    }

    public void setVendorNumber(String vendorNumber) {
        this.vendorNumber = vendorNumber;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public byte[] getWeChat() {
        return weChat;
    }

    public void setWeChat(byte[] weChat) {
        this.weChat = weChat;
    }

    /**
     * Leaves out the fields filled from manufacturer data, so vendor, brand, product and the
     * 3-byte code never appear here.
     */
    @Override
    public String toString() {
        return "BelDetailBean{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", devTypeId='" + devTypeId + '\'' +
                ", devSubTypeId='" + devSubTypeId + '\'' +
                ", signal=" + signal +
                ", dev=" + dev +
                ", isHetDevice=" + isHetDevice +
                '}';
    }

    /**
     * Fills this instance in place and returns it. dev must be non-null because getName and
     * getAddress are called on it directly. Fields a call does not reach keep their earlier
     * values, so reusing one object for a second device can carry over isHetDevice or IDs.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public BelDetailBean parse(BluetoothDevice dev, int signal, byte[] scanRecord) {
        this.dev = dev;
        // A null name leaves name, isHetDevice and both type IDs unchanged.
        if (dev.getName() != null) {
            name = dev.getName().toLowerCase();

            if (name.startsWith(HET_BLE_NAME_PRE)) {
                if (name.length() >= MIN_LEN_HET_BLE_NAME) {
                    isHetDevice = true;
                }
            }

            // Example: "het-abc-01-02" splits into [het, abc, 01, 02], which gives devTypeId "01"
            // and devSubTypeId "02". A name with fewer than four parts keeps the previous IDs.
            String[] splitName = name.split("-");

            if (splitName.length >= 4) {
                devTypeId = splitName[2] == null ? null : splitName[2].trim();
                devSubTypeId = splitName[3] == null ? null : splitName[3].trim();
            }

        }

        if (dev.getAddress() != null) {
            // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
            mac = dev.getAddress().replace(":", "").toLowerCase();
        }

        this.signal = signal;

        // Runs last, so IDs and mac decoded from manufacturer data replace the values taken from
        // the name and address.
        parseData(scanRecord);

        return this;
    }



    /**
     * Each advertisement structure is one length byte, which counts the type byte plus the
     * payload, then the type byte, then the payload. The copy into a ByteBuffer uses its default
     * big-endian order, which parseHetProtocol relies on for multi-byte fields. Records of null or
     * up to two bytes are ignored.
     */
    public void parseData(byte[] scanRecord) {
        if (scanRecord != null && scanRecord.length > 2) {
            ByteBuffer buffer = ByteBuffer.allocate(scanRecord.length);
            buffer.put(scanRecord);
            buffer.flip();
            while (buffer.remaining() > 2) {
                byte length = buffer.get();
                // A zero length marks the end of the used part of the record.
                if (length == 0)
                    break;

                byte type = buffer.get();
                // The type byte has been read, so length now holds only the payload size.
                length -= 1;
                switch (type) {
                    case (byte) 0xFF: // Manufacturer Specific data
                        // 19 is exactly what parseHetProtocol reads: 2 + 4 + 2 + 1 + 1 + 3 + 6. A
                        // shorter structure is skipped, and the skip is clamped so it stops at the
                        // buffer limit.
                        if (length < 19 || buffer.remaining() < 19) {
                            if (length > 0)
                                buffer.position(Math.min(buffer.limit(), buffer.position() + length));
                            break;
                        }
                        parseHetProtocol(buffer);
                        // Only the first qualifying structure is decoded, and any structures after
                        // it are not read.
                        return;
                    default: // skip
                        if (length > 0)
                            buffer.position(buffer.position() + length);
                        break;
                }
            }
        }
    }

    /**
     * Reads 19 bytes in sequence starting right after the type byte, and relies on the caller
     * having checked that at least 19 remain.
     */
    private void parseHetProtocol(ByteBuffer buffer) {
        if (buffer == null)
            return;
        //厂商ID 2btye
        int vendorNumber = buffer.getShort() & 65535;
        System.out.println(vendorNumber);
        setVendorNumber(String.valueOf(vendorNumber));

        //品牌ID 4byte
        Integer cid = buffer.getInt() & 0xffffffff;


        setBrandId(String.valueOf(cid));
        //设备Type ID 2byte
        cid = buffer.getShort() & 65535;
        setDevTypeId(String.valueOf(cid));


        //设备子Type ID 1byte
        cid = buffer.get() & 0xff;
        setDevSubTypeId(String.valueOf(cid));

        //设备产品码 1byte
        cid = (int) buffer.get() & 0xff;
        setProductNo(String.valueOf(cid));

        //微信识别码 3bytes
        byte[] weChatBuffer = new byte[3];
        buffer.get(weChatBuffer);
        setWeChat(weChatBuffer);

        //设备MAC码 6bytes
        byte[] deviceMacBuffer = new byte[6];
        buffer.get(deviceMacBuffer);
        // The mac from the advertisement replaces the one built from the device address.
        setMac(byteToMac(deviceMacBuffer));

    }

    /**
     * Masks each byte to 0..255, writes it as two uppercase hex digits with zero padding, and
     * joins them without separators. {0x0A, 0xB1} gives "0AB1", and an empty array gives "".
     */
    public static String byteToMac(byte[] mac) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mac.length; i++) {
            String s = Integer.toHexString(mac[i] & 0xff);
            if (s.length() == 1) {
                s = "0" + s;
            }
            sb.append(s.toUpperCase());
        }
        return sb.toString();
    }

}
