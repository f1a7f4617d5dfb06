/*
 * Read-only holder of the last test's scores, measure time, problem count, skinDataCode, tag list
 * and questionFlag, with a toString that lists every field.
 */
package com.calsalio.cbeauty.model.skin;

import java.util.ArrayList;

/** The last skin test: scores, time, problems and the user's tags. */
public class SkinTestResult {
    private Integer testScore;
    private Integer waterOilScore;
    private Integer fineLinesScore;
    private Integer poreScore;
    private Integer splashScore;
    private Integer sensitiveScore;
    private String measureTime;
    private Integer problemNumber;
    private String skinDataCode;
    private ArrayList<TagItem> tagList;
    private boolean questionFlag;

    public SkinTestResult() {
    }

    /**
     * The int is autoboxed into the Integer field. All other fields stay null, and questionFlag
     * stays false.
     */
    public SkinTestResult(int testScore) { this.testScore = testScore; }

    public Integer getTestScore() { return testScore; }

    public Integer getWaterOilScore() { return waterOilScore; }

    public Integer getFineLinesScore() { return fineLinesScore; }

    public Integer getPoreScore() { return poreScore; }

    public Integer getSplashScore() { return splashScore; }

    public Integer getSensitiveScore() { return sensitiveScore; }

    public String getMeasureTime() { return measureTime; }

    public Integer getProblemNumber() { return problemNumber; }

    public String getSkinDataCode() { return skinDataCode; }

    public ArrayList<TagItem> getTagList() { return tagList; }

    public boolean isQuestionFlag() { return questionFlag; }

    @Override
    public String toString() {
        // Fields appear in declaration order, and unset ones print as null. The tag list prints
        // through ArrayList.toString and TagItem.toString, so one tag with id 3 and name A gives
        // [3:A].
        return "result{" + testScore + "," + waterOilScore + "," + fineLinesScore + "," + poreScore + "," + splashScore + ","
                + sensitiveScore + "," + measureTime + "," + problemNumber + "," + skinDataCode + "," + tagList + "," + questionFlag + "}";
    }
}
