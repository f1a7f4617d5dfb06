/*
 * Holds the spray device's running state. This includes the switch, the configured mode and
 * current mode, the configured run time and the current remaining time, plus skin fields: a skin
 * type, a float water trend and a skin data code. Only getters and setters act on it, with no
 * checks or derived values. The class is not Serializable.
 */
package com.calsalio.cbeauty.model.device;

/**
 * Module:Spray运行状态的实体类
 */
public class SprayRunDataModel {
    /**
     * Switch state as an int; no allowed values are enforced here.
     */
    private int busiSwitch;
    private int mode;//模式
    private int currentRunMode;//当前模式
    //单项时候配置的，不能发给H5


    private int skinType5;//肤质
    /**
     * The only float field; the others are ints, so fractional trends are kept as given.
     */
    private float waterTrend;//水份趋势
    private int skinDataCode;//检测水份的时候，需要上传给H5的
    /**
     * runTime is the configured length and currentRunTime is the remaining time. Nothing here
     * keeps currentRunTime at or below runTime.
     */
    private int runTime;//配置的时候改的
    private int currentRunTime;//当前剩余的时间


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

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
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

    public float getWaterTrend() {
        return waterTrend;
    }

    public void setWaterTrend(float waterTrend) {
        this.waterTrend = waterTrend;
    }

    @Override
    public String toString() {
        // Prints every field, including the ones kept out of the H5 model, so logs show the full
        // state.
        return "SprayRunDataModel{" +
                "busiSwitch=" + busiSwitch +
                ", mode=" + mode +
                ", currentRunMode=" + currentRunMode +
                ", skinType5=" + skinType5 +
                ", waterTrend=" + waterTrend +
                ", skinDataCode=" + skinDataCode +
                ", runTime=" + runTime +
                ", currentRunTime=" + currentRunTime +
                '}';
    }
}
