/*
 * Collects a skin result through setters only; the class has no getters.
 */
package com.calsalio.cbeauty.model.skin;

import java.io.Serializable;

/** A skin result to show and share (sent as JSON in the share link). */
public class SkinShare implements Serializable {
    /**
     * A score stays null if its setter is never called. skinAreaRank is an int, so it defaults to
     * 0 instead.
     */
    private Integer testScore;
    private Integer waterOilScore;
    private Integer fineLinesScore;
    private Integer poreScore;
    private Integer sensitiveScore;
    private Integer splashScore;
    private String skinType;
    private int skinAreaRank;

    public void setTestScore(Integer testScore) { this.testScore = testScore; }
    public void setWaterOilScore(Integer waterOilScore) { this.waterOilScore = waterOilScore; }
    public void setFineLinesScore(Integer fineLinesScore) { this.fineLinesScore = fineLinesScore; }
    public void setPoreScore(Integer poreScore) { this.poreScore = poreScore; }
    public void setSensitiveScore(Integer sensitiveScore) { this.sensitiveScore = sensitiveScore; }
    public void setSplashScore(Integer splashScore) { this.splashScore = splashScore; }
    public void setSkinType(String skinType) { this.skinType = skinType; }
    public void setSkinAreaRank(int skinAreaRank) { this.skinAreaRank = skinAreaRank; }

    @Override
    public String toString() {
        // Prints only the test score, skin type and area rank, so the five area scores never
        // appear in this text.
        return "SkinShare{testScore=" + testScore + ", skinType=" + skinType + ", skinAreaRank=" + skinAreaRank + "}";
    }
}
