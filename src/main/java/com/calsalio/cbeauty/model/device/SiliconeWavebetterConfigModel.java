/*
 * Holds a device configuration as thirty-three int fields: three switches and six numbered groups
 * of five slots (gears, runtime, massageGears, massageRuntime, commonGears, commonMassageGears).
 * Each field has its own getter and setter, which store and return the value unchanged. There are
 * no arrays, no constructor and no validation, so every slot starts at 0 and accepts any int.
 * toString prints all fields in declaration order.
 */
package com.calsalio.cbeauty.model.device;

/**
 * The class is not Serializable and has no equals or hashCode. Nothing maps a number to a field,
 * so code that needs slot N of a group must call the matching getter itself.
 */
public class SiliconeWavebetterConfigModel {

    /**
     * The three switches are separate ints, no setter limits them to any set of values, and none
     * of them affects the slot groups.
     */
    private int busiSwitch;
    private int cleanSwitch;
    private int massageSwitch;
    /**
     * Slots 1 to 5 are fixed by name. Adding a sixth slot means a new field, getter, setter and
     * toString entry for each group that gets one.
     */
    private int gears1;
    private int gears2;
    private int gears3;
    private int gears4;
    private int gears5;
    /**
     * Nothing ties runtimeN to gearsN beyond the shared number, so each must be set on its own.
     */
    private int runtime1;
    private int runtime2;
    private int runtime3;
    private int runtime4;
    private int runtime5;
    /**
     * The massage groups have the same shape as the first two, with five fixed slots and no link
     * in code to massageSwitch.
     */
    private int massageGears1;
    private int massageGears2;
    private int massageGears3;
    private int massageGears4;
    private int massageGears5;
    /**
     * massageRuntimeN pairs with massageGearsN only through its number suffix.
     */
    private int massageRuntime1;
    private int massageRuntime2;
    private int massageRuntime3;
    private int massageRuntime4;
    private int massageRuntime5;
    /**
     * Unlike the two groups above, the common groups have gear slots only, with no runtime field.
     */
    private int commonGears1;
    private int commonGears2;
    private int commonGears3;
    private int commonGears4;
    private int commonGears5;
    /**
     * This group has the same five-slot shape as commonGears, again with no matching runtime
     * slots.
     */
    private int commonMassageGears1;
    private int commonMassageGears2;
    private int commonMassageGears3;
    private int commonMassageGears4;
    private int commonMassageGears5;

    public int getBusiSwitch() {
        return busiSwitch;
    }

    public void setBusiSwitch(int busiSwitch) {
        this.busiSwitch = busiSwitch;
    }

    public int getCleanSwitch() {
        return cleanSwitch;
    }

    public void setCleanSwitch(int cleanSwitch) {
        this.cleanSwitch = cleanSwitch;
    }

    public int getMassageSwitch() {
        return massageSwitch;
    }

    public void setMassageSwitch(int massageSwitch) {
        // Storing a new massageSwitch value changes no massage slot; clearing the slots takes the
        // slot setters.
        this.massageSwitch = massageSwitch;
    }

    public int getGears1() {
        return gears1;
    }

    /**
     * There is no range check, so -1 or 1000 is stored and returned unchanged, and the same holds
     * for every setter in the class.
     */
    public void setGears1(int gears1) {
        this.gears1 = gears1;
    }

    public int getGears2() {
        return gears2;
    }

    public void setGears2(int gears2) {
        this.gears2 = gears2;
    }

    public int getGears3() {
        return gears3;
    }

    public void setGears3(int gears3) {
        this.gears3 = gears3;
    }

    public int getGears4() {
        return gears4;
    }

    public void setGears4(int gears4) {
        this.gears4 = gears4;
    }

    public int getGears5() {
        return gears5;
    }

    public void setGears5(int gears5) {
        this.gears5 = gears5;
    }

    public int getRuntime1() {
        return runtime1;
    }

    /**
     * Runtime slots are plain ints with no unit conversion in this class, so the getter returns
     * exactly the number that was set.
     */
    public void setRuntime1(int runtime1) {
        this.runtime1 = runtime1;
    }

    public int getRuntime2() {
        return runtime2;
    }

    public void setRuntime2(int runtime2) {
        this.runtime2 = runtime2;
    }

    public int getRuntime3() {
        return runtime3;
    }

    public void setRuntime3(int runtime3) {
        this.runtime3 = runtime3;
    }

    public int getRuntime4() {
        return runtime4;
    }

    public void setRuntime4(int runtime4) {
        this.runtime4 = runtime4;
    }

    public int getRuntime5() {
        return runtime5;
    }

    public void setRuntime5(int runtime5) {
        this.runtime5 = runtime5;
    }

    public int getMassageGears1() {
        return massageGears1;
    }

    /**
     * Setting a massage gear leaves the plain gears slot with the same number untouched, because
     * the groups are fully independent fields.
     */
    public void setMassageGears1(int massageGears1) {
        this.massageGears1 = massageGears1;
    }

    public int getMassageGears2() {
        return massageGears2;
    }

    public void setMassageGears2(int massageGears2) {
        this.massageGears2 = massageGears2;
    }

    public int getMassageGears3() {
        return massageGears3;
    }

    public void setMassageGears3(int massageGears3) {
        this.massageGears3 = massageGears3;
    }

    public int getMassageGears4() {
        return massageGears4;
    }

    public void setMassageGears4(int massageGears4) {
        this.massageGears4 = massageGears4;
    }

    public int getMassageGears5() {
        return massageGears5;
    }

    public void setMassageGears5(int massageGears5) {
        this.massageGears5 = massageGears5;
    }

    public int getMassageRuntime1() {
        return massageRuntime1;
    }

    /**
     * Like every other slot, a value of 0 here cannot be told apart from one never set, since all
     * fields default to 0.
     */
    public void setMassageRuntime1(int massageRuntime1) {
        this.massageRuntime1 = massageRuntime1;
    }

    public int getMassageRuntime2() {
        return massageRuntime2;
    }

    public void setMassageRuntime2(int massageRuntime2) {
        this.massageRuntime2 = massageRuntime2;
    }

    public int getMassageRuntime3() {
        return massageRuntime3;
    }

    public void setMassageRuntime3(int massageRuntime3) {
        this.massageRuntime3 = massageRuntime3;
    }

    public int getMassageRuntime4() {
        return massageRuntime4;
    }

    public void setMassageRuntime4(int massageRuntime4) {
        this.massageRuntime4 = massageRuntime4;
    }

    public int getMassageRuntime5() {
        return massageRuntime5;
    }

    public void setMassageRuntime5(int massageRuntime5) {
        this.massageRuntime5 = massageRuntime5;
    }

    public int getCommonGears1() {
        return commonGears1;
    }

    /**
     * commonGears1 and gears1 are distinct fields, so writing one does not update the other.
     */
    public void setCommonGears1(int commonGears1) {
        this.commonGears1 = commonGears1;
    }

    public int getCommonGears2() {
        return commonGears2;
    }

    public void setCommonGears2(int commonGears2) {
        this.commonGears2 = commonGears2;
    }

    public int getCommonGears3() {
        return commonGears3;
    }

    public void setCommonGears3(int commonGears3) {
        this.commonGears3 = commonGears3;
    }

    public int getCommonGears4() {
        return commonGears4;
    }

    public void setCommonGears4(int commonGears4) {
        this.commonGears4 = commonGears4;
    }

    public int getCommonGears5() {
        return commonGears5;
    }

    public void setCommonGears5(int commonGears5) {
        this.commonGears5 = commonGears5;
    }

    public int getCommonMassageGears1() {
        return commonMassageGears1;
    }

    /**
     * This is the last group declared and the last one toString prints, so its five values close
     * the output line.
     */
    public void setCommonMassageGears1(int commonMassageGears1) {
        this.commonMassageGears1 = commonMassageGears1;
    }

    public int getCommonMassageGears2() {
        return commonMassageGears2;
    }

    public void setCommonMassageGears2(int commonMassageGears2) {
        this.commonMassageGears2 = commonMassageGears2;
    }

    public int getCommonMassageGears3() {
        return commonMassageGears3;
    }

    public void setCommonMassageGears3(int commonMassageGears3) {
        this.commonMassageGears3 = commonMassageGears3;
    }

    public int getCommonMassageGears4() {
        return commonMassageGears4;
    }

    public void setCommonMassageGears4(int commonMassageGears4) {
        this.commonMassageGears4 = commonMassageGears4;
    }

    public int getCommonMassageGears5() {
        return commonMassageGears5;
    }

    public void setCommonMassageGears5(int commonMassageGears5) {
        this.commonMassageGears5 = commonMassageGears5;
    }

    @Override
    public String toString() {
        // All thirty-three fields are printed in declaration order; a field added to the class is
        // left out here until it is added by hand.
        return "SiliconeWavebetterConfigModel{" +
                "busiSwitch=" + busiSwitch +
                ", cleanSwitch=" + cleanSwitch +
                ", massageSwitch=" + massageSwitch +
                ", gears1=" + gears1 +
                ", gears2=" + gears2 +
                ", gears3=" + gears3 +
                ", gears4=" + gears4 +
                ", gears5=" + gears5 +
                ", runtime1=" + runtime1 +
                ", runtime2=" + runtime2 +
                ", runtime3=" + runtime3 +
                ", runtime4=" + runtime4 +
                ", runtime5=" + runtime5 +
                ", massageGears1=" + massageGears1 +
                ", massageGears2=" + massageGears2 +
                ", massageGears3=" + massageGears3 +
                ", massageGears4=" + massageGears4 +
                ", massageGears5=" + massageGears5 +
                ", massageRuntime1=" + massageRuntime1 +
                ", massageRuntime2=" + massageRuntime2 +
                ", massageRuntime3=" + massageRuntime3 +
                ", massageRuntime4=" + massageRuntime4 +
                ", massageRuntime5=" + massageRuntime5 +
                ", commonGears1=" + commonGears1 +
                ", commonGears2=" + commonGears2 +
                ", commonGears3=" + commonGears3 +
                ", commonGears4=" + commonGears4 +
                ", commonGears5=" + commonGears5 +
                ", commonMassageGears1=" + commonMassageGears1 +
                ", commonMassageGears2=" + commonMassageGears2 +
                ", commonMassageGears3=" + commonMassageGears3 +
                ", commonMassageGears4=" + commonMassageGears4 +
                ", commonMassageGears5=" + commonMassageGears5 +
                '}';
    }
}
