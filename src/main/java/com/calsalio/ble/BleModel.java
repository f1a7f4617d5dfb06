/*
 * Holds one scan result with normalized fields: the name is lowercased and split on "-", and the
 * address loses its colons, so "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff". For the name
 * "HET-AB-12-03", the lowercase "het-ab-12-03" has 12 characters, so isHetDevice is true. Its
 * third and fourth segments give devTypeId "12" and devSubTypeId "03".
 */
package com.calsalio.ble;

import android.bluetooth.BluetoothDevice;

public class BleModel {
    static final String HET_BLE_NAME_PRE ="het-";
    static final int MIN_LEN_HET_BLE_NAME =10;
    public BleModel( BluetoothDevice dev, int signal){
        this.dev=dev;
        if(dev.getName()!=null){
            name=dev.getName().toLowerCase();
            if(name.startsWith(HET_BLE_NAME_PRE)&&name.length()>= MIN_LEN_HET_BLE_NAME){
                isHetDevice=true;
            }
            // 设备名以 "-" 分段，第3、4段为设备类型与子类型
            String rr[]=name.split("-");
            if(rr.length>=4){
                devTypeId=rr[2];
                devSubTypeId=rr[3];
            }
        }
        if(dev.getAddress()!=null){
            mac=dev.getAddress().replace(":","").toLowerCase();//MAC=DEV_MAC
        }
        this.signal=signal;
    }
    /**
     * Field initializers run before the constructor body, so these defaults remain only when the
     * name or address is null or the name has fewer than four segments.
     */
    private boolean isHetDevice;
    private BluetoothDevice dev;
    private String name="";
    private String mac="";
    private String devTypeId="";
    private String devSubTypeId="";
    private int signal=0;

    public boolean isHetDevice(){
        return isHetDevice;
    }
    public BluetoothDevice getDev() {
        return dev;
    }
    public String getName() {
        return name;
    }
    public String getMac() {
        return mac;
    }
    public String getDevTypeId() {
        return devTypeId;
    }
    public String getDevSubTypeId() {
        return devSubTypeId;
    }
    public int getSignal(){
        return signal;
    }
    @Override
    public String toString() {
        return "{'name':'"+name+"',  'mac':'"+mac+"',  'devTypeId':'"+devTypeId+"',  'devSubTypeId':'"+devSubTypeId+"',  'signal':'"+signal+"',  'dev':'"+dev.toString()+"'}";
    }
}
