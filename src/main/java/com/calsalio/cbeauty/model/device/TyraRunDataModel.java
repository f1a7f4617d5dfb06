/*
 * Holds the run state of a light device. This covers the switch, a state type for off, connected
 * or running, the set gear and mode, the current gear and mode, and a description for the off
 * state. All fields are set and read through plain accessors with no validation. The class is
 * Serializable without a declared serialVersionUID.
 */
package com.calsalio.cbeauty.model.device;

import java.io.Serializable;

/**
 * Module: AiLedRun原先RunData的对象
 */
public class TyraRunDataModel implements Serializable {

    /**
     * Switch as an int; its getter and setter sit at the end of the class.
     */
    private int busiSwitch; //	开关

    private int type; //	关机状态 连接状态 运行状态
    /**
     * The configured gear and mode are kept separate from currentGears and currentMode, so a
     * caller can compare the requested setting with what is running.
     */
    private int gears; //	档位
    private int mode; //	模式
    private int currentGears; //	当前档位
    private int currentMode; //	当前模式
    private String des;//描述，关机状态下的


    /**
     * Prints every field, including des, which may be null when the device is not off.
     */
    @Override
    public String toString() {
        return "TyraRunDataModel{" +
                "busiSwitch=" + busiSwitch +
                ", type=" + type +
                ", gears=" + gears +
                ", mode=" + mode +
                ", currentGears=" + currentGears +
                ", currentMode=" + currentMode +
                ", des='" + des + '\'' +
                '}';
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGears() {
        return gears;
    }

    public void setGears(int gears) {
        this.gears = gears;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getCurrentGears() {
        return currentGears;
    }

    public void setCurrentGears(int currentGears) {
        this.currentGears = currentGears;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getBusiSwitch() {
        return busiSwitch;
    }

    public void setBusiSwitch(int busiSwitch) {
        this.busiSwitch = busiSwitch;
    }
}
