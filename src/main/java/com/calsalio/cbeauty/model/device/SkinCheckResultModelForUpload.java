/*
 * Wraps one measurement for upload: per-part water and oil readings, average water, oil and
 * elasticity strings, and a measure time. Several getters do more than read. The average getters
 * format their value and write it back, and getLocation reads the city code from the application.
 * getSkinType5 and getSkinAgeType derive codes through SkinCalculateUtils and store them. Those
 * derived fields have no setters, are filled only once their getters run, and print as null in
 * toString before that.
 */
package com.calsalio.cbeauty.model.device;

import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.util.SkinCalculateUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 皮肤水油检测结果model,上传服务器使用
 */
public class SkinCheckResultModelForUpload implements Serializable {
    //平均弹性
    private String avgElasticity;
    //皮肤类型
    private String skinType5;
    //皮肤年龄类型
    private String skinAgeType;
    //城市名称编码
    private String location;


    //皮肤平均含水量
    private String avgWater;
    //皮肤平均含油量
    private String avgOil;
    //测量时间
    private String measureTime;

    //各部位的含油量和含水量
    private List<PartWaterOilModel> measureRec;

    /**
     * Each local holds the skin-nature text for one part code; a part missing from measureRec
     * leaves its local null, and that null is passed on to analyzeSkinNature.
     */
    public String getSkinType5() {
        String waterStr11 = null;
        String oilStr13 = null;
        String waterStr14 = null;
        String waterStr12 = null;
        String waterStr15 = null;
        // A null list skips the loop entirely, so all five locals reach analyzeSkinNature as null.
        if (measureRec != null) {
            for (int i = 0; i < measureRec.size(); i++) {
                // Part codes other than "11" to "15" match no case and are ignored. If a code
                // appears twice, the later entry overwrites the earlier one. A null part code
                // makes the string switch throw NullPointerException.
                switch (measureRec.get(i).getPart()) {
                    case "11":
                        // Water and oil are parsed with Float.parseFloat, so a null reading throws
                        // NullPointerException and non-numeric text throws NumberFormatException,
                        // aborting the whole getter. A "-1" result is replaced by the skin_nature2
                        // resource string, and the same steps repeat for each part code below.
                        waterStr11 = SkinCalculateUtils.getInstance(MyApplication.getInstance()).getSkinNature(Float.parseFloat(measureRec.get(i).getWater()), Float.parseFloat(measureRec.get(i).getOil()));
                        if (waterStr11.equals("-1")) {
                            waterStr11 = MyApplication.getInstance().getString(R.string.skin_nature2);
                        }
                        break;
                    case "12":
                        waterStr12 = SkinCalculateUtils.getInstance(MyApplication.getInstance()).getSkinNature(Float.parseFloat(measureRec.get(i).getWater()), Float.parseFloat(measureRec.get(i).getOil()));
                        if (waterStr12.equals("-1")) {
                            waterStr12 = MyApplication.getInstance().getString(R.string.skin_nature2);
                        }
                        break;
                    // Stored in oilStr13, but derived from both water and oil exactly like the
                    // other parts.
                    case "13":
                        oilStr13 = SkinCalculateUtils.getInstance(MyApplication.getInstance()).getSkinNature(Float.parseFloat(measureRec.get(i).getWater()), Float.parseFloat(measureRec.get(i).getOil()));
                        if (oilStr13.equals("-1")) {
                            oilStr13 = MyApplication.getInstance().getString(R.string.skin_nature2);
                        }
                        break;
                    case "14":
                        waterStr14 = SkinCalculateUtils.getInstance(MyApplication.getInstance()).getSkinNature(Float.parseFloat(measureRec.get(i).getWater()), Float.parseFloat(measureRec.get(i).getOil()));
                        if (waterStr14.equals("-1")) {
                            waterStr14 = MyApplication.getInstance().getString(R.string.skin_nature2);
                        }
                        break;
                    case "15":
                        waterStr15 = SkinCalculateUtils.getInstance(MyApplication.getInstance()).getSkinNature(Float.parseFloat(measureRec.get(i).getWater()), Float.parseFloat(measureRec.get(i).getOil()));
                        if (waterStr15.equals("-1")) {
                            waterStr15 = MyApplication.getInstance().getString(R.string.skin_nature2);
                        }
                        break;

                }
            }
        }

        //算出人脸皮肤类型
        String skinType = SkinCalculateUtils.getInstance(MyApplication.getInstance()).analyzeSkinNature(waterStr11, waterStr12, waterStr14, oilStr13, waterStr15);
        // The five locals above are passed in the order 11, 12, 14, 13, 15, not in part-number
        // order, so keep that order when changing either side. A "-1" result falls back to the
        // test_analysis_analysis_nature5 resource text before it is turned into a code.
        if (skinType.equals("-1")) {
            skinType = MyApplication.getInstance().getString(R.string.test_analysis_analysis_nature5);
        }

        // The code is written into skinType5 as a side effect, so toString shows it only after
        // this getter has run.
        skinType5 = SkinCalculateUtils.getInstance(MyApplication.getInstance()).getSkinNatureCode(skinType);
        return skinType5;
    }

    public String getSkinAgeType() {
        // Calls getAvgWater rather than reading the field, so avgWater is formatted and written
        // back first. The age range from that value is then mapped to a code and cached in
        // skinAgeType.
        skinAgeType = SkinCalculateUtils.getSkinAgeCode(SkinCalculateUtils.getAgeRange(Float.parseFloat(getAvgWater())));
        return skinAgeType;
    }
    public String getSkinAgeValue(){
       // Formats avgWater locally without storing it, and returns the age range itself rather than
       // its code.
       return  SkinCalculateUtils.getAgeRange(Float.parseFloat(StringUtil.formatNumber(avgWater)));
    }

    public String getLocation() {
        //城市名称编码
        location = MyApplication.getInstance().getCityCode();
        return location;
    }

    public String getAvgWater() {
        // Overwrites the field with the formatted text, so each call reformats the stored value
        // and toString afterwards shows the formatted form.
        avgWater =  StringUtil.formatNumber(avgWater);
        return avgWater;
    }

    public void setAvgWater(String avgWater) {
        this.avgWater = avgWater;
    }

    public String getAvgOil() {
        // Same write-back as getAvgWater, applied to avgOil.
        avgOil =  StringUtil.formatNumber(avgOil);
        return avgOil;
    }

    public void setAvgOil(String avgOil) {
        this.avgOil = avgOil;
    }

    public String getAvgElasticity() {
        // Same write-back as getAvgWater, applied to avgElasticity.
        avgElasticity =  StringUtil.formatNumber(avgElasticity);
        return avgElasticity;
    }

    public void setAvgElasticity(String avgElasticity) {
        this.avgElasticity = avgElasticity;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public List<PartWaterOilModel> getMeasureRec() {
        return measureRec;
    }

    /**
     * Stores the list reference as given; getSkinType5 rereads it on every call, so later edits to
     * the list change its result.
     */
    public void setMeasureRec(List<PartWaterOilModel> measureRec) {
        this.measureRec = measureRec;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so the derived ones stay null and the averages stay unformatted
        // until their getters have run.
        return "SkinCheckResultModelForUpload{" +
                "avgElasticity='" + avgElasticity + '\'' +
                ", skinType5='" + skinType5 + '\'' +
                ", skinAgeType='" + skinAgeType + '\'' +
                ", location='" + location + '\'' +
                ", avgWater='" + avgWater + '\'' +
                ", avgOil='" + avgOil + '\'' +
                ", measureTime='" + measureTime + '\'' +
                ", measureRec=" + measureRec +
                '}';
    }
}
