/*
 * Pairs a configuration model and a run-data model for one device. testSkin writes a date, week,
 * part and update flag into the held configuration object, using testTimeConvert to split the date
 * text into integers. calculateWaterOilElasticity joins a high and a low string into one decimal
 * value. testSkin mutates and returns the same instance that getmConfigData exposes, so
 * setmConfigData must run first.
 */
package com.calsalio.cbeauty.model.dev;

import com.calsalio.cbeauty.common.util.StringUtil;

import java.util.HashMap;

/**
 * Description:皮肤仪设备模型
 */
public class SkinDev {
    private SkinConfigDataModel mConfigData;
    private SkinRunDataModel mRunData;

    public SkinConfigDataModel getmConfigData() {
        return mConfigData;
    }

    public void setmConfigData(SkinConfigDataModel mConfigData) {
        this.mConfigData = mConfigData;
    }

    public SkinRunDataModel getmRunData() {
        return mRunData;
    }

    public void setmRunData(SkinRunDataModel mRunData) {
        this.mRunData = mRunData;
    }

    /**
     *功能描述： 设置参数
     *@param part 探测部位
     *@param dateTime 日期  yyyy-MM-dd HH:mm:ss
     *@param week 星期
     */
    public SkinConfigDataModel testSkin(String part, String dateTime, String week) {
        // If there is no configuration or any argument is empty, nothing is changed and the
        // current object, possibly null, is returned.
        if (mConfigData == null || StringUtil.isEmpty(part) || StringUtil.isEmpty(dateTime) || StringUtil.isEmpty(week)) {
            return mConfigData;
        }
        // A date of ten characters or fewer leaves year through second as they were, but week,
        // part and updateFlag are still written.
        if (dateTime.length() > 10) {
            HashMap<String, Integer> timeMap = testTimeConvert(dateTime);
            // For "2023-05-06 14:30:09" this stores year "23", month "5", day "6", hour "14",
            // minute "30" and second "9".
            if (timeMap.get("year") > 2000) {
                mConfigData.setYear(String.valueOf(timeMap.get("year") - 2000));    //yyyy
            } else {
                //年份不大于2000时置为0
                mConfigData.setYear(String.valueOf(0));    //yyyy
            }

            mConfigData.setMonth(String.valueOf(timeMap.get("month")));   //MM
            mConfigData.setDay(String.valueOf(timeMap.get("day")));      //dd
            mConfigData.setHour(String.valueOf(timeMap.get("hour")));    //HH:
            mConfigData.setMinute(String.valueOf(timeMap.get("minute")));  //mm
            mConfigData.setSecond(String.valueOf(timeMap.get("second")));  //ss
        }
        mConfigData.setWeek(week);

        //	部位	1bytes
        mConfigData.setPart(part);
        mConfigData.setUpdateFlag(String.valueOf(1));

        return mConfigData;

    }

    /**
     *功能描述： 时间转化为控制器格式 string为截取
     *@param dateTime 日期  yyyy-MM-dd HH:mm:ss
     */
    public static HashMap<String,Integer> testTimeConvert(String dateTime) {
        HashMap<String, Integer> timeMap = new HashMap<String, Integer>();
        // Returns an empty map for empty text or for text of ten characters or fewer. Longer text
        // that lacks a space, two dashes and two colons throws, and non-numeric parts throw
        // NumberFormatException.
        if (StringUtil.isEmpty(dateTime) || dateTime.length()<=10) {
            return timeMap;
        }
        String monday = dateTime.split(" ")[0]; //日期
        String weekday = dateTime.split(" ")[1];    //时间
        String year = monday.split("-")[0];
        String month = monday.split("-")[1];
        String day = monday.split("-")[2];
        String hour = weekday.split(":")[0];    //时
        String minute = weekday.split(":")[1];   //分
        String second = weekday.split(":")[2];  //秒

        timeMap.put("year",Integer.valueOf(year));    //yyyy
        timeMap.put("month",Integer.valueOf(month));   //MM
        timeMap.put("day",Integer.valueOf(day));      //dd
        timeMap.put("hour",Integer.valueOf(hour));    //HH:
        timeMap.put("minute",Integer.valueOf(minute));  //mm
        timeMap.put("second",Integer.valueOf(second));
        return timeMap;

    }

    /**
     *功能描述： 计算水油弹性：(高位 × 256 + 低位) ÷ 10
     */
    public static String calculateWaterOilElasticity( String lowBits,  String highBits) {
        if (StringUtil.isEmpty(lowBits) || StringUtil.isEmpty(highBits)) {
            return String.valueOf(0);
        }
        // The result is high shifted left by 8, plus low, divided by 10. For example, low "44" and
        // high "1" give (256+44)/10 = 30.0, returned as "30.0", while the empty case returns "0",
        // not "0.0".
        float result = ((Integer.valueOf(highBits)<< 8) + Integer.valueOf(lowBits)) / 10.0f;
        return String.valueOf(result);
    }
}
