/*
 * Mirrors ColorfulIEConfig's five function and gear slots for the running state. It drops the
 * switch and config mode, adds the current run mode, and keeps runTime for the remaining time.
 * ColorFulData holds two instances of it. Its public int fields default to 0 and are never
 * validated.
 */
package com.calsalio.cbeauty.model.device;

/**
 * 七彩项进仪运行数据类
 */
public class ColorfulIERun {
    public int updateFlag;          //保留字段
    public int currentRunMode;      //当前配置的模式

    /**
     * Slot n pairs functionN with gearsN, and the slot numbering matches ColorfulIEConfig.
     */
    public int function1;           //功能1代码
    public int gears1;              //当前功能1档位

    public int function2;
    public int gears2;

    public int function3;
    public int gears3;

    public int function4;
    public int gears4;

    public int function5;
    public int gears5;

    public int runTime;             //剩余时间

    @Override
    public String toString() {
        return "ColorfulIERun{" +
                "updateFlag=" + updateFlag +
                ", currentRunMode=" + currentRunMode +
                ", function1=" + function1 +
                ", gears1=" + gears1 +
                ", function2=" + function2 +
                ", gears2=" + gears2 +
                ", function3=" + function3 +
                ", gears3=" + gears3 +
                ", function4=" + function4 +
                ", gears4=" + gears4 +
                ", function5=" + function5 +
                ", gears5=" + gears5 +
                ", runTime=" + runTime +
                '}';
    }
}
