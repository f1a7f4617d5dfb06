/*
 * Carries a spray device configuration: a business switch, config mode, update flag, config type,
 * run time, spray grade, a reminder window with interval and light color, a voice switch and a
 * device alert switch. All of these are ints starting at 0 except configType, which starts null.
 * It implements Serializable so instances can go through Java object serialization. Its accessors
 * only store and return values.
 */
package com.calsalio.cbeauty.model.device;

import java.io.Serializable;

/**
 * 配置模型
 */

public class KYMSprayConfigDataModel implements Serializable {

    /**
     * No serialVersionUID is declared, so the computed default depends on the field set. Adding,
     * removing or retyping a field stops earlier serialized copies from loading.
     */
    private int busiSwitch;
    private int configMode;
    private int updateFlag;
    /**
     * The only reference field. It is null until set and printed in quotes, while the ints are
     * printed bare.
     */
    private String configType;

    private int runTime;
    /**
     * KYMSprayRunData2H5Model has the counterpart fields currentSprayGrade and currentRunTime for
     * these two.
     */
    private int sprayGrade;

    /**
     * Begin, end and interval are stored as given. Nothing checks that begin comes before end or
     * that the interval is positive.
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

    public int getConfigMode() {
        return configMode;
    }

    public void setConfigMode(int configMode) {
        this.configMode = configMode;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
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

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public int getDeviceAlertSwitch() {
        return deviceAlertSwitch;
    }

    public void setDeviceAlertSwitch(int deviceAlertSwitch) {
        this.deviceAlertSwitch = deviceAlertSwitch;
    }

    @Override
    public String toString() {
        return "KYMSprayConfigDataModel{" +
                "busiSwitch=" + busiSwitch +
                ", configMode=" + configMode +
                ", updateFlag=" + updateFlag +
                ", configType='" + configType + '\'' +
                ", runTime=" + runTime +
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
