/*
 * Holds a run frame's fields as strings, each set on its own. Only timeSet, configMode and
 * busiSwitch have getters, so the other thirteen fields are write-only here.
 */
package com.calsalio.cbeauty.model.dev;

/**
 * Description:喷雾仪设备运行状态model，SprayInputPacket逐字节解析的运行帧字段
 */
public class SparyRunDataModel {
    /**
     * Every field is a String that starts null, so a field never set stays null rather than 0.
     */
    private String workModel;
    private String workStatus;
    private String runStatus;
    private String deviceStatus;
    private String timeType;
    /**
     * The date and time parts are stored separately as text, and nothing here joins them into a
     * date or checks their ranges.
     */
    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;
    private String second;
    private String timeSet;
    private String electricity;
    private String alarmStatus;
    private String configMode;
    private String busiSwitch;

    public void setWorkModel(String workModel) {
        this.workModel = workModel;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public void setRunStatus(String runStatus) {
        this.runStatus = runStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    /**
     * timeSet has both accessors.
     */
    public String getTimeSet() {
        return timeSet;
    }

    public void setTimeSet(String timeSet) {
        this.timeSet = timeSet;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    public void setAlarmStatus(String alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    /**
     * configMode and busiSwitch are readable as well as writable. They are compared as strings, so
     * "1" and "01" differ.
     */
    public String getConfigMode() {
        return configMode;
    }

    public void setConfigMode(String configMode) {
        this.configMode = configMode;
    }

    public String getBusiSwitch() {
        return busiSwitch;
    }

    public void setBusiSwitch(String busiSwitch) {
        this.busiSwitch = busiSwitch;
    }
}
