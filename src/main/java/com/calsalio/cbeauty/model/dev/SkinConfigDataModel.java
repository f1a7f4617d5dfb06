/*
 * Holds a configuration and measurement record for a device: charge and battery state, a timestamp
 * split into fields, the body part to test, request and update flags, and low and high values for
 * the water, oil and elasticity readings. All fields are Strings stored as given and are null
 * until set, and no setter parses or checks its input. SkinDev.testSkin fills the date and time
 * fields, week, part and updateFlag on a shared instance of this class. toString lists all
 * twenty-six fields, in an order that differs from the declaration order.
 */
package com.calsalio.cbeauty.model.dev;

/**
 * Description:皮肤仪配置模型Model
 */
public class SkinConfigDataModel {
    //充电状态1 bytes
    private String chargeStatus;
    /**
     * The first fifteen fields are declared in alphabetical order, while toString uses another
     * order. Declaration position is therefore not a guide to where a field appears in the printed
     * output.
     */
    private String day;
    //电量1 bytes
    private String electricity;
    /**
     * SkinDev.testSkin writes hour, minute and second from Integer values, so they hold unpadded
     * numbers such as "9", not "09".
     */
    private String hour;
    private String minute;
    private String month;
    //部位1 bytes
    private String part;
    //请求编码1 bytes
    private String requestType;
    //秒1 bytes
    private String second;
    //来源标识 1 bytes
    private String sourceFlag;
    //时间类型1 bytes
    private String timeType;
    //更新标识 1 bytes
    private String updateFlag;
    //星期1-7 1 bytes
    private String week;
    //工作状态1 bytes
    private String workStatus;
    /**
     * testSkin stores the year as its offset from 2000, so 2023 becomes "23". Any year of 2000 or
     * earlier becomes "0".
     */
    private String year;
    //充电次数2 bytes
    private String chargeNum;
    //累计充电时长2bytes
    private String chargeTime;
    //脸高弹
    private String highElasticity;
    //脸高油
    private String highOil;
    //脸高水
    private String highWater;
    //脸低弹
    private String lowElasticity;
    //脸低油
    private String lowOil;
    //脸低水
    private String lowWater;
    //测试类型
    private String testStyle;
    /**
     * respAppStatusA and respAppStatusB have no width note and are set separately. Nothing here
     * combines them.
     */
    private String respAppStatusA;
    private String respAppStatusB;

    public String getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(String chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getElectricity() {
        return electricity;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Returns the part text last written, for example by testSkin, which copies its part argument
     * unchanged.
     */
    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(String sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    /**
     * testSkin sets this to "1" on each call that passes its input checks. Nothing in this class
     * resets it, so a caller that wants it cleared must set it itself.
     */
    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getChargeNum() {
        return chargeNum;
    }

    public void setChargeNum(String chargeNum) {
        this.chargeNum = chargeNum;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    /**
     * chargeTime and chargeNum each hold one string, while water, oil and elasticity each have
     * separate low and high fields.
     */
    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    /**
     * Each reading is split into a high and a low string, and this class never combines them.
     */
    public String getHighElasticity() {
        return highElasticity;
    }

    public void setHighElasticity(String highElasticity) {
        this.highElasticity = highElasticity;
    }

    public String getHighOil() {
        return highOil;
    }

    public void setHighOil(String highOil) {
        this.highOil = highOil;
    }

    public String getHighWater() {
        return highWater;
    }

    public void setHighWater(String highWater) {
        this.highWater = highWater;
    }

    public String getLowElasticity() {
        return lowElasticity;
    }

    public void setLowElasticity(String lowElasticity) {
        this.lowElasticity = lowElasticity;
    }

    public String getLowOil() {
        return lowOil;
    }

    public void setLowOil(String lowOil) {
        this.lowOil = lowOil;
    }

    public String getLowWater() {
        return lowWater;
    }

    public void setLowWater(String lowWater) {
        this.lowWater = lowWater;
    }

    public String getRespAppStatusA() {
        return respAppStatusA;
    }

    public void setRespAppStatusA(String respAppStatusA) {
        this.respAppStatusA = respAppStatusA;
    }

    public String getRespAppStatusB() {
        return respAppStatusB;
    }

    public void setRespAppStatusB(String respAppStatusB) {
        this.respAppStatusB = respAppStatusB;
    }

    /**
     * Returns testStyle as stored. testSkin does not touch it, so it stays null unless set
     * directly.
     */
    public String getTestStyle() {
        return testStyle;
    }

    public void setTestStyle(String testStyle) {
        this.testStyle = testStyle;
    }

    /**
     * Prints all twenty-six fields, from chargeNum to updateFlag, in an order unlike the
     * declaration order. A null field shows as 'null' within its quotes.
     */
    @Override
    public String toString() {
        return "SkinConfigDataModel{" +
                "chargeNum='" + chargeNum + '\'' +
                ", sourceFlag='" + sourceFlag + '\'' +
                ", requestType='" + requestType + '\'' +
                ", electricity='" + electricity + '\'' +
                ", chargeStatus='" + chargeStatus + '\'' +
                ", timeType='" + timeType + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", day='" + day + '\'' +
                ", hour='" + hour + '\'' +
                ", minute='" + minute + '\'' +
                ", second='" + second + '\'' +
                ", week='" + week + '\'' +
                ", chargeTime='" + chargeTime + '\'' +
                ", workStatus='" + workStatus + '\'' +
                ", testStyle='" + testStyle + '\'' +
                ", respAppStatusA='" + respAppStatusA + '\'' +
                ", respAppStatusB='" + respAppStatusB + '\'' +
                ", part='" + part + '\'' +
                ", lowWater='" + lowWater + '\'' +
                ", highWater='" + highWater + '\'' +
                ", lowOil='" + lowOil + '\'' +
                ", highOil='" + highOil + '\'' +
                ", lowElasticity='" + lowElasticity + '\'' +
                ", highElasticity='" + highElasticity + '\'' +
                ", updateFlag='" + updateFlag + '\'' +
                '}';
    }
}
