/*
 * Holds one snapshot of the beauty device's runtime values as plain strings: charge state, a clock
 * reading split into parts, work and app status, the part in use, start and end readings for
 * water, oil and elasticity, and battery level. Each setter stores exactly what it is given and
 * each getter returns it unchanged. No parsing or range check happens here, so callers own any
 * conversion to numbers or dates. There is no explicit constructor, so every field starts as null
 * and stays null until its setter runs.
 */
package com.calsalio.cbeauty.model.dev;

/**
 * 美容仪运行时的数据类
 */
public class SkinRunDataModel {
    /**
     * Kept as text, so a caller needing a minute count must parse it and handle a null or
     * non-numeric value itself.
     */
    private String chargeNum;       //充电剩余时间(分)
    private String chargeStatus;    //充电状态

    private String chargeTime;      //充电需要的时间
    /**
     * The clock value is spread over year, month, day, hour, minute and second as separate strings
     * with no combined form. Nothing checks them against each other, so a caller building a date
     * must validate each part.
     */
    private String timeType;        //时间类型
    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;
    private String second;
    /**
     * Stored apart from the date fields and never derived from them, so it can disagree with year,
     * month and day.
     */
    private String week;
    private String workStatus;      //工作模式
    private String testTaker;       //脸测试者

    /**
     * The A and B status values are stored side by side, and this class neither links nor orders
     * them.
     */
    private String respAppStatusA;  //下位机app状态
    private String respAppStatusB;
    private String part;            //使用部位

    /**
     * Each measurement comes as an initial (low) and final (high) pair. The class never compares
     * the two, so a low value greater than its high value is stored as given.
     */
    private String lowWater;      //水分初值
    private String highWater;     //水分终值

    private String lowOil;        //油分初值
    private String highOil;       //油分终值

    private String lowElasticity;  //弹性度初值
    private String highElasticity; //弹性度终值

    /**
     * Declared last but printed second by toString, right after chargeNum.
     */
    private String electricity; //电池电量

    /**
     * Accessors below are plain pass-throughs with no null handling, so any getter returns null
     * for a field that was never set.
     */
    public String getChargeNum() {
        return chargeNum;
    }

    public void setChargeNum(String chargeNum) {
        this.chargeNum = chargeNum;
    }

    public String getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(String chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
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

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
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

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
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

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getTestTaker() {
        return testTaker;
    }

    public void setTestTaker(String testTaker) {
        this.testTaker = testTaker;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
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

    /**
     * Builds a single-line form with each value in single quotes, so an unset field shows as
     * 'null'. The order follows this string rather than the field declarations.
     */
    @Override
    public String toString() {
        return "SkinRunDataModel{" +
                "chargeNum='" + chargeNum + '\'' +
                ", electricity='" + electricity + '\'' +
                ", chargeStatus='" + chargeStatus + '\'' +
                ", chargeTime='" + chargeTime + '\'' +
                ", timeType='" + timeType + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", day='" + day + '\'' +
                ", hour='" + hour + '\'' +
                ", minute='" + minute + '\'' +
                ", second='" + second + '\'' +
                ", week='" + week + '\'' +
                ", workStatus='" + workStatus + '\'' +
                ", testTaker='" + testTaker + '\'' +
                ", respAppStatusA='" + respAppStatusA + '\'' +
                ", respAppStatusB='" + respAppStatusB + '\'' +
                ", part='" + part + '\'' +
                ", lowWater='" + lowWater + '\'' +
                ", highWater='" + highWater + '\'' +
                ", lowOil='" + lowOil + '\'' +
                ", highOil='" + highOil + '\'' +
                ", lowElasticity='" + lowElasticity + '\'' +
                ", highElasticity='" + highElasticity + '\'' +
                '}';
    }
}
