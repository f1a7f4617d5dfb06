/*
 * Holds a spray device's running values as ten ints: business switch, run mode, spray grade,
 * remaining run time, reminder window and interval, light color, voice switch and alert switch.
 * The reminder and switch fields share names with KYMSprayConfigDataModel, while the run values
 * carry a current prefix. Every field starts at 0 and passes through its accessors unchanged.
 * Unlike the config model it is not Serializable and has neither configType nor updateFlag.
 */
package com.calsalio.cbeauty.model.device;

/**
 * 美容仪运行时的数据类
 */
public class KYMSprayRunData2H5Model {

    private int busiSwitch;
    /**
     * Because it is an int defaulting to 0, an unset mode reads the same as a reported mode 0.
     */
    private int currentRunMode;
    private int currentSprayGrade;
    private int currentRunTime;             //当前工作剩余时间
    /**
     * Same meaning and layout as the reminder fields in KYMSprayConfigDataModel, so values copy
     * across field for field with no conversion.
     */
    private int remindBeginTime;
    private int remindEndTime;
    private int remindTimeInterval;
    private int remindLightColor;
    private int switchVoice;
    private int deviceAlertSwitch;

    public int getBusiSwitch() {
        return busiSwitch;
    }

    public void setBusiSwitch(int busiSwitch) {
        this.busiSwitch = busiSwitch;
    }

    public int getCurrentRunMode() {
        return currentRunMode;
    }

    public void setCurrentRunMode(int currentRunMode) {
        this.currentRunMode = currentRunMode;
    }

    public int getCurrentRunTime() {
        return currentRunTime;
    }

    public void setCurrentRunTime(int currentRunTime) {
        this.currentRunTime = currentRunTime;
    }

    public int getDeviceAlertSwitch() {
        return deviceAlertSwitch;
    }

    public void setDeviceAlertSwitch(int deviceAlertSwitch) {
        this.deviceAlertSwitch = deviceAlertSwitch;
    }

    public int getRemindBeginTime() {
        return remindBeginTime;
    }

    public void setRemindBeginTime(int remindBeginTime) {
        this.remindBeginTime = remindBeginTime;
    }

    public int getRemindEndTime() {
        return remindEndTime;
    }

    public void setRemindEndTime(int remindEndTime) {
        this.remindEndTime = remindEndTime;
    }

    public int getRemindLightColor() {
        return remindLightColor;
    }

    public void setRemindLightColor(int remindLightColor) {
        this.remindLightColor = remindLightColor;
    }

    public int getRemindTimeInterval() {
        return remindTimeInterval;
    }

    public void setRemindTimeInterval(int remindTimeInterval) {
        this.remindTimeInterval = remindTimeInterval;
    }

    public int getSwitchVoice() {
        return switchVoice;
    }

    public void setSwitchVoice(int switchVoice) {
        this.switchVoice = switchVoice;
    }

    public int getCurrentSprayGrade() {
        return currentSprayGrade;
    }

    public void setCurrentSprayGrade(int currentSprayGrade) {
        this.currentSprayGrade = currentSprayGrade;
    }

    /**
     * Prints the ints bare in declaration order. The prefix in the returned text is a fixed
     * literal rather than taken from getClass, so renaming the class leaves it unchanged.
     */
    @Override
    public String toString() {
        return "KYMSprayRunDataModel{" +
                "busiSwitch=" + busiSwitch +
                ", currentRunMode=" + currentRunMode +
                ", currentSprayGrade=" + currentSprayGrade +
                ", currentRunTime=" + currentRunTime +
                ", remindBeginTime=" + remindBeginTime +
                ", remindEndTime=" + remindEndTime +
                ", remindTimeInterval=" + remindTimeInterval +
                ", remindLightColor=" + remindLightColor +
                ", switchVoice=" + switchVoice +
                ", deviceAlertSwitch=" + deviceAlertSwitch +
                '}';
    }
}
