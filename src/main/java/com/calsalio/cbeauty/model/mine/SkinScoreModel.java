/*
 * Holds one score entry as read-only values: a measure time string, an integer score and the id of
 * the test history it belongs to.
 */
package com.calsalio.cbeauty.model.mine;

/** One skin test score of the user's record. */
public class SkinScoreModel {
    private String measureTime;
    private int score;
    private int testHistoryId;

    public String getMeasureTime() { return measureTime; }
    public int getScore() { return score; }
    public int getTestHistoryId() { return testHistoryId; }
}
