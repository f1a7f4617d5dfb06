/*
 * Carries one configuration exchange as strings: source and request markers, a data serial, switch
 * state, run time, a UTC value alongside a split date and time, user status, a business switch,
 * config mode and update flag, plus battery level and week. Every accessor reads or writes its
 * field directly without parsing, so all format rules sit with the callers. Fields start as null
 * until set.
 */
package com.calsalio.cbeauty.model.dev;

/**
 *配置模型
 */

public class SparyConfigDataModel {



    /**电池电量*/
    private String electricity;

    private String week;
    /**
     * The source and request markers are stored as text with no fixed set of allowed values here,
     * so any string is accepted.
     */
    private String sourceFlag;
    private String requestType;
    private String dataSeria;
    private String switchStatus;
    /**
     * Text with no unit stated in this class, so the caller decides how to parse it.
     */
    private String runTime;
    /**
     * Held independently of year through second, so setting one never updates the others and the
     * two forms can disagree.
     */
    private String utc;

    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;
    private String second;
    private String userStatus;

    /**
     * A String here, while TyraRunData and the KYM spray models hold busiSwitch as an int, so
     * values moving between them need conversion.
     */
    private  String  busiSwitch;
    private String configMode;
    private String updateFlag;

    /**
     * Getters and setters store and return values without copying or checking them.
     */
    public String getElectricity() {
        return electricity;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getBusiSwitch() {
        return busiSwitch;
    }

    public void setBusiSwitch(String busiSwitch) {
        this.busiSwitch = busiSwitch;
    }

    public String getConfigMode() {
        return configMode;
    }

    public void setConfigMode(String configMode) {
        this.configMode = configMode;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(String sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getDataSeria() {
        return dataSeria;
    }

    public void setDataSeria(String dataSeria) {
        this.dataSeria = dataSeria;
    }

    public String getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public String getUtc() {
        return utc;
    }

    public void setUtc(String utc) {
        this.utc = utc;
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

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * The output starts at sourceFlag and ends at updateFlag. Electricity and week are not
     * printed, so logs built from this string show neither.
     */
    @Override
    public String toString() {
        return "SparyConfigDataModel{" +
                "sourceFlag='" + sourceFlag + '\'' +
                ", requestType='" + requestType + '\'' +
                ", dataSeria='" + dataSeria + '\'' +
                ", switchStatus='" + switchStatus + '\'' +
                ", runTime='" + runTime + '\'' +
                ", utc='" + utc + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", day='" + day + '\'' +
                ", hour='" + hour + '\'' +
                ", minute='" + minute + '\'' +
                ", second='" + second + '\'' +
                ", userStatus='" + userStatus + '\'' +
                ", busiSwitch='" + busiSwitch + '\'' +
                ", configMode='" + configMode + '\'' +
                ", updateFlag='" + updateFlag + '\'' +
                '}';
    }
}
