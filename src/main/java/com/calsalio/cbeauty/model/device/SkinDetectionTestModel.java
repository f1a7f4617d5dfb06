/*
 * Carries three skin-type strings as a plain serializable value object with accessors and a
 * toString.
 */
package com.calsalio.cbeauty.model.device;

import java.io.Serializable;

/**
 * All three fields stay null until set, and no value is checked, so callers must handle null or
 * empty strings; the default serial form is used.
 */
public class SkinDetectionTestModel implements Serializable{
    private String skinType5;
    private String skinTypeT;
    private String skinTypeU;

    public String getSkinType5() {
        return skinType5;
    }

    public void setSkinType5(String skinType5) {
        this.skinType5 = skinType5;
    }

    public String getSkinTypeT() {
        return skinTypeT;
    }

    public void setSkinTypeT(String skinTypeT) {
        this.skinTypeT = skinTypeT;
    }

    public String getSkinTypeU() {
        return skinTypeU;
    }

    public void setSkinTypeU(String skinTypeU) {
        this.skinTypeU = skinTypeU;
    }

    @Override
    public String toString() {
        return "SkinDetectionTestModel{" +
                "skinType5='" + skinType5 + '\'' +
                ", skinTypeT='" + skinTypeT + '\'' +
                ", skinTypeU='" + skinTypeU + '\'' +
                '}';
    }
}
