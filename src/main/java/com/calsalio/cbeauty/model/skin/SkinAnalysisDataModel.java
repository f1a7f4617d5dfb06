/*
 * Describes one skin measurement: its time, the water, oil and elasticity readings with a text
 * type for each, the body part as both a number and a name, a skin type, and averages carried
 * alongside the readings. It is Serializable, so Java object serialization can write it, and
 * toString lists every field.
 */
package com.calsalio.cbeauty.model.skin;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure; adding, removing
 * or retyping a field changes it, and copies serialized earlier then fail to deserialize.
 */
public class SkinAnalysisDataModel implements Serializable {
    private float avgElasticity;
    private String measureTime;
    private float water;
    private float oil;
    private float elasticity;
    /**
     * part and partName are set independently, and nothing here keeps the number and the name
     * consistent.
     */
    private int part;
    private String partName;
    private String skinType;
    /**
     * These averages repeat the names of those in SkinAnalysisDataListModel, but each record holds
     * its own values, which are set separately from the list-level ones.
     */
    private float avgWater;
    private float avgOil;
    private String waterType;//水分值类型
    private String oilType;//油分值类型
    private String elasticityType;//弹力类型

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public float getAvgElasticity() {
        return avgElasticity;
    }

    public void setAvgElasticity(float avgElasticity) {
        this.avgElasticity = avgElasticity;
    }

    public float getAvgOil() {
        return avgOil;
    }

    public void setAvgOil(float avgOil) {
        this.avgOil = avgOil;
    }

    public float getAvgWater() {
        return avgWater;
    }

    public void setAvgWater(float avgWater) {
        this.avgWater = avgWater;
    }

    public float getElasticity() {
        return elasticity;
    }

    public void setElasticity(float elasticity) {
        this.elasticity = elasticity;
    }

    public String getElasticityType() {
        return elasticityType;
    }

    public void setElasticityType(String elasticityType) {
        this.elasticityType = elasticityType;
    }

    public float getOil() {
        return oil;
    }

    public void setOil(float oil) {
        this.oil = oil;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }

    public int getPart() {
        return part;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getSkinType() {
        return skinType;
    }

    public void setSkinType(String skinType) {
        this.skinType = skinType;
    }

    public float getWater() {
        return water;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public String getWaterType() {
        return waterType;
    }

    public void setWaterType(String waterType) {
        this.waterType = waterType;
    }

    /**
     * Prints fields in declaration order and quotes String fields, so a null one appears as
     * 'null'; for example, water 30.0f with partName null gives water=30.0 and partName='null'.
     */
    @Override
    public String toString() {
        return "SkinAnalysisDataModel{" +
                "avgElasticity=" + avgElasticity +
                ", measureTime='" + measureTime + '\'' +
                ", water=" + water +
                ", oil=" + oil +
                ", elasticity=" + elasticity +
                ", part=" + part +
                ", partName='" + partName + '\'' +
                ", skinType='" + skinType + '\'' +
                ", avgWater=" + avgWater +
                ", avgOil=" + avgOil +
                ", waterType='" + waterType + '\'' +
                ", oilType='" + oilType + '\'' +
                ", elasticityType='" + elasticityType + '\'' +
                '}';
    }
}
