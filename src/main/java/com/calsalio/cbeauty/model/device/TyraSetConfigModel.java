/*
 * Carries a configuration command for the light device: gear, mode, switch state and an update
 * flag. The fields are plain ints with accessors. updateFlag starts at 0, the Java default for an
 * int field, so a command does not count as updating later display unless it is set to 1.
 */
package com.calsalio.cbeauty.model.device;

import java.io.Serializable;

public class TyraSetConfigModel implements Serializable {
    /**
     * Gear and mode are not range-checked, so any int is carried through as given.
     */
    private int gears;
    private int mode;
    private int updateFlag;//0 或者 1  是否影响后续设置   是否影响H5的更新显示，跟模式档位有关系的   默认 0
    private int busiSwitch;//开关状态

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

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public int getBusiSwitch() {
        return busiSwitch;
    }

    public void setBusiSwitch(int busiSwitch) {
        this.busiSwitch = busiSwitch;
    }

    @Override
    public String toString() {
        // Prints busiSwitch first, unlike the declaration order, which puts gears first.
        return "TyraSetConfigModel{" +
                "busiSwitch=" + busiSwitch +
                ", gears=" + gears +
                ", mode=" + mode +
                ", updateFlag=" + updateFlag +
                '}';
    }
}
