/*
 * Stores five strings, for part, water, oil, elasticity and skin status, which are set and read
 * back unchanged; nothing here formats or checks them.
 */
package com.calsalio.cbeauty.model.skin;

public class SkinListShowModel {
    private String elasticityShow;
    private String partShow;
    private String waterShow;
    private String oilShow;
    private String skinStatusShow;

    public String getElasticityShow() {
        return elasticityShow;
    }

    public void setElasticityShow(String elasticityShow) {
        this.elasticityShow = elasticityShow;
    }

    public String getOilShow() {
        return oilShow;
    }

    public void setOilShow(String oilShow) {
        this.oilShow = oilShow;
    }

    public String getPartShow() {
        return partShow;
    }

    public void setPartShow(String partShow) {
        this.partShow = partShow;
    }

    public String getSkinStatusShow() {
        return skinStatusShow;
    }

    public void setSkinStatusShow(String skinStatusShow) {
        this.skinStatusShow = skinStatusShow;
    }

    public String getWaterShow() {
        return waterShow;
    }

    public void setWaterShow(String waterShow) {
        this.waterShow = waterShow;
    }

    /**
     * Lists fields in declaration order, each in single quotes, so a new instance prints
     * SkinListShowModel{elasticityShow='null', partShow='null', waterShow='null', oilShow='null',
     * skinStatusShow='null'}.
     */
    @Override
    public String toString() {
        return "SkinListShowModel{" +
                "elasticityShow='" + elasticityShow + '\'' +
                ", partShow='" + partShow + '\'' +
                ", waterShow='" + waterShow + '\'' +
                ", oilShow='" + oilShow + '\'' +
                ", skinStatusShow='" + skinStatusShow + '\'' +
                '}';
    }
}
