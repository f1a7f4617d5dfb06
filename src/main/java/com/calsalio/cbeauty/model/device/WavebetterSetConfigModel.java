/*
 * Carries a configuration command for the cleansing device. It holds a cleaner mode, an update
 * flag, and five numbered gear and run-time pairs, one pair for each part. Every value is a plain
 * int with a getter and setter and no range check. The numbered fields are separate, not an array,
 * so the number of parts is fixed at five. The class is Serializable without a declared
 * serialVersionUID.
 */
package com.calsalio.cbeauty.model.device;

import java.io.Serializable;

/**
 * Module: waveBetter的Display下发data类型对象
 * Description:waveBetter下发data对象类
 */
public class WavebetterSetConfigModel implements Serializable {
    /**
     * Pairs share a suffix: gears1 goes with runtime1, up to gears5 with runtime5. A part left
     * unset sends 0 for both, the int default.
     */
    private int gears1;//	第一个部位档位
    private int runtime1;//	第一个部位运行时间
    private int gears2;//第二个部位档位
    private int runtime2;//第二个部位时间
    private int gears3;//第3个部位档位
    private int runtime3;//第3个部位时间
    private int gears4;//第4个部位档位
    private int runtime4;//第4个部位时间
    private int gears5;//第5个部位档位
    private int runtime5;//第5个部位时间
    /**
     * Starts at 0 by Java default, so a command does not count as changing the last selection
     * unless it is set to 1.
     */
    private int updateFlag;//是否更改了最后一次选择状态 0 不改，1 改
    /**
     * Sent alongside the per-part pairs. Nothing here ties the mode to which pairs are filled.
     */
    private int configMode;//清洁仪模式

    public int getGears1() {
        return gears1;
    }

    public void setGears1(int gears1) {
        this.gears1 = gears1;
    }

    public int getGears2() {
        return gears2;
    }

    public void setGears2(int gears2) {
        this.gears2 = gears2;
    }

    public int getGears3() {
        return gears3;
    }

    public void setGears3(int gears3) {
        this.gears3 = gears3;
    }

    public int getGears4() {
        return gears4;
    }

    public void setGears4(int gears4) {
        this.gears4 = gears4;
    }

    public int getGears5() {
        return gears5;
    }

    public void setGears5(int gears5) {
        this.gears5 = gears5;
    }

    public int getRuntime1() {
        return runtime1;
    }

    public void setRuntime1(int runtime1) {
        this.runtime1 = runtime1;
    }

    public int getRuntime2() {
        return runtime2;
    }

    public void setRuntime2(int runtime2) {
        this.runtime2 = runtime2;
    }

    public int getRuntime3() {
        return runtime3;
    }

    public void setRuntime3(int runtime3) {
        this.runtime3 = runtime3;
    }

    public int getRuntime4() {
        return runtime4;
    }

    public void setRuntime4(int runtime4) {
        this.runtime4 = runtime4;
    }

    public int getRuntime5() {
        return runtime5;
    }

    public void setRuntime5(int runtime5) {
        this.runtime5 = runtime5;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public int getConfigMode() {
        return configMode;
    }

    public void setConfigMode(int configMode) {
        this.configMode = configMode;
    }

    @Override
    public String toString() {
        // Prints configMode first, then each gear and run-time pair in part order, then
        // updateFlag.
        return "WavebetterSetConfigModel{" +
                "configMode=" + configMode +
                ", gears1=" + gears1 +
                ", runtime1=" + runtime1 +
                ", gears2=" + gears2 +
                ", runtime2=" + runtime2 +
                ", gears3=" + gears3 +
                ", runtime3=" + runtime3 +
                ", gears4=" + gears4 +
                ", runtime4=" + runtime4 +
                ", gears5=" + gears5 +
                ", runtime5=" + runtime5 +
                ", updateFlag=" + updateFlag +
                '}';
    }
}
