/*
 * Holds one row of the table at the top of the page. Each row has an icon id, a type label, three
 * mean values kept as ready-made strings, and a mode flag. All values are supplied together
 * through the constructor and can be replaced through setters.
 */
package com.calsalio.cbeauty.model.device;

import java.io.Serializable;

/**
 * Module: 页面上部表格的实体类
 */
public class SkinanalyDataModel implements Serializable{
    /**
     * Assigns every field at once. Because this is the only constructor, Java adds no no-argument
     * one, so code that creates instances reflectively without arguments cannot build this class.
     */
    public SkinanalyDataModel(int icon, String type, String areaMean, String toDayMean, String yesDayMean,int model) {
        this.icon = icon;
        this.type = type;
        this.areaMean = areaMean;
        this.toDayMean = toDayMean;
        this.yesDayMean = yesDayMean;
        this.model = model;
    }

    /**
     * A fixed version id keeps serialized rows readable after field changes until the number is
     * changed by hand.
     */
    private static final long serialVersionUID = 1L;

    private int icon;

    /**
     * The area, today and yesterday means are stored as text, so any arithmetic on them must parse
     * the strings first.
     */
    private String areaMean;
    private String toDayMean;
    private String yesDayMean;
    private String type;//类型
    private int model;//0 正常模式 1 不用dayEn数据

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getAreaMean() {
        return areaMean;
    }

    public void setAreaMean(String areaMean) {
        this.areaMean = areaMean;
    }

    public String getToDayMean() {
        return toDayMean;
    }

    public void setToDayMean(String toDayMean) {
        this.toDayMean = toDayMean;
    }

    public String getYesDayMean() {
        return yesDayMean;
    }

    public void setYesDayMean(String yesDayMean) {
        this.yesDayMean = yesDayMean;
    }

    @Override
    public String toString() {
        // Leaves out model, so two rows that differ only in mode print identically.
        return "SkinanalyDataModel [icon=" + icon + ", type=" + type + ", areaMean=" + areaMean + ", toDayMean=" + toDayMean + ", yesDayMean=" + yesDayMean + "]";
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }
}
