/*
 * Device type codes kept as string constants. Each value is the number in its name, covering 1
 * through 30, 40 and 41, and some carry Chinese labels. getSupportUpgrades names the types that
 * take a firmware upgrade, and callers compare codes with string equality.
 */
package com.calsalio.ble;

import java.util.Arrays;
import java.util.List;

public class DeviceTypes {
    public static final String DEVICE_1 = "1";//血压仪
    /**
     * 血压仪 男童 女童、、X9
     */
    public static final String DEVICE_2 = "2";
    public static final String DEVICE_3 = "3";//血糖
    public static final String DEVICE_4 = "4";//体脂秤
    public static final String DEVICE_5 = "5";//智能插座
    public static final String DEVICE_6 = "6";//胎教仪
    /**
     * 24混合AB的出现
     */
    public static final String DEVICE_7 = "7";
    public static final String DEVICE_8 = "8";
    public static final String DEVICE_9 = "9";
    public static final String DEVICE_10 = "10";
    /**
     * 蓝牙体温枪
     */
    public static final String DEVICE_11 = "11";
    public static final String DEVICE_12 = "12";
    public static final String DEVICE_13 = "13";
    public static final String DEVICE_14 = "14";
    public static final String DEVICE_15 = "15";
    public static final String DEVICE_16 = "16";
    public static final String DEVICE_17 = "17";
    public static final String DEVICE_18 = "18";
    public static final String DEVICE_19 = "19";
    public static final String DEVICE_20 = "20";
    public static final String DEVICE_21 = "21";
    public static final String DEVICE_22 = "22";
    public static final String DEVICE_23 = "23";
    public static final String DEVICE_24 = "24";
    public static final String DEVICE_25 = "25";
    public static final String DEVICE_26 = "26";
    public static final String DEVICE_27 = "27";
    public static final String DEVICE_28 = "28";
    public static final String DEVICE_29 = "29";
    public static final String DEVICE_30 = "30";
    public static final String DEVICE_40 = "40";
    //声波手环
    public static final String DEVICE_41 = "41";

    /**
     * Builds a new fixed-size list of "6" and "26" on every call. Arrays.asList lists reject add
     * and remove with UnsupportedOperationException.
     */
    public static List<String> getSupportUpgrades() {
        return Arrays.<String>asList(DEVICE_6,DEVICE_26);
    }
}
