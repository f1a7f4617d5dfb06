/*
 * Maps skin measurements and localized names to result strings and short codes for a skin analysis
 * flow. A lazily created singleton holds a fixed table of nine water/oil ranges, built once from
 * string resources. getSkinNature and getSkinStatus scan that table to label a single reading, and
 * analyzeSkinNature combines five such nature labels into one overall result. The other methods
 * translate between resource strings, part indexes and numeric or string codes, or classify single
 * readings by fixed thresholds. Many methods, some static ones included, read the static context
 * that getInstance stores, so getInstance must run before them; the later helpers use
 * MyApplication.getAppContext() instead.
 */
package com.calsalio.cbeauty.util;

import android.content.Context;

import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.model.device.SkinSingleCalculateModel;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * (肤质计算工具类)
 *
 */

public class SkinCalculateUtils {
    /**
     * Single shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static SkinCalculateUtils instance;
    /**
     * Nine range models built once by initSkinModels; the list order matters because both lookups
     * let the last matching model win.
     */
    private static List<SkinSingleCalculateModel> skinModels;
    /**
     * Context from the most recent getInstance call; read by the instance methods and by the
     * static getSkinAgeCode, randomOilValue and randomWaterValue, which need getInstance to have
     * run first or context.getResources() throws NullPointerException.
     */
    private static Context context;

    /**
     * Returns the shared instance, creating it and its range table on first use inside a
     * double-checked lock on the class.
     */
    public static SkinCalculateUtils getInstance(Context context) {
        // Set on every call, even after creation, so each later caller's context replaces the
        // earlier one for all code that reads this field.
        SkinCalculateUtils.context = context;
        if (instance == null) {
            synchronized (SkinCalculateUtils.class) {
                if (instance == null) {
                    instance = new SkinCalculateUtils();
                    skinModels = new ArrayList<>();
                    // Labels are resolved from the first caller's context only; later getInstance
                    // calls do not rebuild the table, so its strings keep that first context's
                    // resources.
                    initSkinModels(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化所有的肤质模型实体
     *
     * @param context
     */
    private static void initSkinModels(Context context) {
        // Ranges are half-open: getSkinNature and getSkinStatus test start < value <= end. This
        // first model covers water (0,20] and oil (0,25] with nature1 and status1.
        SkinSingleCalculateModel model1 = new SkinSingleCalculateModel();
        model1.setSkinNature(context.getResources().getString(R.string.skin_nature1));
        model1.setSkinStatus(context.getResources().getString(R.string.skin_status1));
        model1.setWaterStart(0);
        model1.setWaterEnd(20);
        model1.setOilStart(0);
        model1.setOilEnd(25);
        model1.setSkinQuestion("");
        skinModels.add(model1);

        // Water (0,20] and oil (15,25] lie wholly inside model1, and this model comes later, so it
        // wins there: water 10 with oil 20 yields status2, while oil 10 keeps status1.
        SkinSingleCalculateModel model2 = new SkinSingleCalculateModel();
        model2.setSkinNature(context.getResources().getString(R.string.skin_nature1));
        model2.setSkinStatus(context.getResources().getString(R.string.skin_status2));
        model2.setWaterStart(0);
        model2.setWaterEnd(20);
        model2.setOilStart(15);
        model2.setOilEnd(25);
        model2.setSkinQuestion("");
        skinModels.add(model2);

        // Water (20,40] with oil (15,25]; still nature1.
        SkinSingleCalculateModel model3 = new SkinSingleCalculateModel();
        model3.setSkinNature(context.getResources().getString(R.string.skin_nature1));
        model3.setSkinStatus(context.getResources().getString(R.string.skin_status3));
        model3.setWaterStart(20);
        model3.setWaterEnd(40);
        model3.setOilStart(15);
        model3.setOilEnd(25);
        model3.setSkinQuestion("");
        skinModels.add(model3);

        // Water (20,40] with oil (0,15]; together with model3 this covers all oil up to 25 in the
        // middle water band.
        SkinSingleCalculateModel model4 = new SkinSingleCalculateModel();
        model4.setSkinNature(context.getResources().getString(R.string.skin_nature1));
        model4.setSkinStatus(context.getResources().getString(R.string.skin_status4));
        model4.setWaterStart(20);
        model4.setWaterEnd(40);
        model4.setOilStart(0);
        model4.setOilEnd(15);
        model4.setSkinQuestion("");
        skinModels.add(model4);


        // The only nature2 model: water (40,100] with oil (15,25]. No model covers water above 40
        // with oil of 15 or less, so such readings return "-1".
        SkinSingleCalculateModel model5 = new SkinSingleCalculateModel();
        model5.setSkinNature(context.getResources().getString(R.string.skin_nature2));
        model5.setSkinStatus(context.getResources().getString(R.string.skin_status5));
        model5.setWaterStart(40);
        model5.setWaterEnd(100);
        model5.setOilStart(15);
        model5.setOilEnd(25);
        model5.setSkinQuestion("");
        skinModels.add(model5);


        // From here on every model is nature3 with oil above 25; this one takes water (0,20].
        SkinSingleCalculateModel model6 = new SkinSingleCalculateModel();
        model6.setSkinNature(context.getResources().getString(R.string.skin_nature3));
        model6.setSkinStatus(context.getResources().getString(R.string.skin_status6));
        model6.setWaterStart(0);
        model6.setWaterEnd(20);
        model6.setOilStart(25);
        model6.setOilEnd(100);
        model6.setSkinQuestion("");
        skinModels.add(model6);


        // Water (20,40] with oil (25,100].
        SkinSingleCalculateModel model7 = new SkinSingleCalculateModel();
        model7.setSkinNature(context.getResources().getString(R.string.skin_nature3));
        model7.setSkinStatus(context.getResources().getString(R.string.skin_status7));
        model7.setWaterStart(20);
        model7.setWaterEnd(40);
        model7.setOilStart(25);
        model7.setOilEnd(100);
        model7.setSkinQuestion("");
        skinModels.add(model7);


        // Water (40,100] with oil (25,100].
        SkinSingleCalculateModel model8 = new SkinSingleCalculateModel();
        model8.setSkinNature(context.getResources().getString(R.string.skin_nature3));
        model8.setSkinStatus(context.getResources().getString(R.string.skin_status8));
        model8.setWaterStart(40);
        model8.setWaterEnd(100);
        model8.setOilStart(25);
        model8.setOilEnd(100);
        model8.setSkinQuestion("");
        skinModels.add(model8);


        // Lies inside model8 and comes after it, so water above 40 with oil above 30 yields
        // status9, while oil in (25,30] keeps status8; both share nature3.
        SkinSingleCalculateModel model9 = new SkinSingleCalculateModel();
        model9.setSkinNature(context.getResources().getString(R.string.skin_nature3));
        model9.setSkinStatus(context.getResources().getString(R.string.skin_status9));
        model9.setWaterStart(40);
        model9.setWaterEnd(100);
        model9.setOilStart(30);
        model9.setOilEnd(100);
        model9.setSkinQuestion("");
        skinModels.add(model9);

    }

    /**
     * 根据传入的测量值计算分析结果肤质性质
     *
     * @param waterValue 测量出的水分值
     * @param oilValue   测量出的油脂值
     * @return 返回获取到的肤质性质名称，没有匹配时为"-1"
     */
    public String getSkinNature(float waterValue, float oilValue) {
        // "-1" stays when no model matches, for example water or oil of 0 or below, above 100, or
        // NaN, since every range test then fails.
        String skinNature = "-1";
        for (SkinSingleCalculateModel model : skinModels) {
            // Every model is tested and a later match overwrites an earlier one, so overlapping
            // ranges resolve to the last model in the list; for water 10 and oil 20, model1 and
            // model2 both match and both carry nature1.
            skinNature = (waterValue > model.getWaterStart() && waterValue <= model.getWaterEnd()) && (oilValue > model.getOilStart() && oilValue <= model.getOilEnd()) ? model.getSkinNature() : skinNature;
        }
        return skinNature;
    }

    /**
     * 根据传入的测量值计算分析结果肤质状态
     *
     * @param waterValue 测量出的水分值
     * @param oilValue   测量出的油脂值
     * @return 返回获取到的肤质状态名称，没有匹配时为"-1"
     */
    public String getSkinStatus(float waterValue, float oilValue) {
        // Same default and same range test as getSkinNature, so for one reading both methods
        // report the nature and status of the same model.
        String skinStatus = "-1";
        for (SkinSingleCalculateModel model : skinModels) {
            // Last match wins here as well: water 50 with oil 35 matches model8 and then model9,
            // giving status9.
            skinStatus = (waterValue > model.getWaterStart() && waterValue <= model.getWaterEnd()) && (oilValue > model.getOilStart() && oilValue <= model.getOilEnd()) ? model.getSkinStatus() : skinStatus;
        }
        return skinStatus;
    }

    /**
     * 转换上次返回值的岁数区间
     *
     * @param cellVelocity 返回分析结果的时候判断年龄的参数
     * @return 返回岁数区间
     */
    public static String getAgeRange(float cellVelocity) {
        // "-1" survives only for NaN, because every comparison with NaN is false; any other value
        // lands in exactly one branch.
        String age = "-1";
        // Branches run from high to low, so each upper-bound test is already implied by the failed
        // branch before it; for example 47 fails > 55 and > 50, then passes > 45, giving "23~25".
        if (cellVelocity > 55) {
            age = "18~20";
        } else if (cellVelocity > 50 && cellVelocity <= 55) {
            age = "20~23";
        } else if (cellVelocity > 45 && cellVelocity <= 50) {
            age = "23~25";
        } else if (cellVelocity > 40 && cellVelocity <= 45) {
            age = "25~28";
        } else if (cellVelocity > 35 && cellVelocity <= 40) {
            age = "28~30";
        } else if (cellVelocity > 30 && cellVelocity <= 35) {
            age = "30~33";
        } else if (cellVelocity > 25 && cellVelocity <= 30) {
            age = "33~35";
        } else if (cellVelocity <= 25) {
            // Catches every remaining value, zero and negatives included.
            age = "35~40";
        }
        return age;
    }

    /**
     * Combines five per-part nature labels, each expected to be one of the skin_nature1..3
     * strings, into one analysis result string. Seven rules, one per test_analysis_analysis_nature
     * string, are evaluated in order, and each match overwrites the result, so a later rule wins
     * over an earlier one.
     */
    public String analyzeSkinNature(String part1, String part2, String part3, String part4, String part5) {
        // Labels are compared by string equality, so the parts must carry the same resource
        // strings that initSkinModels stores.
        String anaSkinNature = context.getResources().getString(R.string.skin_nature1);
        String dantSkinNature = context.getResources().getString(R.string.skin_nature2);
        String oilSkinNature = context.getResources().getString(R.string.skin_nature3);
        String anaResult = "-1";
        // Any part that StringUtil.isEmpty reports as empty ends the analysis with "-1" before any
        // rule runs.
        if (StringUtil.isEmpty(part1)
                || StringUtil.isEmpty(part2)
                || StringUtil.isEmpty(part3)
                || StringUtil.isEmpty(part4)
                || StringUtil.isEmpty(part5)) {
            return anaResult;
        }
        part5 = part5.equals(part4) ? part4 : part4;
        // Rule 1: part4 and part5 are nature1 and at least two of part1..part3 are nature1.
        anaResult = part4.equals(anaSkinNature) && part5.equals(anaSkinNature)
                && ((part1.equals(anaSkinNature) && part2.equals(anaSkinNature))
                || (part1.equals(anaSkinNature) && part3.equals(anaSkinNature))
                || (part2.equals(anaSkinNature) && part3.equals(anaSkinNature)))
                ?
                context.getResources().getString(R.string.test_analysis_analysis_nature1)
                : anaResult;
        // Rule 2: part4 and part5 are nature1 and part1..part3 hold at least two nature2 with any
        // remaining one nature1, as in nature2, nature2, nature1.
        anaResult = part4.equals(anaSkinNature) && part5.equals(anaSkinNature)
                && ((part1.equals(dantSkinNature) && part2.equals(dantSkinNature) && part3.equals(dantSkinNature))
                || (part1.equals(dantSkinNature) && part2.equals(dantSkinNature) && part3.equals(anaSkinNature))
                || (part1.equals(dantSkinNature) && part2.equals(anaSkinNature) && part3.equals(dantSkinNature))
                || (part1.equals(anaSkinNature) && part2.equals(dantSkinNature) && part3.equals(dantSkinNature)))
                ?
                context.getResources().getString(R.string.test_analysis_analysis_nature2)
                : anaResult;
        // Rule 3: all five parts are nature2.
        anaResult = part4.equals(dantSkinNature) && part5.equals(dantSkinNature) &&
                part1.equals(dantSkinNature) && part2.equals(dantSkinNature) && part3.equals(dantSkinNature) ?
                context.getResources().getString(R.string.test_analysis_analysis_nature3)
                : anaResult;
        // Rule 4: part4 and part5 are nature1, part1 is nature3, and part2/part3 are
        // nature2/nature2, nature3/nature2 or nature3/nature1; for example nature3, nature3,
        // nature1, nature1, nature1 gives test_analysis_analysis_nature4.
        anaResult = part4.equals(anaSkinNature) && part5.equals(anaSkinNature)
                && ((part1.equals(oilSkinNature) && part2.equals(dantSkinNature) && part3.equals(dantSkinNature))
                || (part1.equals(oilSkinNature) && part2.equals(oilSkinNature) && part3.equals(dantSkinNature))
                || (part1.equals(oilSkinNature) && part2.equals(oilSkinNature) && part3.equals(anaSkinNature))) ?
                context.getResources().getString(R.string.test_analysis_analysis_nature4)
                : anaResult;
        // Rule 5: part1..part3 are all nature3 and part4 and part5 are both nature2 or both
        // nature1.
        anaResult = part1.equals(oilSkinNature) && part2.equals(oilSkinNature) && part3.equals(oilSkinNature) &&
                ((part4.equals(dantSkinNature) && part5.equals(dantSkinNature)) || (part4.equals(anaSkinNature) && part5.equals(anaSkinNature))) ?
                context.getResources().getString(R.string.test_analysis_analysis_nature5)
                : anaResult;
        // Rule 6: part4 and part5 are nature2, part1 is nature3, and part2/part3 are
        // nature3/nature2 or nature2/nature2.
        anaResult = part4.equals(dantSkinNature) && part5.equals(dantSkinNature) && ((part1.equals(oilSkinNature) && part2.equals(oilSkinNature) && part3.equals(dantSkinNature))
                || (part1.equals(oilSkinNature) && part2.equals(dantSkinNature) && part3.equals(dantSkinNature)))
                ?
                context.getResources().getString(R.string.test_analysis_analysis_nature6)
                : anaResult;
        // Rule 7: all five parts are nature3; being last, it overrides any earlier rule that also
        // matched.
        anaResult = part4.equals(oilSkinNature) && part5.equals(oilSkinNature)
                && part1.equals(oilSkinNature) && part2.equals(oilSkinNature) && part3.equals(oilSkinNature) ?
                context.getResources().getString(R.string.test_analysis_analysis_nature7)
                : anaResult;
        // Combinations fitting none of the rules, such as any part outside the three nature
        // labels, return "-1".
        return anaResult;
    }

    /**
     * 另外一种转换部位名称的方法，其名称为String.xml中对应的部位名称
     *
     * @param partCode
     * @return 部位名称，未知部位码时为null
     */
    public String getPartName2(int partCode) {
        // Null is returned for any code outside 1..8.
        String skinPartName = null;
        // Codes 1..8 map to forehead, eye, nose, face, left face, right face, mandible and hand,
        // the same eight part strings that randomOilValue and randomWaterValue recognize.
        switch (partCode) {
            case 1:
                skinPartName = context.getResources().getString(R.string.home_skin_data_part_forehead);
                break;
            case 2:
                skinPartName = context.getResources().getString(R.string.home_skin_data_part_eye);
                break;
            case 3:
                skinPartName = context.getResources().getString(R.string.home_skin_data_part_nose);
                break;
            case 4:
                skinPartName = context.getResources().getString(R.string.home_skin_data_part_face);
                break;
            case 5:
                skinPartName = context.getResources().getString(R.string.home_skin_data_part_left_face);
                break;
            case 6:
                skinPartName = context.getResources().getString(R.string.home_skin_data_part_right_face);
                break;
            case 7:
                skinPartName = context.getResources().getString(R.string.home_skin_data_part_mandible);
                break;
            case 8:
                skinPartName = context.getResources().getString(R.string.home_skin_data_part_hand);
                break;
        }
        return skinPartName;
    }

    /**
     * 将皮肤年龄名称(skin_age_1～skin_age_8)转换为年龄码"1"～"8"，没有匹配时为"3"
     *
     * @param skinAge
     * @return 年龄码
     */
    public static String getSkinAgeCode(String skinAge) {
        // Default "3" is returned both for skin_age_3 and for any unmatched or null name, since
        // equals(null) is false. Needs getInstance to have set the static context.
        String skinAgeCode = "3";
        if (context.getResources().getString(R.string.skin_age_1).equals(skinAge)) {
            skinAgeCode = "1";
        } else if (context.getResources().getString(R.string.skin_age_2).equals(skinAge)) {
            skinAgeCode = "2";
        } else if (context.getResources().getString(R.string.skin_age_3).equals(skinAge)) {
            skinAgeCode = "3";
        } else if (context.getResources().getString(R.string.skin_age_4).equals(skinAge)) {
            skinAgeCode = "4";
        } else if (context.getResources().getString(R.string.skin_age_5).equals(skinAge)) {
            skinAgeCode = "5";
        } else if (context.getResources().getString(R.string.skin_age_6).equals(skinAge)) {
            skinAgeCode = "6";
        } else if (context.getResources().getString(R.string.skin_age_7).equals(skinAge)) {
            skinAgeCode = "7";
        } else if (context.getResources().getString(R.string.skin_age_8).equals(skinAge)) {
            skinAgeCode = "8";
        }
        return skinAgeCode;
    }

    /**
     * 将皮肤状态名称转换为状态码
     *
     * @return 一位数字字符串表示的状态码，没有匹配时为"2"
     */
    public String getSkinStatusCode(String skinStatus) {
        // Default "2" is returned for any name matching no branch. The codes do not follow the
        // resource numbering throughout: skin_status7 gives "6", skin_status8 "7", skin_status9
        // "8" and skin_status6 "9".
        String code = "2";
        if (context.getResources().getString(R.string.skin_status1).equals(skinStatus)) {
            code = "1";
        } else if (context.getResources().getString(R.string.test_analysis_analysis_nature1).equals(skinStatus)) {
            code = "2";
        } else if (context.getResources().getString(R.string.skin_status3).equals(skinStatus)) {
            code = "3";
        } else if (context.getResources().getString(R.string.skin_status4).equals(skinStatus)) {
            code = "4";
        } else if (context.getResources().getString(R.string.skin_status5).equals(skinStatus)) {
            code = "5";
        } else if (context.getResources().getString(R.string.skin_status7).equals(skinStatus)) {
            code = "6";
        } else if (context.getResources().getString(R.string.skin_status8).equals(skinStatus)) {
            code = "7";
        } else if (context.getResources().getString(R.string.skin_status9).equals(skinStatus)) {
            code = "8";
        } else if (context.getResources().getString(R.string.skin_status6).equals(skinStatus)) {
            code = "9";
        }
        return code;
    }


    /**
     * 将分析得到的肤质名称(test_analysis_analysis_nature1～7)转换为肤质码"1"～"7"
     *
     * @param skinNature
     * @return 返回肤质的码用数字字符串表示，没有匹配时为"4"
     */
    public String getSkinNatureCode(String skinNature) {
        // Any name other than the seven analysis strings, null included, gives "4", the same code
        // as test_analysis_analysis_nature4.
        String code = "4";
        if (context.getResources().getString(R.string.test_analysis_analysis_nature1).equals(skinNature)) {
            code = "1";
        } else if (context.getResources().getString(R.string.test_analysis_analysis_nature2).equals(skinNature)) {
            code = "2";
        } else if (context.getResources().getString(R.string.test_analysis_analysis_nature3).equals(skinNature)) {
            code = "3";
        } else if (context.getResources().getString(R.string.test_analysis_analysis_nature4).equals(skinNature)) {
            code = "4";
        } else if (context.getResources().getString(R.string.test_analysis_analysis_nature5).equals(skinNature)) {
            code = "5";
        } else if (context.getResources().getString(R.string.test_analysis_analysis_nature6).equals(skinNature)) {
            code = "6";
        } else if (context.getResources().getString(R.string.test_analysis_analysis_nature7).equals(skinNature)) {
            code = "7";
        }
        return code;
    }

    /**
     * Reverse of getSkinNatureCode for "1".."7", using the passed context rather than the stored
     * one, so it works before getInstance; any other code, null included, yields the nature4
     * string, matching the "4" default of getSkinNatureCode.
     */
    public static String getAnalysisNatureName(Context context, String result) {
        String anaResult = context.getResources().getString(R.string.test_analysis_analysis_nature4);
        if ("1".equals(result)) {
            anaResult = context.getResources().getString(R.string.test_analysis_analysis_nature1);
        } else if ("2".equals(result)) {
            anaResult = context.getResources().getString(R.string.test_analysis_analysis_nature2);
        } else if ("3".equals(result)) {
            anaResult = context.getResources().getString(R.string.test_analysis_analysis_nature3);
        } else if ("4".equals(result)) {
            anaResult = context.getResources().getString(R.string.test_analysis_analysis_nature4);
        } else if ("5".equals(result)) {
            anaResult = context.getResources().getString(R.string.test_analysis_analysis_nature5);
        } else if ("6".equals(result)) {
            anaResult = context.getResources().getString(R.string.test_analysis_analysis_nature6);
        } else if ("7".equals(result)) {
            anaResult = context.getResources().getString(R.string.test_analysis_analysis_nature7);
        }
        return anaResult;
    }

    /**
     * 将部位索引0～4转换为上传数据到服务端时的部位码 11 = 前额 12 = 鼻子 13 = 左脸颊 14 = 下颚 15 = 右脸颊
     *
     * @param partCode
     * @return 部位码，未知索引时为"11"
     */
    public String getPartCode(int partCode) {
        // Indexes 0..4 become "11", "13", "12", "14", "15": index 1 maps to left cheek and 2 to
        // nose, so index order differs from code order. Any other index falls back to "11", the
        // same as index 0.
        String pcode = "11";
        switch (partCode) {
            case 0:
                pcode = "11";
                break;
            case 1:
                pcode = "13";
                break;
            case 2:
                pcode = "12";
                break;
            case 3:
                pcode = "14";
                break;
            case 4:
                pcode = "15";
                break;
        }
        return pcode;
    }

    /**
     * 根据传入的部位字符串值获取随机的没有经过测量的油脂值
     *
     * @param skinPartName
     * @return 油脂值，部位为空或未知时为"-1"
     */
    public static String randomOilValue(String skinPartName) {
        // Each branch adds an offset to (int)(n * Math.random()), which is 0..n-1 because
        // Math.random returns values in [0, 1); forehead thus yields 20 to 24 and eye 10 to 19, as
        // an integer string.
        String originOilVal = "-1";
        // An empty part name returns "-1" before any resource lookup.
        if (StringUtil.isEmpty(skinPartName)) {
            return originOilVal;
        }

        // The name must equal one of the eight home_skin_data_part strings that getPartName2
        // produces; the T, U and cover names from getPartNameByCode match no branch and return
        // "-1".
        if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_forehead))) {
            //皮肤的前额油脂约在20-25之间摇摆
            originOilVal = String.valueOf((int) ((5 * Math.random())) + 20);
        } else if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_eye))) {
            //皮肤的眼部油脂约在10～20之间摇摆
            originOilVal = String.valueOf((int) ((10 * Math.random())) + 10);
        } else if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_nose))) {
            //皮肤的鼻部油脂约在25～30之间摇摆
            originOilVal = String.valueOf((int) ((5 * Math.random())) + 25);
        } else if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_face))) {
            //皮肤的面颊油脂约在35～45之间摇摆
            originOilVal = String.valueOf((int) ((10 * Math.random())) + 35);
        } else if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_left_face))) {
            //皮肤的左脸油脂约在35～45之间摇摆
            originOilVal = String.valueOf((int) ((10 * Math.random())) + 35);
        } else if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_right_face))) {
            //皮肤的右脸油脂约在35～45之间摇摆
            originOilVal = String.valueOf((int) ((10 * Math.random())) + 35);
        } else if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_mandible))) {
            //皮肤的下颌油脂约在30～35之间摇摆
            originOilVal = String.valueOf((int) ((5 * Math.random())) + 30);
        } else if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_hand))) {
            //皮肤的手部油脂约在20～30之间摇摆
            originOilVal = String.valueOf((int) ((10 * Math.random())) + 20);
        }
        return originOilVal;
    }

    /**
     * 根据传入的部位字符串值获取随机的没有经过测量的水分值
     *
     * @param skinPartName
     * @return 水分值，部位为空或未知时为"-1"
     */
    public static String randomWaterValue(String skinPartName) {
        // Same scheme as randomOilValue, offset plus 0..n-1: forehead gives 35 to 37, eye 25 to
        // 34, cheeks 15 to 19.
        String originWaterVal = "-1";
        if (StringUtil.isEmpty(skinPartName)) {
            return originWaterVal;
        }
        // Parts are checked with the same strings and in the same order as in randomOilValue.
        if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_forehead))) {
            //皮肤的前额水分平均约在35～38之间摇摆
            originWaterVal = String.valueOf((int) ((3 * Math.random())) + 35);
        } else if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_eye))) {
            //皮肤的眼部水分平均约在25～35之间摇摆
            originWaterVal = String.valueOf((int) ((10 * Math.random())) + 25);
        } else if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_nose))) {
            //皮肤的鼻尖水分水平平均约在30～35之间摇摆
            originWaterVal = String.valueOf((int) ((5 * Math.random())) + 30);
        } else if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_face))) {
            //皮肤的面颊水分水平平均约在15～20之间摇摆
            originWaterVal = String.valueOf((int) ((5 * Math.random())) + 15);
        } else if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_left_face))) {
            //皮肤的左脸水分水平平均约在15～20之间摇摆
            originWaterVal = String.valueOf((int) ((5 * Math.random())) + 15);
        } else if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_right_face))) {
            //皮肤的右脸水分水平平均约在15～20之间摇摆
            originWaterVal = String.valueOf((int) ((5 * Math.random())) + 15);
        } else if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_mandible))) {
            //皮肤的下颌水分水平平均约在25～30之间摇摆
            originWaterVal = String.valueOf((int) ((5 * Math.random())) + 25);
        } else if (skinPartName.equals(context.getResources().getString(R.string.home_skin_data_part_hand))) {
            //皮肤的手水分水平平均约在15～25之间摇摆
            originWaterVal = String.valueOf((int) ((10 * Math.random())) + 15);
        }
        return originWaterVal;
    }

    /**
     * 根据肤质分析返回的部位索引值转换为传递肤质报告时的部位码
     *
     * @param partIndex
     * @return 部位码，未知索引时为0x02
     */
    public static int getSkinCodeFromIndex(int partIndex) {
        // Indexes 0..4 give 0x0B..0x0F, that is 11..15 in the same per-index order as getPartCode
        // (0 to 11, 1 to 13, 2 to 12), but as ints; index 12 gives 0x06, 13 gives 0x03 and any
        // other index 0x02.
        int skinCodePartIndex = 0x02;
        switch (partIndex) {
            case 0:
                skinCodePartIndex = 0x0B;
                break;
            case 1:
                skinCodePartIndex = 0x0D;
                break;
            case 2:
                skinCodePartIndex = 0x0C;
                break;
            case 3:
                skinCodePartIndex = 0x0E;
                break;
            case 4:
                skinCodePartIndex = 0x0F;
                break;
            case 12:
                skinCodePartIndex = 0x06;
                break;
            case 13:
                skinCodePartIndex = 0x03;
                break;
        }
        return skinCodePartIndex;
    }

    /**
     * 将肤质名称(skin_nature1～3)转换为接口中使用的肤质码"1"～"3"
     *
     * @param nature2
     * @return 肤质码，没有匹配时为"2"
     */
    public String getNatureCode(String nature2) {
        // Unmatched or null names give "2", the same code as skin_nature2.
        String code = "2";
        if (context.getResources().getString(R.string.skin_nature1).equals(nature2)) {
            code = "1";
        } else if (context.getResources().getString(R.string.skin_nature2).equals(nature2)) {
            code = "2";
        } else if (context.getResources().getString(R.string.skin_nature3).equals(nature2)) {
            code = "3";
        }
        return code;
    }

    /**
     * 根据传入的水分值判定当前状态
     *
     * @param oilVal
     * @return
     */
    public static String getWaterLevelStatus(String oilVal) {
        // Float.valueOf throws NumberFormatException if the formatted text is not a number. Values
        // from 0 up to but not including 40 give skin_status2, 40..60 inclusive skin_general, and
        // everything else, negatives and NaN included, skin_wet; e.g. 40 gives skin_general and
        // 39.9 skin_status2.
        float oilValue = Float.valueOf(StringUtil.formatNumber(oilVal));
        return oilValue >= 0 && oilValue < 40 ?
                MyApplication.getAppContext().getString(R.string.skin_status2)
                :
                (oilValue >= 40 && oilValue <= 60) ?
                        MyApplication.getAppContext().getString(R.string.skin_general)
                        :
                        MyApplication.getAppContext().getString(R.string.skin_wet);
    }

    /**
     * 根据传入的油脂值判定当前状态
     *
     * @param waterVal
     * @return
     */
    public static String getOilLevelStatus(String waterVal) {
        // Thresholds: [0,15) gives skin_less_prone, [15,25] skin_normal, anything else, negatives
        // and NaN included, skin_oil_prone; e.g. 25 is skin_normal and 25.1 skin_oil_prone.
        float originVal = Float.valueOf(StringUtil.formatNumber(waterVal));
        return originVal >= 0 && originVal < 15 ?
                MyApplication.getAppContext().getString(R.string.skin_less_prone)
                :
                (originVal >= 15 && originVal <= 25) ?
                        MyApplication.getAppContext().getString(R.string.skin_normal)
                        :
                        MyApplication.getAppContext().getString(R.string.skin_oil_prone);
    }

    /**
     * 根据皮肤弹力返回的弹力值，显示皮肤弹力的状态
     *
     * @param originVal
     * @return 弹力状态，超出范围时为空字符串
     */
    public static String getElasticityStatus(String originVal) {
        // Ranges [0,4) give loose, [4,7) skin_normal and [7,9.9] compact; values outside them,
        // such as negatives, 10 or NaN, leave the empty string.
        float originValFloat = Float.valueOf(StringUtil.formatNumber(originVal));
        String status = "";
        if (originValFloat >= 0 && originValFloat < 4) {
            status = MyApplication.getAppContext().getString(R.string.skin_elasticity_loose);
        } else if (originValFloat >= 4 && originValFloat < 7) {
            status = MyApplication.getAppContext().getString(R.string.skin_normal);
        } else if (originValFloat >= 7 && originValFloat <= 9.9) {
            status = MyApplication.getAppContext().getString(R.string.skin_elasticity_compact);
        }
        return status;
    }

    /**
     * 通过部位码获取需要显示的部位名称 11 = 前额,12 = 鼻子,13 = 左脸颊,14 = 下颚,15 = 右脸颊,
     * 1 = cover,4 = T形区,5 = U形区,6 = 面颊，未知部位码时为前额
     *
     * @param partCode
     * @return
     */
    public static String getPartNameByCode(int partCode) {
        // Unlisted codes keep the forehead name, so code 11 and any unknown code give the same
        // result.
        String skinPartName = MyApplication.getAppContext().getString(R.string.home_skin_data_part_forehead);
        switch (partCode) {
            case 11:
                skinPartName = MyApplication.getAppContext().getString(R.string.home_skin_data_part_forehead);
                break;
            case 12:
                skinPartName = MyApplication.getAppContext().getString(R.string.home_skin_data_part_nose);
                break;
            case 13:
                skinPartName = MyApplication.getAppContext().getString(R.string.home_skin_data_part_left_face);
                break;
            case 14:
                skinPartName = MyApplication.getAppContext().getString(R.string.home_skin_data_part_mandible);
                break;
            case 15:
                skinPartName = MyApplication.getAppContext().getString(R.string.home_skin_data_part_right_face);
                break;
            case 4:
                skinPartName = MyApplication.getAppContext().getString(R.string.home_skin_data_part_t);
                break;
            case 5:
                skinPartName = MyApplication.getAppContext().getString(R.string.home_skin_data_part_u);
                break;
            case 6:
                skinPartName = MyApplication.getAppContext().getString(R.string.home_skin_data_part_face);
                break;
            case 1:
                skinPartName = MyApplication.getAppContext().getString(R.string.home_skin_data_part_cover);
                break;
        }
        return skinPartName;
    }

    /**
     * Reverse of getPartNameByCode: each listed name returns the code that maps back to it, and
     * any other name, null included, returns 11.
     */
    public static int getPartCodeByName(String partName) {
        int partCode = 11;//默认前额
        if (MyApplication.getAppContext().getString(R.string.home_skin_data_part_forehead).equals(partName)) {
            partCode = 11;
        } else if (MyApplication.getAppContext().getString(R.string.home_skin_data_part_nose).equals(partName)) {
            partCode = 12;
        } else if (MyApplication.getAppContext().getString(R.string.home_skin_data_part_left_face).equals(partName)) {
            partCode = 13;
        } else if (MyApplication.getAppContext().getString(R.string.home_skin_data_part_mandible).equals(partName)) {
            partCode = 14;
        } else if (MyApplication.getAppContext().getString(R.string.home_skin_data_part_right_face).equals(partName)) {
            partCode = 15;
        } else if (MyApplication.getAppContext().getString(R.string.home_skin_data_part_t).equals(partName)) {
            partCode = 4;
        } else if (MyApplication.getAppContext().getString(R.string.home_skin_data_part_u).equals(partName)) {
            partCode = 5;
        } else if (MyApplication.getAppContext().getString(R.string.home_skin_data_part_face).equals(partName)) {
            partCode = 6;
        } else if (MyApplication.getAppContext().getString(R.string.home_skin_data_part_cover).equals(partName)) {
            partCode = 1;
        }
        return partCode;
    }

    /**
     * 通过部位名称去查找List中此部位名称对应的部位实体所在的index
     *
     * @param originSkinPartName
     * @param originSkinList
     * @return 所在的index，找不到时为-1
     */
    public static int indexOfPartName(String originSkinPartName, List<SkinAnalysisDataModel> originSkinList) {
        // A null list returns -1 without searching.
        if (originSkinList != null) {
            for (int k = 0; k < originSkinList.size(); k++) {
                // Null entries are skipped, so they never match and never stop the scan.
                if (originSkinList.get(k) == null) {
                    continue;
                }
                // The first match wins, so a duplicate name later in the list is never reached;
                // the comparison is exact string equality.
                if (originSkinList.get(k).getPartName().equals(originSkinPartName)) {
                    return k;
                }
            }
        }
        //找不到的时候
        return -1;
    }
}
