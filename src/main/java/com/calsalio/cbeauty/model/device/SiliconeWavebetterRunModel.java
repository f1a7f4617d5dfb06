/*
 * Holds one run's settings as plain mutable data: an int code, five description strings, and two
 * nested beans of int settings, RecomondConfigBean and SiliconeFacecleannerConfigBean. Nothing
 * here computes, validates or converts a value. Each getter returns what the matching setter last
 * stored. Each toString builds a one-line dump from the current fields, and the outer dump embeds
 * the two nested dumps. Unset int fields read 0 and unset object fields read null, so a 0 cannot
 * be told apart from a value that was never set.
 */
package com.calsalio.cbeauty.model.device;

/**
 * No constructor is declared, so only the implicit no-argument one exists and every field starts
 * at its Java default. Unlike the other models shown with it in this package, the class does not
 * implement Serializable. It also has no equals or hashCode, so two instances holding the same
 * values are unequal under equals.
 */
public class SiliconeWavebetterRunModel {

    /**
     * Accepts any int, negatives included; the class attaches no range or meaning to it, and its
     * initial 0 looks the same as an explicit 0.
     */
    private int skinDataCode;
    /**
     * These five strings are stored and returned exactly as given, with no trimming or null check,
     * so their getters may hand back null or empty text.
     */
    private String forHeadDescribe;
    private String noseDescribe;
    private String leftFaceDescribe;
    private String chinDescribe;
    private String rightFaceDescribe;
    /**
     * Stays null until setRecomondConfig is called, so chaining such as
     * getRecomondConfig().getGears1() on a fresh instance throws NullPointerException.
     */
    private RecomondConfigBean recomondConfig;
    /**
     * Follows the same null rule as recomondConfig; the two nested beans are separate objects and
     * nothing here copies values between them.
     */
    private SiliconeFacecleannerConfigBean siliconeFacecleannerConfig;

    /**
     * Returns 0 until setSkinDataCode is called.
     */
    public int getSkinDataCode() {
        return skinDataCode;
    }

    public void setSkinDataCode(int skinDataCode) {
        this.skinDataCode = skinDataCode;
    }

    public String getForHeadDescribe() {
        return forHeadDescribe;
    }

    public void setForHeadDescribe(String forHeadDescribe) {
        this.forHeadDescribe = forHeadDescribe;
    }

    public String getNoseDescribe() {
        return noseDescribe;
    }

    public void setNoseDescribe(String noseDescribe) {
        this.noseDescribe = noseDescribe;
    }

    public String getLeftFaceDescribe() {
        return leftFaceDescribe;
    }

    public void setLeftFaceDescribe(String leftFaceDescribe) {
        this.leftFaceDescribe = leftFaceDescribe;
    }

    public String getChinDescribe() {
        return chinDescribe;
    }

    public void setChinDescribe(String chinDescribe) {
        this.chinDescribe = chinDescribe;
    }

    public String getRightFaceDescribe() {
        return rightFaceDescribe;
    }

    public void setRightFaceDescribe(String rightFaceDescribe) {
        this.rightFaceDescribe = rightFaceDescribe;
    }

    /**
     * Returns the held instance itself, so changes made through the returned bean alter this
     * model's state as well.
     */
    public RecomondConfigBean getRecomondConfig() {
        return recomondConfig;
    }

    /**
     * The reference is stored, not a copy, so later changes through the caller's bean show up here
     * and the reverse.
     */
    public void setRecomondConfig(RecomondConfigBean recomondConfig) {
        this.recomondConfig = recomondConfig;
    }

    public SiliconeFacecleannerConfigBean getSiliconeFacecleannerConfig() {
        return siliconeFacecleannerConfig;
    }

    /**
     * Stores the passed reference as is; passing null clears it, and toString then prints null in
     * its place.
     */
    public void setSiliconeFacecleannerConfig(SiliconeFacecleannerConfigBean siliconeFacecleannerConfig) {
        this.siliconeFacecleannerConfig = siliconeFacecleannerConfig;
    }

    @Override
    public String toString() {
        // The dump starts with the label SiliconeWavebetterModel rather than the class name, so
        // log searches must use that text. String fields are wrapped in single quotes, which
        // prints a null one as 'null'. The nested beans appear through their own toString, or as a
        // bare null.
        return "SiliconeWavebetterModel{" +
                "skinDataCode=" + skinDataCode +
                ", forHeadDescribe='" + forHeadDescribe + '\'' +
                ", noseDescribe='" + noseDescribe + '\'' +
                ", leftFaceDescribe='" + leftFaceDescribe + '\'' +
                ", chinDescribe='" + chinDescribe + '\'' +
                ", rightFaceDescribe='" + rightFaceDescribe + '\'' +
                ", recomondConfig=" + recomondConfig +
                ", siliconeFacecleannerConfig=" + siliconeFacecleannerConfig +
                '}';
    }

    /**
     * Static nested, so it can be created without an outer instance. It holds twenty ints in four
     * groups of five, numbered 1 to 5, with no array or list. Code that picks a slot by number
     * must therefore call the matching numbered accessor itself.
     */
    public static class RecomondConfigBean {

        /**
         * First group; all twenty fields default to 0, and no setter bounds their values.
         */
        private int gears1;
        private int gears2;
        private int gears3;
        private int gears4;
        private int gears5;
        /**
         * Second group, numbered like the first; nothing in the class links runtime1 to gears1, so
         * any pairing by number is left to callers.
         */
        private int runtime1;
        private int runtime2;
        private int runtime3;
        private int runtime4;
        private int runtime5;
        /**
         * Third group, with the same numbering and separate storage from the unprefixed gears
         * fields.
         */
        private int massageGears1;
        private int massageGears2;
        private int massageGears3;
        private int massageGears4;
        private int massageGears5;
        /**
         * Fourth group; as with the others, its values are kept exactly as set.
         */
        private int massageRuntime1;
        private int massageRuntime2;
        private int massageRuntime3;
        private int massageRuntime4;
        private int massageRuntime5;

        public int getGears1() {
            return gears1;
        }

        /**
         * Like every setter in both nested beans, this stores the argument with no clamping, so
         * out-of-range values pass straight through to whoever reads them.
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

        @Override
        public String toString() {
            // Lists all twenty fields in declaration order as name=value pairs, without quotes
            // since all are ints.
            return "RecomondConfigBean{" +
                    "gears1=" + gears1 +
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
                    '}';
        }
    }

    /**
     * Also static nested, and unrelated to RecomondConfigBean. It repeats the same four numbered
     * groups under the same names but shares no superclass or interface with it, so moving values
     * from one to the other takes a getter and setter call per field. On top of those twenty ints
     * it adds three switch ints and two more groups of five, thirty-three ints in all.
     */
    public static class SiliconeFacecleannerConfigBean {

        /**
         * The three switches are plain ints rather than booleans, so any int can be stored; the
         * class gives no meaning to particular values.
         */
        private int busiSwitch;
        private int cleanSwitch;
        private int massageSwitch;
        /**
         * Same names as the first group in RecomondConfigBean but separate storage, so setting one
         * bean never changes the other.
         */
        private int gears1;
        private int gears2;
        private int gears3;
        private int gears4;
        private int gears5;
        private int runtime1;
        private int runtime2;
        private int runtime3;
        private int runtime4;
        private int runtime5;
        /**
         * The massage groups mirror those in RecomondConfigBean, numbered 1 to 5.
         */
        private int massageGears1;
        private int massageGears2;
        private int massageGears3;
        private int massageGears4;
        private int massageGears5;
        private int massageRuntime1;
        private int massageRuntime2;
        private int massageRuntime3;
        private int massageRuntime4;
        private int massageRuntime5;
        /**
         * The two common groups have five numbered slots each but no matching runtime fields. That
         * leaves four gears groups (gears, massageGears, commonGears, commonMassageGears) against
         * only two runtime groups.
         */
        private int commonGears1;
        private int commonGears2;
        private int commonGears3;
        private int commonGears4;
        private int commonGears5;
        private int commonMassageGears1;
        private int commonMassageGears2;
        private int commonMassageGears3;
        private int commonMassageGears4;
        private int commonMassageGears5;

        public int getBusiSwitch() {
            return busiSwitch;
        }

        /**
         * Like the other two switch setters, this keeps whatever int it is given, with no check
         * against a set of allowed values.
         */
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
            this.massageSwitch = massageSwitch;
        }

        public int getGears1() {
            return gears1;
        }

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
            // Prints the switches first, then every group in declaration order, thirty-three pairs
            // in all, so a received bean can be checked against expected values field by field.
            return "SiliconeFacecleannerConfigBean{" +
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
}
