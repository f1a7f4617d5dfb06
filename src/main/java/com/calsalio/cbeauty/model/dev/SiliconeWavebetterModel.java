/*
 * Carries the device's settings and status as plain int fields with no logic of its own. Each
 * setter stores its argument unchanged and each getter returns it, with no range checks and no
 * link between fields. Several fields have only a setter, so Java code can write them but cannot
 * read them back through this class.
 */
package com.calsalio.cbeauty.model.dev;

/**
 * 硅胶洁面仪与设备交换的配置及运行状态（SiliconeWavebetterInputPacket解析、SiliconeWavebetterOutputPacket编码、H5页面下发的json）
 */
public class SiliconeWavebetterModel {
    /**
     * There is no constructor, so every field starts at 0, and a field that was never set cannot
     * be told apart from one set to 0.
     */
    private int electricity, chargeStatus, timeType, year, month, day, hour, minute, second, week, cleanSwitch, gears1, gears2, gears3, gears4, gears5, runtime1, runtime2, runtime3, runtime4, runtime5, longWashSwitch, longWashGears, longWashRuntime, massageSwitch, massageGears1, massageGears2, massageGears3, massageGears4, massageGears5, massageRuntime1, massageRuntime2, massageRuntime3, massageRuntime4, massageRuntime5, commonGears1, commonGears2, commonGears3, commonGears4, commonGears5, commonMassageGears1, commonMassageGears2, commonMassageGears3, commonMassageGears4, commonMassageGears5, busiSwitch;

    /**
     * The fields from electricity through week have setters only.
     */
    public void setElectricity(int electricity) { this.electricity = electricity; }
    public void setChargeStatus(int chargeStatus) { this.chargeStatus = chargeStatus; }
    public void setTimeType(int timeType) { this.timeType = timeType; }
    public void setYear(int year) { this.year = year; }
    public void setMonth(int month) { this.month = month; }
    public void setDay(int day) { this.day = day; }
    public void setHour(int hour) { this.hour = hour; }
    public void setMinute(int minute) { this.minute = minute; }
    public void setSecond(int second) { this.second = second; }
    public void setWeek(int week) { this.week = week; }
    /**
     * cleanSwitch is a plain int, with no check that it holds 0 or 1.
     */
    public int getCleanSwitch() { return cleanSwitch; }
    public void setCleanSwitch(int cleanSwitch) { this.cleanSwitch = cleanSwitch; }
    /**
     * The five gears fields are independent, so setting one leaves the other four unchanged, and a
     * full update needs all five setters called.
     */
    public int getGears1() { return gears1; }
    public void setGears1(int gears1) { this.gears1 = gears1; }
    public int getGears2() { return gears2; }
    public void setGears2(int gears2) { this.gears2 = gears2; }
    public int getGears3() { return gears3; }
    public void setGears3(int gears3) { this.gears3 = gears3; }
    public int getGears4() { return gears4; }
    public void setGears4(int gears4) { this.gears4 = gears4; }
    public int getGears5() { return gears5; }
    public void setGears5(int gears5) { this.gears5 = gears5; }
    /**
     * The five runtime fields are likewise independent of each other and of the gears fields.
     */
    public int getRuntime1() { return runtime1; }
    public void setRuntime1(int runtime1) { this.runtime1 = runtime1; }
    public int getRuntime2() { return runtime2; }
    public void setRuntime2(int runtime2) { this.runtime2 = runtime2; }
    public int getRuntime3() { return runtime3; }
    public void setRuntime3(int runtime3) { this.runtime3 = runtime3; }
    public int getRuntime4() { return runtime4; }
    public void setRuntime4(int runtime4) { this.runtime4 = runtime4; }
    public int getRuntime5() { return runtime5; }
    public void setRuntime5(int runtime5) { this.runtime5 = runtime5; }
    /**
     * The three longWash fields have setters only.
     */
    public void setLongWashSwitch(int longWashSwitch) { this.longWashSwitch = longWashSwitch; }
    public void setLongWashGears(int longWashGears) { this.longWashGears = longWashGears; }
    public void setLongWashRuntime(int longWashRuntime) { this.longWashRuntime = longWashRuntime; }
    /**
     * The massage switch, gears and runtime fields each have both a getter and a setter.
     */
    public int getMassageSwitch() { return massageSwitch; }
    public void setMassageSwitch(int massageSwitch) { this.massageSwitch = massageSwitch; }
    public int getMassageGears1() { return massageGears1; }
    public void setMassageGears1(int massageGears1) { this.massageGears1 = massageGears1; }
    public int getMassageGears2() { return massageGears2; }
    public void setMassageGears2(int massageGears2) { this.massageGears2 = massageGears2; }
    public int getMassageGears3() { return massageGears3; }
    public void setMassageGears3(int massageGears3) { this.massageGears3 = massageGears3; }
    public int getMassageGears4() { return massageGears4; }
    public void setMassageGears4(int massageGears4) { this.massageGears4 = massageGears4; }
    public int getMassageGears5() { return massageGears5; }
    public void setMassageGears5(int massageGears5) { this.massageGears5 = massageGears5; }
    public int getMassageRuntime1() { return massageRuntime1; }
    public void setMassageRuntime1(int massageRuntime1) { this.massageRuntime1 = massageRuntime1; }
    public int getMassageRuntime2() { return massageRuntime2; }
    public void setMassageRuntime2(int massageRuntime2) { this.massageRuntime2 = massageRuntime2; }
    public int getMassageRuntime3() { return massageRuntime3; }
    public void setMassageRuntime3(int massageRuntime3) { this.massageRuntime3 = massageRuntime3; }
    public int getMassageRuntime4() { return massageRuntime4; }
    public void setMassageRuntime4(int massageRuntime4) { this.massageRuntime4 = massageRuntime4; }
    public int getMassageRuntime5() { return massageRuntime5; }
    public void setMassageRuntime5(int massageRuntime5) { this.massageRuntime5 = massageRuntime5; }
    /**
     * The common gears and common massage gears fields have setters only, like the longWash
     * fields.
     */
    public void setCommonGears1(int commonGears1) { this.commonGears1 = commonGears1; }
    public void setCommonGears2(int commonGears2) { this.commonGears2 = commonGears2; }
    public void setCommonGears3(int commonGears3) { this.commonGears3 = commonGears3; }
    public void setCommonGears4(int commonGears4) { this.commonGears4 = commonGears4; }
    public void setCommonGears5(int commonGears5) { this.commonGears5 = commonGears5; }
    public void setCommonMassageGears1(int commonMassageGears1) { this.commonMassageGears1 = commonMassageGears1; }
    public void setCommonMassageGears2(int commonMassageGears2) { this.commonMassageGears2 = commonMassageGears2; }
    public void setCommonMassageGears3(int commonMassageGears3) { this.commonMassageGears3 = commonMassageGears3; }
    public void setCommonMassageGears4(int commonMassageGears4) { this.commonMassageGears4 = commonMassageGears4; }
    public void setCommonMassageGears5(int commonMassageGears5) { this.commonMassageGears5 = commonMassageGears5; }
    /**
     * busiSwitch has both accessors.
     */
    public int getBusiSwitch() { return busiSwitch; }
    public void setBusiSwitch(int busiSwitch) { this.busiSwitch = busiSwitch; }
}
