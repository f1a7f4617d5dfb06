/*
 * Carries a spray configuration command: the switch state, spray mode, run time and an update
 * flag, all plain ints with getters and setters. None of the values is range-checked. It is
 * Serializable with no declared serialVersionUID.
 */
package com.calsalio.cbeauty.model.device;

import java.io.Serializable;

/**
 * Module:Spray的配置指令下发的对象
 */
public class SprayConfigDataModel implements Serializable {
    /**
     * Switch state as an int. No values are defined or enforced here.
     */
    private int busiSwitch;
    private int configMode;//喷雾模式
    private int runTime;//运行时间
    private int updateFlag;//是否影响波及具体模块 0 不影响 1影响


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

    public int getRunTime() {
        return runTime;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    @Override
    public String toString() {
        // Lists all four fields, so the printed form matches what a caller set before sending.
        return "SprayConfigDataModel{" +
                "busiSwitch=" + busiSwitch +
                ", configMode=" + configMode +
                ", runTime=" + runTime +
                ", updateFlag=" + updateFlag +
                '}';
    }
}
