/*
 * Holds one snapshot of a device's working state as plain String fields, one per field of a
 * byte-level record whose widths the field comments give. Every value is stored exactly as a
 * caller passes it, with no parsing, range check or conversion, and every field starts as null.
 * Getters and setters are independent, so fields can be filled in any order and only in part.
 * toString renders all twenty-three fields in declaration order for logging.
 */
package com.calsalio.cbeauty.model.dev;

/**
 * Description:五彩瓶工作状态model
 */
public class ColourfulRunDataModel {
    //电量1 bytes
    private String electricity;
    //充电状态1 bytes
    private String chargeStatus;
    //累计充电时长2bytes
    private String chargeTimeLong;
    //充电次数2 bytes
    private String chargeTimes;
    //时间类型1 bytes
    private String timeType;

    /**
     * The six calendar fields carry no width note and are kept as separate strings, so a caller
     * must set each one itself. Nothing checks that together they form a valid date or time.
     */
    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;
    private String second;
    //星期1-7 1 bytes
    private String week;
    //当前配置模式1 bytes
    private String configMode;
    //设备状态2 bytes
    private String deviceStatus;
    //运行数据来源 1 bytes
    private String runDataSources;
    //档位1当前脉冲强度 1bytes
    private String gears1;
    //档位2当前脉冲强度 1bytes
    private String gears2;
    //档位3当前脉冲强度 1bytes
    private String gears3;
    //档位4当前脉冲强度 1bytes
    private String gears4;
    //档位5当前脉冲强度 1bytes
    private String gears5;
    /**
     * runTime and localRunTime have no width note and are two separate strings. Nothing here links
     * or compares them, so keeping them consistent is up to whoever sets them.
     */
    private String runTime;
    private String localRunTime ;
    //业务开关 1 bytes
    private String busiSwitch;

    /**
     * Like every getter here, this returns the stored reference unchanged, which is null until the
     * matching setter runs.
     */
    public String getElectricity() {
        return electricity;
    }

    /**
     * Accepts any string, including null or a value wider than the single byte noted above. No
     * setter in this class checks its input.
     */
    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    public String getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(String chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public String getChargeTimeLong() {
        return chargeTimeLong;
    }

    public void setChargeTimeLong(String chargeTimeLong) {
        this.chargeTimeLong = chargeTimeLong;
    }

    public String getChargeTimes() {
        return chargeTimes;
    }

    public void setChargeTimes(String chargeTimes) {
        this.chargeTimes = chargeTimes;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getConfigMode() {
        return configMode;
    }

    public void setConfigMode(String configMode) {
        this.configMode = configMode;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getRunDataSources() {
        return runDataSources;
    }

    public void setRunDataSources(String runDataSources) {
        this.runDataSources = runDataSources;
    }

    /**
     * The five gear values are separate members rather than an indexed array. Adding a sixth level
     * means a new field, a new accessor pair and a new toString entry.
     */
    public String getGears1() {
        return gears1;
    }

    public void setGears1(String gears1) {
        this.gears1 = gears1;
    }

    public String getGears2() {
        return gears2;
    }

    public void setGears2(String gears2) {
        this.gears2 = gears2;
    }

    public String getGears3() {
        return gears3;
    }

    public void setGears3(String gears3) {
        this.gears3 = gears3;
    }

    public String getGears4() {
        return gears4;
    }

    public void setGears4(String gears4) {
        this.gears4 = gears4;
    }

    public String getGears5() {
        return gears5;
    }

    public void setGears5(String gears5) {
        this.gears5 = gears5;
    }

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public String getLocalRunTime() {
        return localRunTime;
    }

    public void setLocalRunTime(String localRunTime) {
        this.localRunTime = localRunTime;
    }

    public String getBusiSwitch() {
        return busiSwitch;
    }

    /**
     * busiSwitch is the last field and also the last entry of toString. A field added after it
     * needs a matching toString entry to show up in logs.
     */
    public void setBusiSwitch(String busiSwitch) {
        this.busiSwitch = busiSwitch;
    }

    /**
     * Concatenates every field in declaration order and quotes each value. A null field prints as
     * 'null' inside the quotes, so null and the literal string "null" look the same.
     */
    @Override
    public String toString() {
        return "ColourfulRunDataModel{" +
                "electricity='" + electricity + '\'' +
                ", chargeStatus='" + chargeStatus + '\'' +
                ", chargeTimeLong='" + chargeTimeLong + '\'' +
                ", chargeTimes='" + chargeTimes + '\'' +
                ", timeType='" + timeType + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", day='" + day + '\'' +
                ", hour='" + hour + '\'' +
                ", minute='" + minute + '\'' +
                ", second='" + second + '\'' +
                ", week='" + week + '\'' +
                ", configMode='" + configMode + '\'' +
                ", deviceStatus='" + deviceStatus + '\'' +
                ", runDataSources='" + runDataSources + '\'' +
                ", gears1='" + gears1 + '\'' +
                ", gears2='" + gears2 + '\'' +
                ", gears3='" + gears3 + '\'' +
                ", gears4='" + gears4 + '\'' +
                ", gears5='" + gears5 + '\'' +
                ", runTime='" + runTime + '\'' +
                ", localRunTime='" + localRunTime + '\'' +
                ", busiSwitch='" + busiSwitch + '\'' +
                '}';
    }
}
