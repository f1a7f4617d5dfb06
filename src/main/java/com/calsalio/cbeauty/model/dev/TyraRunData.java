/*
 * Holds one device status report as seven ints: battery level, charge state, machine state, mode,
 * gear, probe load state and business switch. Because the fields are primitives they start at 0,
 * so an unset value cannot be told apart from a reported 0. Accessors pass values straight through
 * with no range checks.
 */
package com.calsalio.cbeauty.model.dev;

public class TyraRunData {
    private int electricity;         //电池电量
    private int chargeStatus;       //充电状态
    private int workStatus;         //机器状态
    private int currentMode;        //工作模式
    private int currentGears;       //当前工作档位
    private int loadStatus;         //探头加载状态
    /**
     * An int here but a String in SparyConfigDataModel, so moving the value between the two needs
     * a parse or a format step.
     */
    private int busiSwitch;         //业务开关

    public int getElectricity() {
        return electricity;
    }

    public void setElectricity(int electricity) {
        this.electricity = electricity;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public int getCurrentGears() {
        return currentGears;
    }

    public void setCurrentGears(int currentGears) {
        this.currentGears = currentGears;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public int getBusiSwitch() {
        return busiSwitch;
    }

    public void setBusiSwitch(int busiSwitch) {
        this.busiSwitch = busiSwitch;
    }

    /**
     * Prints bare numbers without quotes, in declaration order.
     */
    @Override
    public String toString() {
        return "TyraRunData{" +
                "electricity=" + electricity +
                ", chargeStatus=" + chargeStatus +
                ", workStatus=" + workStatus +
                ", currentMode=" + currentMode +
                ", currentGears=" + currentGears +
                ", loadStatus=" + loadStatus +
                ", busiSwitch=" + busiSwitch +
                '}';
    }
}
