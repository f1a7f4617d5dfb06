/*
 * Holds the parsed display data of the cleansing device: the configured mode, the current run
 * mode, and two lists of per-part settings. One list holds the running config and one holds the
 * face cleaner config. The lists are stored and returned as the same references, so changes made
 * through a getter's result show up in the model. The class is not Serializable.
 */
package com.calsalio.cbeauty.model.device;

import java.util.List;

/**
 * Module: waveBetter的DisplayDeviceData类型数据解析的对象
 * Description:waveBetter对象类
 */
public class WavebetterRunDataModel {
    /**
     * May be null until set. Each entry gives the gear and run time for one part.
     */
    private List<CurrentRunConfig> currentRunConfig;
    private int currentRunMode;
    /**
     * Face cleaner entries add a remark and a skin sub-type to the gear, run time and part fields.
     */
    private List<FaceCleanerConfig> faceCleanerConfig;
    private int mode;

    public List<CurrentRunConfig> getCurrentRunConfig() {
        return currentRunConfig;
    }

    public void setCurrentRunConfig(List<CurrentRunConfig> currentRunConfig) {
        this.currentRunConfig = currentRunConfig;
    }

    public int getCurrentRunMode() {
        return currentRunMode;
    }

    public void setCurrentRunMode(int currentRunMode) {
        this.currentRunMode = currentRunMode;
    }

    public List<FaceCleanerConfig> getFaceCleanerConfig() {
        return faceCleanerConfig;
    }

    public void setFaceCleanerConfig(List<FaceCleanerConfig> faceCleanerConfig) {
        this.faceCleanerConfig = faceCleanerConfig;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        // The printed prefix is "WavebetterModel". Lists print through their elements' toString
        // methods, and a null list prints as "null".
        return "WavebetterModel{" +
                "currentRunConfig=" + currentRunConfig +
                ", mode=" + mode +
                ", currentRunMode=" + currentRunMode +
                ", faceCleanerConfig=" + faceCleanerConfig +
                '}';
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * WavebetterRunDataModel and can only be created through one.
     */
    public class CurrentRunConfig {
        public int gears;
        public int runTime;
        public int part;

        @Override
        public String toString() {
            return "CurrentRunConfig{" +
                    "gears=" + gears +
                    ", runTime=" + runTime +
                    ", part=" + part +
                    '}';
        }
    }

    /**
     * Also a non-static inner class. Its fields are public and unvalidated, and remark may be
     * null.
     */
    public class FaceCleanerConfig {
        public int gears;
        public int runTime;
        public int part;
        public String remark;
        public int skinSubType;

        @Override
        public String toString() {
            return "FaceCleanerConfig{" +
                    "gears=" + gears +
                    ", runTime=" + runTime +
                    ", part=" + part +
                    ", remark='" + remark + '\'' +
                    ", skinSubType=" + skinSubType +
                    '}';
        }
    }
}
