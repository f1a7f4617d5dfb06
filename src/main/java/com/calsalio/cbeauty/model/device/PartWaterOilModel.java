/*
 * Keeps one area's readings as strings and derives skin codes from them through
 * SkinCalculateUtils, obtained via the MyApplication instance. The water, oil and elasticity
 * getters normalize the stored text with StringUtil.toNumberString and write the result back to
 * the field. The skin type, subtype and age getters and setters all recompute from those getters
 * and cache the result in their own field. Water, and oil for type and subtype, must therefore
 * hold parseable text before any of these six methods runs.
 */
package com.calsalio.cbeauty.model.device;

import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.util.SkinCalculateUtils;

import java.io.Serializable;

public class PartWaterOilModel implements Serializable {

    private String elasticity;
    private String part;
    private String skinType;
    private String skinSubType;
    private String skinAgeType;
    private String water;
    private String oil;
    private String skinMeterId;
    private String measureTime;

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        // The text is normalized, parsed as a float and truncated to an int, so a parsed 3.7 gives
        // index 3, and the mapped skin code is then stored as a string. getPart returns that code,
        // not the index passed in.
        this.part = String.valueOf(SkinCalculateUtils.getSkinCodeFromIndex((int) Float.
                parseFloat(StringUtil.toNumberString(part))));
    }

    // The argument is ignored; the value is derived from the water reading.
    public void setSkinAgeType(String skinAgeType) {
        // Only the water reading feeds this value: it is parsed, turned into an age range, and the
        // range is then turned into a code.
        this.skinAgeType = SkinCalculateUtils.getInstance(MyApplication.getInstance()).
                getSkinAgeCode(SkinCalculateUtils.getInstance(MyApplication.getInstance()).
                        getAgeRange(Float.parseFloat(getWater())));
    }

    // The argument is ignored; the value is derived from the water and oil readings.
    public void setSkinSubType(String skinSubType) {
        String skinStatus = SkinCalculateUtils.getInstance(MyApplication.getInstance()).
                getSkinStatus(Float.parseFloat(getWater()), Float.parseFloat(getOil()));
        skinSubType = SkinCalculateUtils.getInstance(MyApplication.getInstance()).getSkinStatusCode(skinStatus);
        this.skinSubType = skinSubType;
    }

    // The argument is ignored; the value is derived from the water and oil readings.
    public void setSkinType(String skinType) {
        // The type is computed from the current water and oil, so a later setWater or setOil
        // leaves this cached field stale until getSkinType runs again.
        String skinNature = SkinCalculateUtils.getInstance(MyApplication.getInstance()).getSkinNature(Float.parseFloat(getWater()), Float.parseFloat(getOil()));
        skinType = SkinCalculateUtils.getInstance(MyApplication.getInstance()).getNatureCode(skinNature);
        this.skinType = skinType;
    }

    public String getSkinType() {
        // The field is overwritten on every call, so toString shows the last computed value, or
        // null if neither this getter nor setSkinType has run.
        String skinNature = SkinCalculateUtils.getInstance(MyApplication.getInstance()).getSkinNature(Float.parseFloat(getWater()), Float.parseFloat(getOil()));
        this.skinType = SkinCalculateUtils.getInstance(MyApplication.getInstance()).getNatureCode(skinNature);
        return skinType;
    }

    public String getSkinSubType() {
        // Like getSkinType, this recomputes from both readings on every call and replaces whatever
        // setSkinSubType cached earlier.
        String skinStatus = SkinCalculateUtils.getInstance(MyApplication.getInstance()).getSkinStatus(Float.parseFloat(getWater()), Float.parseFloat(getOil()));
        this.skinSubType = SkinCalculateUtils.getInstance(MyApplication.getInstance()).getSkinStatusCode(skinStatus);
        return skinSubType;
    }

    public String getSkinAgeType() {
        this.skinAgeType = SkinCalculateUtils.getInstance(MyApplication.getInstance()).
                getSkinAgeCode(SkinCalculateUtils.getInstance(MyApplication.getInstance()).
                        getAgeRange(Float.parseFloat(getWater())));
        return skinAgeType;
    }

    public String getWater() {
        // The normalized text replaces the stored value, so after the first call the raw input
        // passed to setWater is gone.
        this.water = StringUtil.toNumberString(this.water);
        return water;
    }

    public void setWater(String water) {
        this.water = water;
    }

    public String getOil() {
        this.oil = StringUtil.toNumberString(this.oil);
        return oil;
    }

    public void setOil(String oil) {
        this.oil = oil;
    }

    public String getElasticity() {
        this.elasticity = StringUtil.toNumberString(this.elasticity);
        return elasticity;
    }

    public void setElasticity(String elasticity) {
        this.elasticity = elasticity;
    }

    public String getSkinMeterId() {
        return skinMeterId;
    }

    public void setSkinMeterId(String skinMeterId) {
        this.skinMeterId = skinMeterId;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    @Override
    public String toString() {
        // toString prints the raw fields without calling the getters, so derived codes and
        // normalized readings appear only after something has called those getters.
        return "PartWaterOilModel{" +
                "elasticity='" + elasticity + '\'' +
                ", part='" + part + '\'' +
                ", skinType='" + skinType + '\'' +
                ", skinSubType='" + skinSubType + '\'' +
                ", skinAgeType='" + skinAgeType + '\'' +
                ", water='" + water + '\'' +
                ", oil='" + oil + '\'' +
                ", skinMeterId='" + skinMeterId + '\'' +
                ", measureTime='" + measureTime + '\'' +
                '}';
    }
}
