/*
 * Holds two int parameters with getters and setters; both start at 0, and the setters store values
 * unchecked.
 */
package com.calsalio.cbeauty.model.device;

/**
 * 水油测试控制参数：测试部位与升级标示
 */
public class WaterOilControlDataModel {
    private int part;
    private int updateFlag;

    public int getPart() { return part; }

    public void setPart(int part) { this.part = part; }

    public int getUpdateFlag() { return updateFlag; }

    public void setUpdateFlag(int updateFlag) { this.updateFlag = updateFlag; }
}
