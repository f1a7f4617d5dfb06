/*
 * Holds a water-and-oil device's running data. This covers charge count, battery level, charge and
 * work status, remaining charge time, the measured part, water, oil and elasticity values, record
 * time, and status flags for elasticity, testing and cleaning plus a failure text. Most values are
 * kept as strings. The water, oil and elasticity getters normalize the stored text in place on
 * each read, while every other accessor passes values through unchanged. The class is not
 * Serializable.
 */
package com.calsalio.cbeauty.model.device;

import com.calsalio.cbeauty.common.util.StringUtil;

/**
 * Module: 通知UI显示检测结果的，的数据模型
 */
public class WaterOilRunDataModel {
    /**
     * Device values such as counts, battery level and times are kept as strings, so callers must
     * parse them before any arithmetic.
     */
    private String chargeNum;//充电次数
    private String electricity;//剩余电量
    private String chargeStatus;//充电状态
    private String workStatus;//工作状态
    private String chargeTime;//充电剩余时间
    /**
     * Stored as given, unlike WaterOilCheckResultForUpload, which maps its part through a code
     * table in the setter.
     */
    private String part;//检测部位
    private String water;//水份值
    private String oil;//油份值
    private String elasticity;//弹性值
    private String recordTime;//检测日期

    private int elasticityStatus;//0代表未测量  1代表测量不显示
    private int testStatus;//0代表未测量  1代表测量不显示
    /**
     * An int flag with no values defined or enforced here.
     */
    private int cleanStatus;//清洁状态
    private String testFailDescrip;//测量失败描述

    public String getChargeNum() {
        return chargeNum;
    }

    public void setChargeNum(String chargeNum) {
        this.chargeNum = chargeNum;
    }

    public String getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(String chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    /**
     * Overwrites elasticity with StringUtil.normalizeNumber's result on each call. After the first
     * read the field holds the normalized form.
     */
    public String getElasticity() {
        elasticity = StringUtil.normalizeNumber(elasticity);
        return elasticity;
    }

    public void setElasticity(String elasticity) {
        this.elasticity = elasticity;
    }

    public String getElectricity() {
        return electricity;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    /**
     * Normalizes oil in place on read, in the same way as water and elasticity.
     */
    public String getOil() {
        oil = StringUtil.normalizeNumber(oil);
        return oil;
    }

    public void setOil(String oil) {
        this.oil = oil;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }


    public String getRecordTime() {
        return recordTime;
    }

    /**
     * The parameter name differs from the field, but the value is stored as recordTime and
     * returned by getRecordTime.
     */
    public void setRecordTime(String resultDescrip) {
        this.recordTime = resultDescrip;
    }

    /**
     * Normalizes water in place, so a later toString shows the normalized text only if this getter
     * ran first.
     */
    public String getWater() {
        water = StringUtil.normalizeNumber(water);
        return water;
    }

    public void setWater(String water) {
        this.water = water;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public int getElasticityStatus() {
        return elasticityStatus;
    }

    public void setElasticityStatus(int elasticityStatus) {
        this.elasticityStatus = elasticityStatus;
    }

    public String getTestFailDescrip() {
        return testFailDescrip;
    }

    public void setTestFailDescrip(String testFailDescrip) {
        this.testFailDescrip = testFailDescrip;
    }

    public int getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(int testStatus) {
        this.testStatus = testStatus;
    }


    public int getCleanStatus() {
        return cleanStatus;
    }

    public void setCleanStatus(int cleanStatus) {
        this.cleanStatus = cleanStatus;
    }

    @Override
    public String toString() {
        // Reads fields directly rather than through the getters, so water, oil and elasticity
        // print in whatever form they were last stored.
        return "WaterOilRunDataModel{" +
                "chargeNum='" + chargeNum + '\'' +
                ", electricity='" + electricity + '\'' +
                ", chargeStatus='" + chargeStatus + '\'' +
                ", workStatus='" + workStatus + '\'' +
                ", chargeTime='" + chargeTime + '\'' +
                ", part='" + part + '\'' +
                ", water='" + water + '\'' +
                ", oil='" + oil + '\'' +
                ", elasticity='" + elasticity + '\'' +
                ", recordTime='" + recordTime + '\'' +
                ", elasticityStatus=" + elasticityStatus +
                ", testStatus=" + testStatus +
                ", cleanStatus=" + cleanStatus +
                ", testFailDescrip='" + testFailDescrip + '\'' +
                '}';
    }
}
