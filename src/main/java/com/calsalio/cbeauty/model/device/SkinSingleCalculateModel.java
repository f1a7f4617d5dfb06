/*
 * Holds the values for one water-and-oil check: start and end readings for water and oil as ints,
 * plus skin nature, skin status and skin question as text. It has plain getters and setters with
 * no validation. It is Serializable without a declared serialVersionUID, so the JVM derives one
 * from the class shape, and adding or removing fields changes it.
 */
package com.calsalio.cbeauty.model.device;

import java.io.Serializable;

/**
 * Module: 单项水油检测的，设备过来告诉的，APP计算的数据实体对象
 */
public class SkinSingleCalculateModel implements Serializable {

    private int oilEnd;//油分结束值
    private String skinNature;//肤质
    private String skinStatus;//皮肤状态
    /**
     * Water readings come as a start/end pair, like the oil readings. Nothing here orders the two,
     * so waterStart can be larger than waterEnd if the caller sets it that way.
     */
    private int waterStart;
    private int waterEnd;
    private int oilStart;
    /**
     * Free text with no default; it stays null until setSkinQuestion is called.
     */
    private String skinQuestion;

    public int getOilEnd() {
        return oilEnd;
    }

    public void setOilEnd(int oilEnd) {
        this.oilEnd = oilEnd;
    }

    public int getOilStart() {
        return oilStart;
    }

    public void setOilStart(int oilStart) {
        this.oilStart = oilStart;
    }

    public String getSkinNature() {
        return skinNature;
    }

    public void setSkinNature(String skinNature) {
        this.skinNature = skinNature;
    }

    public String getSkinQuestion() {
        return skinQuestion;
    }

    public void setSkinQuestion(String skinQuestion) {
        this.skinQuestion = skinQuestion;
    }

    public String getSkinStatus() {
        return skinStatus;
    }

    public void setSkinStatus(String skinStatus) {
        this.skinStatus = skinStatus;
    }

    public int getWaterEnd() {
        return waterEnd;
    }

    public void setWaterEnd(int waterEnd) {
        this.waterEnd = waterEnd;
    }

    public int getWaterStart() {
        return waterStart;
    }

    public void setWaterStart(int waterStart) {
        this.waterStart = waterStart;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, so oilEnd appears first and oilStart later, not side
        // by side.
        return "SkinSingleCalculateModel{" +
                "oilEnd=" + oilEnd +
                ", skinNature='" + skinNature + '\'' +
                ", skinStatus='" + skinStatus + '\'' +
                ", waterStart=" + waterStart +
                ", waterEnd=" + waterEnd +
                ", oilStart=" + oilStart +
                ", skinQuestion='" + skinQuestion + '\'' +
                '}';
    }
}
