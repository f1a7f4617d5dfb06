/*
 * Aggregates a skin measurement result: three lists of SkinAnalysisDataModel records, text
 * classifications such as problem, age type and part skin type, and float summaries for water, oil
 * and elasticity with their trends, regional averages and T- and U-zone averages. Every member is
 * a plain field behind a getter and setter, so nothing here computes the averages or trends from
 * the lists. toString prints the fields in declaration order and must be extended for a new field
 * to appear in its output.
 */
package com.calsalio.cbeauty.model.skin;

import java.util.List;

public class SkinAnalysisDataListModel {
    /**
     * Declared apart from avgWater and avgOil, so toString prints it first while the other
     * averages come later.
     */
    private float avgElasticity;
    /**
     * All three lists stay null until set, so code that iterates them needs a null check first.
     */
    private List<SkinAnalysisDataModel> skinMeasureDataList;
    private List<SkinAnalysisDataModel> partDataList;
    private List<SkinAnalysisDataModel> skinMeasureRec;
    /**
     * Kept as a String, so the date format is whatever the setter receives; nothing here parses or
     * validates it.
     */
    private String measureTime;
    private String skinProblem;
    private String skinAgeType;//肤龄
    private String skinType5;//5型肌
    private String partSkinType;//部位肤质
    private String partSkinSubType;//局部肤质细分
    /**
     * Every float field defaults to 0.0f, so an unset average or trend cannot be told apart from a
     * measured zero.
     */
    private float avgWater;
    private float avgOil;
    /**
     * A float here, while SkinAllResult holds its area rank as an int.
     */
    private float skinAreaRank;//排名
    private float waterTrend;//水分趋势
    private float oilTrend;//油分趋势
    private float elasticityTrend;//弹性趋势
    /**
     * Paired with avgWater, avgOil and avgElasticity, though nothing in this class compares them.
     */
    private float waterAreaAvg;//地区水分平均值
    private float oilAreaAvg;//地区油分平均值
    private float elasticityAreaAvg;//地区弹性平均值
    /**
     * The T and U zone averages cover water and oil only, and there is no zone elasticity field.
     */
    private float waterAvgT;//T部水分平均值
    private float oilAvgT;//T部油分平均值
    private float waterAvgU;//U部水分平均值
    private float oilAvgU;//U部油分平均值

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

    public float getElasticityAreaAvg() {
        return elasticityAreaAvg;
    }

    public void setElasticityAreaAvg(float elasticityAreaAvg) {
        this.elasticityAreaAvg = elasticityAreaAvg;
    }

    public float getElasticityTrend() {
        return elasticityTrend;
    }

    public void setElasticityTrend(float elasticityTrend) {
        this.elasticityTrend = elasticityTrend;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public float getOilAreaAvg() {
        return oilAreaAvg;
    }

    public void setOilAreaAvg(float oilAreaAvg) {
        this.oilAreaAvg = oilAreaAvg;
    }

    public float getOilAvgT() {
        return oilAvgT;
    }

    public void setOilAvgT(float oilAvgT) {
        this.oilAvgT = oilAvgT;
    }

    public float getOilAvgU() {
        return oilAvgU;
    }

    public void setOilAvgU(float oilAvgU) {
        this.oilAvgU = oilAvgU;
    }

    public float getOilTrend() {
        return oilTrend;
    }

    public void setOilTrend(float oilTrend) {
        this.oilTrend = oilTrend;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<SkinAnalysisDataModel> getPartDataList() {
        return partDataList;
    }

    public void setPartDataList(List<SkinAnalysisDataModel> partDataList) {
        this.partDataList = partDataList;
    }

    public String getPartSkinSubType() {
        return partSkinSubType;
    }

    public void setPartSkinSubType(String partSkinSubType) {
        this.partSkinSubType = partSkinSubType;
    }

    public String getPartSkinType() {
        return partSkinType;
    }

    public void setPartSkinType(String partSkinType) {
        this.partSkinType = partSkinType;
    }

    public String getSkinAgeType() {
        return skinAgeType;
    }

    public void setSkinAgeType(String skinAgeType) {
        this.skinAgeType = skinAgeType;
    }

    public float getSkinAreaRank() {
        return skinAreaRank;
    }

    public void setSkinAreaRank(float skinAreaRank) {
        this.skinAreaRank = skinAreaRank;
    }

    public List<SkinAnalysisDataModel> getSkinMeasureDataList() {
        return skinMeasureDataList;
    }

    public void setSkinMeasureDataList(List<SkinAnalysisDataModel> skinMeasureDataList) {
        this.skinMeasureDataList = skinMeasureDataList;
    }

    public List<SkinAnalysisDataModel> getSkinMeasureRec() {
        return skinMeasureRec;
    }

    public void setSkinMeasureRec(List<SkinAnalysisDataModel> skinMeasureRec) {
        this.skinMeasureRec = skinMeasureRec;
    }

    public String getSkinProblem() {
        return skinProblem;
    }

    public void setSkinProblem(String skinProblem) {
        this.skinProblem = skinProblem;
    }

    public String getSkinType5() {
        return skinType5;
    }

    public void setSkinType5(String skinType5) {
        this.skinType5 = skinType5;
    }

    public float getWaterAreaAvg() {
        return waterAreaAvg;
    }

    public void setWaterAreaAvg(float waterAreaAvg) {
        this.waterAreaAvg = waterAreaAvg;
    }

    public float getWaterAvgT() {
        return waterAvgT;
    }

    public void setWaterAvgT(float waterAvgT) {
        this.waterAvgT = waterAvgT;
    }

    public float getWaterAvgU() {
        return waterAvgU;
    }

    public void setWaterAvgU(float waterAvgU) {
        this.waterAvgU = waterAvgU;
    }

    public float getWaterTrend() {
        return waterTrend;
    }

    public void setWaterTrend(float waterTrend) {
        this.waterTrend = waterTrend;
    }

    /**
     * Concatenates fields in declaration order. String fields are wrapped in single quotes, so a
     * null one prints as 'null', and lists use their own toString, which for the usual List
     * implementations calls SkinAnalysisDataModel.toString on each element. For example, a new
     * instance with only avgWater set to 42.5f prints avgElasticity=0.0, each list as null,
     * measureTime='null' and avgWater=42.5.
     */
    @Override
    public String toString() {
        return "SkinAnalysisDataListModel{" +
                "avgElasticity=" + avgElasticity +
                ", skinMeasureDataList=" + skinMeasureDataList +
                ", partDataList=" + partDataList +
                ", skinMeasureRec=" + skinMeasureRec +
                ", measureTime='" + measureTime + '\'' +
                ", skinProblem='" + skinProblem + '\'' +
                ", skinAgeType='" + skinAgeType + '\'' +
                ", skinType5='" + skinType5 + '\'' +
                ", partSkinType='" + partSkinType + '\'' +
                ", partSkinSubType='" + partSkinSubType + '\'' +
                ", avgWater=" + avgWater +
                ", avgOil=" + avgOil +
                ", skinAreaRank=" + skinAreaRank +
                ", waterTrend=" + waterTrend +
                ", oilTrend=" + oilTrend +
                ", elasticityTrend=" + elasticityTrend +
                ", waterAreaAvg=" + waterAreaAvg +
                ", oilAreaAvg=" + oilAreaAvg +
                ", elasticityAreaAvg=" + elasticityAreaAvg +
                ", waterAvgT=" + waterAvgT +
                ", oilAvgT=" + oilAvgT +
                ", waterAvgU=" + waterAvgU +
                ", oilAvgU=" + oilAvgU +
                '}';
    }
}
