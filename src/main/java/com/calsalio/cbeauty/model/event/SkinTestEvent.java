/*
 * Pair of flags about a skin test result, set only through the constructors and read through
 * getters; same-package code can still write the package-private fields.
 */
package com.calsalio.cbeauty.model.event;

/**
 * des 是否有肌肤管家测试成功的结果
 */
public class SkinTestEvent {
    boolean isSkinTest;
    boolean questionFlag;

    public SkinTestEvent(boolean isSkinTest, boolean questionFlag) {
        this.isSkinTest = isSkinTest;
        this.questionFlag = questionFlag;
    }

    /**
     * questionFlag keeps the boolean default, false.
     */
    public SkinTestEvent(boolean isSkinTest) {
        this.isSkinTest = isSkinTest;
    }

    public boolean isQuestionFlag() {
        return questionFlag;
    }

    public boolean isSkinTest() {
        return isSkinTest;
    }
}
