/*
 * Builds the upload record for one water-and-oil check. Raw water, oil, elasticity, part, time and
 * meter id are set by the caller. The getters derive the rest: skin type, skin sub-type and skin
 * age come from the water and oil values through the shared SkinCalculateUtils instance, and
 * location comes from the application's city code. Each of these getters overwrites its field as
 * it runs, so the stored copy is only current after the getter has been called. Water and oil must
 * parse as floats before any derived getter is used.
 */
package com.calsalio.cbeauty.model.device;

import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.util.SkinCalculateUtils;

import java.io.Serializable;

/**
 * Module: 通知UI显示检测结果的，的数据模型
 */
public class WaterOilCheckResultForUpload implements Serializable {
    /**
     * Holds the code returned by SkinCalculateUtils.getSkinCodeFromIndex, not the raw text passed
     * to setPart.
     */
    private String part;//检测部位，0：未知，1：前额，2：右侧脸，3：左侧脸，4：下巴，5：唇周，6：颈部
    private String skinType;//肤质
    private String skinSubType;//肤质子类型
    private String water;//水份
    private String oil;//油分
    private String elasticity;//弹性
    private String measureTime;//检测时间
    private String location;//检测点
    private String skinMeterId;//皮肤仪器id
    /**
     * Filled only as a side effect of getSkinAgeType; there is no setter.
     */
    private String skinAgeType;//肌龄大类


    /**
     * Normalizes water, parses it as a float and truncates it to an int before getAgeRange. Then
     * it maps that range to a code and caches the code. For water "45.7" the range is looked up
     * for 45. Null or non-numeric water makes Float.parseFloat throw.
     */
    public String getSkinAgeType() {
        SkinCalculateUtils skinCalculateUtils = SkinCalculateUtils.getInstance(MyApplication.getInstance());
        SkinCalculateUtils skinCalculateUtils2 = SkinCalculateUtils.getInstance(MyApplication.getInstance());
        skinAgeType = skinCalculateUtils.getSkinAgeCode(skinCalculateUtils2.getAgeRange((int) Float.parseFloat(getWater())));
        return skinAgeType;
    }

    /**
     * Unlike getSkinAgeType, this passes the float without truncating, so water "45.7" is looked
     * up as 45.7. The two results can differ near a range boundary.
     */
    public String getSkinAgeValue() {
        SkinCalculateUtils skinCalculateUtils2 = SkinCalculateUtils.getInstance(MyApplication.getInstance());
        return skinCalculateUtils2.getAgeRange(Float.parseFloat(getWater()));
    }

    /**
     * Normalizes the text, parses it as a float, truncates it to an int and stores the mapped
     * code. For example, "2.0" becomes 2 and then getSkinCodeFromIndex(2). Text that does not
     * parse throws NumberFormatException and leaves part unchanged.
     */
    public void setPart(String part) {
        /*
        * 1：前额-----0
        * 4：下巴---- 1
        * 2：右侧脸---2
        * 3：左侧脸 --3
        * 5：唇周 --4
        * 6：颈部---5
        * */

        this.part = String.valueOf(SkinCalculateUtils.getSkinCodeFromIndex((int)Float.parseFloat(StringUtil.normalizeNumber(part))));
    }

    public String getPart() {
        return part;
    }

    /**
     * First finds the skin nature text from the water and oil floats, then converts that text to a
     * code and caches it in skinType. Both water and oil must parse, or Float.parseFloat throws.
     */
    public String getSkinType() {
        SkinCalculateUtils skinCalculateUtils = SkinCalculateUtils.getInstance(MyApplication.getInstance());
        String sn = skinCalculateUtils.getSkinNature(Float.parseFloat(getWater()), Float.parseFloat(getOil()));
        skinCalculateUtils = SkinCalculateUtils.getInstance(MyApplication.getInstance());

        skinType = skinCalculateUtils.getNatureCode(sn);

        return skinType;
    }

    /**
     * Works like getSkinType but uses the skin status path: status text from water and oil, then a
     * status code cached in skinSubType.
     */
    public String getSkinSubType() {
        SkinCalculateUtils skinCalculateUtils = SkinCalculateUtils.getInstance(MyApplication.getInstance());
        String ss = skinCalculateUtils.getSkinStatus(Float.parseFloat(getWater()), Float.parseFloat(getOil()));
        skinCalculateUtils = SkinCalculateUtils.getInstance(MyApplication.getInstance());
        skinSubType = skinCalculateUtils.getSkinStatusCode(ss);
        return skinSubType;
    }

    /**
     * Replaces the stored water string with its normalized form on each call. Every derived getter
     * calls this, so it also rewrites water as a side effect.
     */
    public String getWater() {
        water = StringUtil.normalizeNumber(water);
        return water;
    }

    public void setWater(String water) {
        this.water = water;
    }

    public String getOil() {
        oil = StringUtil.normalizeNumber(oil);
        return oil;
    }

    public void setOil(String oil) {
        this.oil = oil;
    }

    /**
     * Normalizes and stores elasticity in the same way as water and oil. Nothing in this class
     * derives other values from it.
     */
    public String getElasticity() {
        elasticity = StringUtil.normalizeNumber(elasticity);
        return elasticity;
    }

    public void setElasticity(String elasticity) {
        this.elasticity = elasticity;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    /**
     * Ignores any stored value and reads the city code from the application on every call. There
     * is no setter, so the city code is the only source.
     */
    public String getLocation() {
        location = MyApplication.getInstance().getCityCode();
        return location;
    }

    public String getSkinMeterId() {
        return skinMeterId;
    }

    public void setSkinMeterId(String skinMeterId) {
        this.skinMeterId = skinMeterId;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so skinType, skinSubType and location print null until their
        // getters have run. Elasticity and skinAgeType are not printed.
        return "WaterOilCheckResultForUpload{" +
                "part='" + part + '\'' +
                ", skinType='" + skinType + '\'' +
                ", skinSubType='" + skinSubType + '\'' +
                ", water='" + water + '\'' +
                ", oil='" + oil + '\'' +
                ", measureTime='" + measureTime + '\'' +
                ", location='" + location + '\'' +
                ", skinMeterId='" + skinMeterId + '\'' +
                '}';
    }
}
