/*
 * Holds a configuration record for a device as plain String fields, one per protocol field, with
 * widths given in the field comments. Values are stored as given, with no parsing or checks, and
 * start as null. The setters can be called in any order. toString lists every field except
 * busiSwitch, starting with sourceFlag.
 */
package com.calsalio.cbeauty.model.dev;

/**
 * Description:喷雾机配置模型Model
 */
public class KYMSparyConfigDataModel {
    //业务开关 1 bytes
    private String busiSwitch;
    //来源标识 1 bytes
    private String sourceFlag;
    //请求类型 1 bytes
    private String requestType;
    //运行数据来源 1 bytes
    private String runDataSources;
    //总开关，2bytes  0x01 开机，0x02 关机
    private String switchStatus;
    /**
     * runTime, utc and the six calendar fields are all independent strings, and nothing here
     * derives one from another. A caller that sets utc must also set the calendar fields itself if
     * both are wanted.
     */
    private String runTime;
    private String utc;
    /**
     * Each calendar field is stored as text exactly as set. Whether year holds a full year or an
     * offset is decided by the caller, not here.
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
    //设置喷雾级别	1 bytes
    private String sprayGrade;
    //设置提醒开始时间	1 bytes
    private String remindBeginTime;
    //设置提醒结束时间	1 bytes
    private String remindEndTime;
    //设置提醒间隔时间	1 bytes
    private String remindTimeInterval;
    //提醒灯颜色	1 bytes
    private String remindLightColor;
    //开关语音 1 bytes
    private String switchVoice;
    //更新标识 1 bytes
    private String updateFlag;

    /**
     * Returns null until setBusiSwitch runs. Because toString skips this field, reading it through
     * this getter is the only way to see its value.
     */
    public String getBusiSwitch() {
        return busiSwitch;
    }

    public void setBusiSwitch(String busiSwitch) {
        this.busiSwitch = busiSwitch;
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

    public String getRunDataSources() {
        return runDataSources;
    }

    public void setRunDataSources(String runDataSources) {
        this.runDataSources = runDataSources;
    }

    public String getSwitchStatus() {
        return switchStatus;
    }

    /**
     * The field comment lists 0x01 and 0x02 as its values, but this setter takes any string and
     * does not map or check them.
     */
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

    /**
     * Stores utc on its own. Changing it leaves year through second as they were.
     */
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

    /**
     * week is free text, and the 1-7 range in its field comment is not enforced.
     */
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

    public String getSprayGrade() {
        return sprayGrade;
    }

    public void setSprayGrade(String sprayGrade) {
        this.sprayGrade = sprayGrade;
    }

    public String getRemindBeginTime() {
        return remindBeginTime;
    }

    /**
     * The reminder begin, end and interval fields are separate strings. Nothing here checks that
     * begin precedes end or that the interval fits between them.
     */
    public void setRemindBeginTime(String remindBeginTime) {
        this.remindBeginTime = remindBeginTime;
    }

    public String getRemindEndTime() {
        return remindEndTime;
    }

    public void setRemindEndTime(String remindEndTime) {
        this.remindEndTime = remindEndTime;
    }

    public String getRemindTimeInterval() {
        return remindTimeInterval;
    }

    public void setRemindTimeInterval(String remindTimeInterval) {
        this.remindTimeInterval = remindTimeInterval;
    }

    public String getRemindLightColor() {
        return remindLightColor;
    }

    public void setRemindLightColor(String remindLightColor) {
        this.remindLightColor = remindLightColor;
    }

    public String getSwitchVoice() {
        return switchVoice;
    }

    public void setSwitchVoice(String switchVoice) {
        this.switchVoice = switchVoice;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    /**
     * Like the other setters, this stores the flag as text without interpreting it, so a flag
     * compared as a string must match the exact text that was set.
     */
    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    /**
     * Output starts at sourceFlag, so busiSwitch does not appear in log lines built from this even
     * though it is a settable field. Null fields print as 'null'.
     */
    @Override
    public String toString() {
        return "KYMSparyConfigDataModel{" +
                "sourceFlag='" + sourceFlag + '\'' +
                ", requestType='" + requestType + '\'' +
                ", runDataSources='" + runDataSources + '\'' +
                ", switchStatus='" + switchStatus + '\'' +
                ", runTime='" + runTime + '\'' +
                ", utc='" + utc + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", day='" + day + '\'' +
                ", hour='" + hour + '\'' +
                ", minute='" + minute + '\'' +
                ", second='" + second + '\'' +
                ", week='" + week + '\'' +
                ", configMode='" + configMode + '\'' +
                ", sprayGrade='" + sprayGrade + '\'' +
                ", remindBeginTime='" + remindBeginTime + '\'' +
                ", remindEndTime='" + remindEndTime + '\'' +
                ", remindTimeInterval='" + remindTimeInterval + '\'' +
                ", remindLightColor='" + remindLightColor + '\'' +
                ", switchVoice='" + switchVoice + '\'' +
                ", updateFlag='" + updateFlag + '\'' +
                '}';
    }
}
