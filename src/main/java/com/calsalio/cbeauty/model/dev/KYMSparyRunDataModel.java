/*
 * Holds a working-state snapshot reported by a device: work and run status, a timestamp split into
 * fields, battery level, an alarm code, the current spray and reminder settings, and work times
 * and counts. All values are Strings stored as given and are null until set. Nothing parses them
 * or checks their range or width, although the field comments give byte widths and allowed ranges.
 * Setters are independent and can run in any order. toString lists every field except busiSwitch,
 * starting at workModel.
 */
package com.calsalio.cbeauty.model.dev;

/**
 * Description:喷雾机设备工作状态model
 */
public class KYMSparyRunDataModel {
    //业务开关 1 bytes
    private String busiSwitch;
    //工作模式：0x00：失败，0x01：开机模式；0x02：工作状态模式   1 bytes
    private String workModel;
    //工作状态 1 bytes
    private String workStatus;
    //运行状态 1 bytes
    private String runStatus;
    //开关状态2 bytes
    private String switchStatus;
    //时间类型1 bytes
    private String timeType;

    /**
     * The six calendar fields and timeSet have no width note. Each is a separate string, and
     * nothing checks that they form a valid date.
     */
    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;
    private String second;
    /**
     * timeSet sits beside the calendar fields but is set on its own. Updating year through second
     * leaves it untouched.
     */
    private String timeSet;
    //电量1 bytes
    private String electricity;
    //告警状态 0x00正常 0x30风机罢工；0x31进水泵罢工；0x32 加热器堵塞；0x33出水泵罢工
    private String alarmStatus;
    //当前配置模式1 bytes
    private String currentConfigMode;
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

    /**设备配置水泵工作时间*/
    //设置高频工作时间（30s~10min） 2bytes
    private String wokerTimeHigh;
    //设置中频工作时间（30s~10min） 2bytes
    private String wokerTimeMid;
    //设置低频工作时间（30s~10min） 2bytes
    private String wokerTimeLower;
    //设置工作时间（30s~10min） 2bytes
    private String wokerTime;
    //设置高频工作次数（1~8） 1bytes
    private String wokerTimesHigh;
    //设置中频工作次数（1~8） 1bytes
    private String wokerTimesMid;
    //设置低频工作次数（1~8） 1bytes
    private String wokerTimesLower;

    /**
     * Returns null until set. This is the only field left out of toString, so logging this model
     * does not show it.
     */
    public String getBusiSwitch() {
        return busiSwitch;
    }

    public void setBusiSwitch(String busiSwitch) {
        this.busiSwitch = busiSwitch;
    }

    /**
     * Returns the text as stored. The failure and mode codes listed in the field comment are not
     * mapped, so callers must compare against the raw string form they set.
     */
    public String getWorkModel() {
        return workModel;
    }

    /**
     * Accepts any string. Setting a failure code here leaves every other field as it was.
     */
    public void setWorkModel(String workModel) {
        this.workModel = workModel;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(String runStatus) {
        this.runStatus = runStatus;
    }

    public String getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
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

    public String getTimeSet() {
        return timeSet;
    }

    public void setTimeSet(String timeSet) {
        this.timeSet = timeSet;
    }

    /**
     * Returns the battery text unchanged, with no percent or range conversion done here.
     */
    public String getElectricity() {
        return electricity;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    public String getAlarmStatus() {
        return alarmStatus;
    }

    /**
     * Stores the alarm code as text. None of the codes in the field comment is checked, so an
     * unknown code is kept as is.
     */
    public void setAlarmStatus(String alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public String getCurrentConfigMode() {
        return currentConfigMode;
    }

    /**
     * This field is named currentConfigMode here but configMode in KYMSparyConfigDataModel, so
     * code copying between the two must map the names by hand.
     */
    public void setCurrentConfigMode(String currentConfigMode) {
        this.currentConfigMode = currentConfigMode;
    }

    public String getSprayGrade() {
        return sprayGrade;
    }

    /**
     * These spray and reminder fields have same-named counterparts in KYMSparyConfigDataModel. The
     * two classes share no state, so setting one leaves the other as it was.
     */
    public void setSprayGrade(String sprayGrade) {
        this.sprayGrade = sprayGrade;
    }

    public String getRemindBeginTime() {
        return remindBeginTime;
    }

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

    public String getWokerTimeHigh() {
        return wokerTimeHigh;
    }

    /**
     * The 30 s to 10 min range in the field comment is not enforced here. The stored value is
     * whatever text the caller provides, in whatever unit it uses.
     */
    public void setWokerTimeHigh(String wokerTimeHigh) {
        this.wokerTimeHigh = wokerTimeHigh;
    }

    public String getWokerTimeMid() {
        return wokerTimeMid;
    }

    public void setWokerTimeMid(String wokerTimeMid) {
        this.wokerTimeMid = wokerTimeMid;
    }

    public String getWokerTimeLower() {
        return wokerTimeLower;
    }

    public void setWokerTimeLower(String wokerTimeLower) {
        this.wokerTimeLower = wokerTimeLower;
    }

    public String getWokerTime() {
        return wokerTime;
    }

    /**
     * wokerTime is a fourth time alongside the high, mid and lower ones. Nothing here derives it
     * from them or keeps them in step.
     */
    public void setWokerTime(String wokerTime) {
        this.wokerTime = wokerTime;
    }

    public String getWokerTimesHigh() {
        return wokerTimesHigh;
    }

    /**
     * The 1 to 8 count range is not checked, so a value of 0 or above 8 is stored unchanged.
     */
    public void setWokerTimesHigh(String wokerTimesHigh) {
        this.wokerTimesHigh = wokerTimesHigh;
    }

    public String getWokerTimesMid() {
        return wokerTimesMid;
    }

    public void setWokerTimesMid(String wokerTimesMid) {
        this.wokerTimesMid = wokerTimesMid;
    }

    public String getWokerTimesLower() {
        return wokerTimesLower;
    }

    public void setWokerTimesLower(String wokerTimesLower) {
        this.wokerTimesLower = wokerTimesLower;
    }

    /**
     * Output begins at workModel, so busiSwitch never appears in it. Every other field is quoted
     * in declaration order, and a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "KYMSparyRunDataModel{" +
                "workModel='" + workModel + '\'' +
                ", workStatus='" + workStatus + '\'' +
                ", runStatus='" + runStatus + '\'' +
                ", switchStatus='" + switchStatus + '\'' +
                ", timeType='" + timeType + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", day='" + day + '\'' +
                ", hour='" + hour + '\'' +
                ", minute='" + minute + '\'' +
                ", second='" + second + '\'' +
                ", timeSet='" + timeSet + '\'' +
                ", electricity='" + electricity + '\'' +
                ", alarmStatus='" + alarmStatus + '\'' +
                ", currentConfigMode='" + currentConfigMode + '\'' +
                ", sprayGrade='" + sprayGrade + '\'' +
                ", remindBeginTime='" + remindBeginTime + '\'' +
                ", remindEndTime='" + remindEndTime + '\'' +
                ", remindTimeInterval='" + remindTimeInterval + '\'' +
                ", remindLightColor='" + remindLightColor + '\'' +
                ", switchVoice='" + switchVoice + '\'' +
                ", wokerTimeHigh='" + wokerTimeHigh + '\'' +
                ", wokerTimeMid='" + wokerTimeMid + '\'' +
                ", wokerTimeLower='" + wokerTimeLower + '\'' +
                ", wokerTime='" + wokerTime + '\'' +
                ", wokerTimesHigh='" + wokerTimesHigh + '\'' +
                ", wokerTimesMid='" + wokerTimesMid + '\'' +
                ", wokerTimesLower='" + wokerTimesLower + '\'' +
                '}';
    }
}
