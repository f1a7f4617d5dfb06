/*
 * Holds one snapshot of sixteen values, fifteen ints and the float waterTrend, each stored and
 * returned unchanged through its own getter and setter pair. toString prints all of them on one
 * line. There is no constructor and no setter checks its argument, so every field starts at 0
 * (0.0f for waterTrend) until it is set. The object is plain mutable state, and nothing is shared
 * between instances.
 */
package com.calsalio.cbeauty.model.device;

/**
 * The class is not Serializable and does not override equals or hashCode, so two instances holding
 * the same values still compare unequal.
 */
public class KYMSprayRunDataModel {

    private int busiSwitch;
    private int mode;
    private int currentRunMode;
    private int skinType5;
    /**
     * This is the only non-integer field, and toString prints it in Float's text form, so 2.0f
     * appears as 2.0.
     */
    private float waterTrend;
    private int skinDataCode;
    /**
     * runTime and currentRunTime are separate fields, and setting one never changes the other, so
     * a caller that tracks both must set each.
     */
    private int runTime;
    private int currentRunTime;
    /**
     * sprayGrade and currentSprayGrade (declared further down) follow the same rule as the
     * run-time pair: they are independent, and neither setter touches the other.
     */
    private int sprayGrade;
    /**
     * The three remind values are plain ints with no ordering check, so a begin value larger than
     * the end value is stored exactly as given.
     */
    private int remindBeginTime;
    private int remindEndTime;
    private int remindTimeInterval;
    private int remindLightColor;
    private int switchVoice;
    private int deviceAlertSwitch;

    private int currentSprayGrade ;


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

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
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

    public int getRunTime() {
        return runTime;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public int getSkinDataCode() {
        return skinDataCode;
    }

    public void setSkinDataCode(int skinDataCode) {
        this.skinDataCode = skinDataCode;
    }

    public int getSkinType5() {
        return skinType5;
    }

    public void setSkinType5(int skinType5) {
        this.skinType5 = skinType5;
    }

    public int getSprayGrade() {
        return sprayGrade;
    }

    public void setSprayGrade(int sprayGrade) {
        this.sprayGrade = sprayGrade;
    }

    public int getSwitchVoice() {
        return switchVoice;
    }

    public void setSwitchVoice(int switchVoice) {
        this.switchVoice = switchVoice;
    }

    public float getWaterTrend() {
        return waterTrend;
    }

    public void setWaterTrend(float waterTrend) {
        this.waterTrend = waterTrend;
    }

    public int getCurrentSprayGrade() {
        return currentSprayGrade;
    }

    public void setCurrentSprayGrade(int currentSprayGrade) {
        this.currentSprayGrade = currentSprayGrade;
    }

    @Override
    public String toString() {
        // Fields appear mostly in declaration order, but currentSprayGrade is printed straight
        // after runTime instead of last.
        return "KYMSprayRunDataModel{" +
                "busiSwitch=" + busiSwitch +
                ", mode=" + mode +
                ", currentRunMode=" + currentRunMode +
                ", skinType5=" + skinType5 +
                ", waterTrend=" + waterTrend +
                ", skinDataCode=" + skinDataCode +
                ", runTime=" + runTime +
                ", currentSprayGrade=" + currentSprayGrade +
                ", currentRunTime=" + currentRunTime +
                ", sprayGrade=" + sprayGrade +
                ", remindBeginTime=" + remindBeginTime +
                ", remindEndTime=" + remindEndTime +
                ", remindTimeInterval=" + remindTimeInterval +
                ", remindLightColor=" + remindLightColor +
                ", switchVoice=" + switchVoice +
                ", deviceAlertSwitch=" + deviceAlertSwitch +
                '}';
    }
}
