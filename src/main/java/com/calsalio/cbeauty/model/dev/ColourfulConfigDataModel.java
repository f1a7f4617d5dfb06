/*
 * Plain mutable bean of 23 String fields, each with a getter and a setter and no other logic.
 * Every value is kept as text, including the date and time parts and the five gears values. So any
 * numeric use needs a parse outside this class, and each value is null until its setter runs.
 * toString prints all fields, swapping the last two relative to their declaration order.
 */
package com.calsalio.cbeauty.model.dev;

/**
 * Unlike the course models, this class does not implement Serializable, so Java serialization of
 * it fails with NotSerializableException.
 */
public class ColourfulConfigDataModel {

    private String sourceFlag;
    private String requestType;
    private String electricity;
    private String chargeStatus;
    private String timeType;
    /**
     * Year through week are separate strings with no shared check, so a setter accepts a day that
     * does not fit the month, or any text at all.
     */
    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;
    private String second;
    private String week;
    private String configMode;
    private String deviceStatus;
    private String runDataSources;
    /**
     * The five gears values are independent fields, not an array, so adding a sixth means a new
     * field, a new accessor pair and a new toString entry.
     */
    private String gears1;
    private String gears2;
    private String gears3;
    private String gears4;
    private String gears5;
    /**
     * runTime is text like the rest; this class fixes no unit or format for it.
     */
    private String runTime;
    /**
     * updateFlag comes before busiSwitch here but after it in toString.
     */
    private String updateFlag;
    private String busiSwitch;

    public String getSourceFlag() {
        return sourceFlag;
    }

    /**
     * Setters and getters pass values straight through: an empty string and null stay distinct,
     * and no trimming is done.
     */
    public void setSourceFlag(String sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getElectricity() {
        return electricity;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    public String getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(String chargeStatus) {
        this.chargeStatus = chargeStatus;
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

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getBusiSwitch() {
        return busiSwitch;
    }

    public void setBusiSwitch(String busiSwitch) {
        this.busiSwitch = busiSwitch;
    }

    /**
     * Each value is quoted, so a null field prints as year='null', which looks the same as the
     * four-letter text null stored as a value.
     */
    @Override
    public String toString() {
        return "ColourfulConfigDataModel{" +
                "sourceFlag='" + sourceFlag + '\'' +
                ", requestType='" + requestType + '\'' +
                ", electricity='" + electricity + '\'' +
                ", chargeStatus='" + chargeStatus + '\'' +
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
                ", busiSwitch='" + busiSwitch + '\'' +
                ", updateFlag='" + updateFlag + '\'' +
                '}';
    }
}
