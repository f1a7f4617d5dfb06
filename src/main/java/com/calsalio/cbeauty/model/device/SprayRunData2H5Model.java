/*
 * Holds the three spray running values passed to the H5 page: switch state, current run mode and
 * current remaining run time. The field names match those in SprayRunDataModel. The class is not
 * Serializable.
 */
package com.calsalio.cbeauty.model.device;

public class SprayRunData2H5Model {
    private int busiSwitch;
    private int currentRunMode;
    private int currentRunTime;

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

    @Override
    public String toString() {
        // The printed prefix is "SprayRunDataModel", the same as the other spray class, so log
        // lines from the two types carry the same label.
        return "SprayRunDataModel{" +
                "busiSwitch=" + busiSwitch +
                ", currentRunMode=" + currentRunMode +
                ", currentRunTime=" + currentRunTime +
                '}';
    }
}
