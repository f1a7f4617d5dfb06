/*
 * Holds the colorful device's entry configuration as public ints: a switch, an update flag, a
 * config mode, five function-code and gear pairs, and a run time. Slot n pairs functionN with
 * gearsN. An unused slot simply stays 0, since ints default to 0 and nothing here checks the codes
 * or gear ranges.
 */
package com.calsalio.cbeauty.model.device;

/**
 * 七彩项进仪配置类
 */
public class ColorfulIEConfig {
    public int busiSwitch;      //是否启动新的七彩项配置
    public int updateFlag;      //配置更新后的回传通知
    public int configMode;      //配置模式 默认自定义模式

    /**
     * Uses the same five-slot layout as ColorfulIERun, so copying between the two maps functionN
     * and gearsN slot for slot.
     */
    public int function1;       //功能1代码
    public int gears1;          //功能1档位

    public int function2;
    public int gears2;

    public int function3;
    public int gears3;

    public int function4;
    public int gears4;

    public int function5;
    public int gears5;

    /**
     * Stored as given, so 0 or a negative value passes through unchecked.
     */
    public int runTime;         //配置情况下的运行时间(s)

    @Override
    public String toString() {
        return "ColorfulIEConfig{" +
                "busiSwitch=" + busiSwitch +
                ", updateFlag=" + updateFlag +
                ", configMode=" + configMode +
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
