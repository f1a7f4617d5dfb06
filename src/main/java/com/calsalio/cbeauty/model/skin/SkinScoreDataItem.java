/*
 * Holds the five area scores of one face part, or marks a header row through its item type.
 */
package com.calsalio.cbeauty.model.skin;

/** Scores of one face part (item type 1) or a header row (0). */
public class SkinScoreDataItem {
    private int itemtype = 1;
    private String partName;
    /**
     * Scores are Integer, so a missing one stays null. Unboxing a null into an int throws
     * NullPointerException, so callers must check first.
     */
    private Integer waterOilScore;
    private Integer fineLinesScore;
    private Integer poreScore;
    private Integer splashScore;
    private Integer sensitiveScore;

    public SkinScoreDataItem(int itemtype) {
        this.itemtype = itemtype;
    }

    /**
     * Leaves itemtype at its initial 1 and all scores null.
     */
    public SkinScoreDataItem(String partName) {
        this.partName = partName;
    }

    public int getItemtype() { return itemtype; }
    public void setItemtype(int itemtype) { this.itemtype = itemtype; }
    public String getPartName() { return partName; }
    public Integer getWaterOilScore() { return waterOilScore; }
    public Integer getFineLinesScore() { return fineLinesScore; }
    public Integer getPoreScore() { return poreScore; }
    public Integer getSplashScore() { return splashScore; }
    public Integer getSensitiveScore() { return sensitiveScore; }
}
