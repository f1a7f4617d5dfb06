/*
 * Holds elasticity, oil and water readings as strings for three groups named eye, face and hand,
 * with plain accessors and a toString for logging.
 */
package com.calsalio.cbeauty.model.device;

import java.io.Serializable;

/**
 * Values are kept as text with no parsing or range check, so any numeric use must parse them and
 * cope with null, empty or non-numeric strings. Serialization uses the default form, since no
 * custom hooks are declared.
 */
public class SkinDetectionWaterOilModel implements Serializable{
    /**
     * Each of the nine fields starts null and changes only through its own setter.
     */
    private String eyeElasticity;
    private String eyeOil;
    private String eyeWater;
    private String faceElasticity;
    private String faceOil;
    private String faceWater;
    private String handElasticity;
    private String handOil;
    private String handWater;

    public String getEyeElasticity() {
        return eyeElasticity;
    }

    public void setEyeElasticity(String eyeElasticity) {
        this.eyeElasticity = eyeElasticity;
    }

    public String getEyeOil() {
        return eyeOil;
    }

    public void setEyeOil(String eyeOil) {
        this.eyeOil = eyeOil;
    }

    public String getEyeWater() {
        return eyeWater;
    }

    public void setEyeWater(String eyeWater) {
        this.eyeWater = eyeWater;
    }

    public String getFaceElasticity() {
        return faceElasticity;
    }

    public void setFaceElasticity(String faceElasticity) {
        this.faceElasticity = faceElasticity;
    }

    public String getFaceOil() {
        return faceOil;
    }

    public void setFaceOil(String faceOil) {
        this.faceOil = faceOil;
    }

    public String getFaceWater() {
        return faceWater;
    }

    public void setFaceWater(String faceWater) {
        this.faceWater = faceWater;
    }

    public String getHandElasticity() {
        return handElasticity;
    }

    public void setHandElasticity(String handElasticity) {
        this.handElasticity = handElasticity;
    }

    public String getHandOil() {
        return handOil;
    }

    public void setHandOil(String handOil) {
        this.handOil = handOil;
    }

    public String getHandWater() {
        return handWater;
    }

    public void setHandWater(String handWater) {
        this.handWater = handWater;
    }

    @Override
    public String toString() {
        // The dump follows a different order from the fields: eye elasticity first, then the three
        // water values, then the three oil values, and face and hand elasticity last.
        return "SkinDetectionWaterOilModel{" +
                "eyeElasticity='" + eyeElasticity + '\'' +
                ", eyeWater='" + eyeWater + '\'' +
                ", faceWater='" + faceWater + '\'' +
                ", handWater='" + handWater + '\'' +
                ", eyeOil='" + eyeOil + '\'' +
                ", faceOil='" + faceOil + '\'' +
                ", handOil='" + handOil + '\'' +
                ", faceElasticity='" + faceElasticity + '\'' +
                ", handElasticity='" + handElasticity + '\'' +
                '}';
    }
}
