/*
 * Holds a reading's water, oil, elasticity and test status, each with a getter and setter.
 */
package com.calsalio.cbeauty.model.dev;

/**
 * 蓝牙肤质测试仪一次测量的读数（BleSkinParse 从20字节通知中解出）
 */
public class BleSkinModel {
    /**
     * Values are kept as text exactly as set, and nothing here converts or checks them, so numeric
     * use needs parsing by the caller.
     */
    private String water;
    private String oil;
    private String elasticity;
    private String testStatus;

    public String getWater() { return water; }

    public void setWater(String water) { this.water = water; }

    public String getOil() { return oil; }

    public void setOil(String oil) { this.oil = oil; }

    public String getElasticity() { return elasticity; }

    public void setElasticity(String elasticity) { this.elasticity = elasticity; }

    public String getTestStatus() { return testStatus; }

    public void setTestStatus(String testStatus) { this.testStatus = testStatus; }
}
