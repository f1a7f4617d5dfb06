/*
 * Groups the colorful device's runtime report: a switch, a mode, the current run mode, skin
 * readings and code, and two ColorfulIERun blocks. One block holds the power on/off run
 * configuration and the other the live run. Fields are public with no accessors, and both
 * ColorfulIERun references start null until assigned.
 */
package com.calsalio.cbeauty.model.device;

/**
 * 七彩仪运行时的数据类
 */
public class ColorFulData {
    public int busiSwitch;          //开关
    public String mode;              //模式

    public int currentRunMode;      //当前运行模式 模式1为进仪配置，模式2为回传运行参数

    public String skinType5;        //皮肤性状 上报字段
    public String waterTrend;       //水分趋势

    public String skinDataCode;     //皮肤信息编码

    public ColorfulIERun importExportConfig;  //开关机运行配置

    public ColorfulIERun currentRunConfig;  //实时运行配置


    /**
     * Nested blocks are printed through ColorfulIERun.toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "ColorFulData{" +
                "busiSwitch=" + busiSwitch +
                ", mode='" + mode + '\'' +
                ", currentRunMode=" + currentRunMode +
                ", skinType5='" + skinType5 + '\'' +
                ", waterTrend='" + waterTrend + '\'' +
                ", skinDataCode='" + skinDataCode + '\'' +
                ", importExportConfig=" + importExportConfig +
                ", currentRunConfig=" + currentRunConfig +
                '}';
    }
}
