/*
 * Holds the combined outcome of a skin test: per-item scores, result tags, basic data, earlier
 * skin-type data, a text description, an overall score, an area rank and a question flag. Lists
 * stay null, and numbers stay zero or false, until their setters run, so a caller cannot tell an
 * unset score from a real zero.
 */
package com.calsalio.cbeauty.model.skin;

import java.util.List;

public class SkinAllResult {
    private List<SkinScoreDataItem> scoreDataList;
    private List<TagItem> tagList; // 测试结果标签列表
    private List<SkinBasicData> basicData;
    private List<LastSkinTypeData> lastSkinTypeData;
    private String skinTypeDescribe;
    private int testScore;
    /**
     * An int here, whereas SkinAnalysisDataListModel keeps its skinAreaRank as a float.
     */
    private int skinAreaRank;
    private boolean questionFlag;

    public int getTestScore() {
        return testScore;
    }

    /**
     * Despite the parameter name avgTestScore, the value is stored unchanged as testScore and
     * getTestScore returns it as is.
     */
    public void setTestScore(int avgTestScore) {
        this.testScore = avgTestScore;
    }

    public int getSkinAreaRank() {
        return skinAreaRank;
    }

    public void setSkinAreaRank(int skinAreaRank) {
        this.skinAreaRank = skinAreaRank;
    }

    public List<SkinScoreDataItem> getScoreDataList() {
        return scoreDataList;
    }

    public void setScoreDataList(List<SkinScoreDataItem> scoreDataList) {
        this.scoreDataList = scoreDataList;
    }

    public  List<TagItem> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagItem> tagList) {
        this.tagList = tagList;
    }

    public List<SkinBasicData> getBasicData() {
        return basicData;
    }

    public void setBasicData(List<SkinBasicData> basicData) {
        this.basicData = basicData;
    }

    public List<LastSkinTypeData> getLastSkinTypeData() {
        return lastSkinTypeData;
    }

    public void setLastSkinTypeData(List<LastSkinTypeData> lastSkinTypeData) {
        this.lastSkinTypeData = lastSkinTypeData;
    }

    public String getSkinTypeDescribe() {
        return skinTypeDescribe;
    }

    public void setSkinTypeDescribe(String skinTypeDescribe) {
        this.skinTypeDescribe = skinTypeDescribe;
    }

    public boolean isQuestionFlag() {
        return questionFlag;
    }

    public void setQuestionFlag(boolean questionFlag) {
        this.questionFlag = questionFlag;
    }
}
