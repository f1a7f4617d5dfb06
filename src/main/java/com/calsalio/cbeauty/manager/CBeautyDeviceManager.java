/*
 * Keeps a process-wide catalogue of supported beauty devices and answers questions about which of
 * them the user has bound. A static registry maps "typeId_subtypeId" keys to template
 * BaseDeviceModel entries. Each instance also holds a set of bound DeviceModel details; the
 * bound-device queries clone the matching template for each detail and overlay the user's name and
 * details, and the has/match/find helpers rebuild that list on every call. openSkinTestPage sends
 * a logged-in user to a skin test screen chosen by subtype, or to a chooser or bind dialog.
 * checkDeviceUpgrade fetches device electricity, then firmware upgrade info, limits prompts to one
 * per calendar day unless status is "2", and chooses between launching FirmwareUpgradeActivity and
 * a toast; isVersionAllowed checks a device's pcb version against a per-key minimum.
 */
package com.calsalio.cbeauty.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.device.colourful.ColourfulDeviceActivity;
import com.calsalio.cbeauty.activity.device.colourful.KYMColourfulDeviceActivity;
import com.calsalio.cbeauty.activity.device.colourful.XxColourfulDeviceActivity;
import com.calsalio.cbeauty.activity.device.skin.BTSkinTestActivity;
import com.calsalio.cbeauty.activity.device.skin.SelectSkinDeviceActivity;
import com.calsalio.cbeauty.activity.device.skin.SkinDetectionActivity;
import com.calsalio.cbeauty.activity.device.skin.SkinTestActivity;
import com.calsalio.cbeauty.activity.device.skin.TCLSkinTestActivity;
import com.calsalio.cbeauty.activity.device.skin.XXBTSkinTestActivity;
import com.calsalio.cbeauty.activity.device.spray.KYMSprayDeviceActivity;
import com.calsalio.cbeauty.activity.device.spray.SprayDeviceActivity;
import com.calsalio.cbeauty.activity.device.spray.SpraySDeviceActivity;
import com.calsalio.cbeauty.activity.device.spray.XxSprayDeviceActivity;
import com.calsalio.cbeauty.activity.device.tyra.TyraDeviceActivity;
import com.calsalio.cbeauty.activity.device.wavebetter.SiliconeWavebetterActivity;
import com.calsalio.cbeauty.activity.device.wavebetter.WavebetterDeviceActivity;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.model.dev.SkinDev;
import com.calsalio.cbeauty.model.device.BaseDeviceModel;
import com.calsalio.cbeauty.model.device.ElectricityModel;
import com.calsalio.cbeauty.model.skin.SkinDevices;
import com.calsalio.cbeauty.widget.BindDeviceDialog;
import com.calsalio.cbeauty.widget.PromptDialog;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.api.DeviceRomUpgradeApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.device.ui.detail.FirmwareUpgradeActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备管理类
 */
public class CBeautyDeviceManager {

    /**
     * Created lazily by getInstance and assigned nowhere else.
     */
    private static CBeautyDeviceManager instance;

    /**
     * Type ids are strings so they can be joined with a subtype string into registry keys, e.g.
     * SKIN_TYPE_ID "31" + "_" + SUBTYPE_2 "2" gives "31_2".
     */
    public static final String SKIN_TYPE_ID = "31";// 美肤仪typeid
    public static final String WAVEBETTER_TYPE_ID = "34";// wavebetter typeid
    public static final String TYRA_TYPE_ID = "35";// Tyra typeid
    public static final String SPRAY_TYPE_ID = "36";// spray typeid
    public static final String COLOURFUL_TYPE_ID = "37";// Colourful typeid

    /*******************
     * 新增品牌子分类时添加该常量
     ***********************/
    public static final String SUBTYPE_1 = "1";
    public static final String SUBTYPE_2 = "2";
    public static final String SUBTYPE_3 = "3";
    public static final String SUBTYPE_4 = "4";
    public static final String SUBTYPE_5 = "5";
    public static final String SUBTYPE_6 = "6";
    public static final String SUBTYPE_7 = "7";
    public static final String SUBTYPE_8 = "8";
    public static final String SUBTYPE_9 = "9";
    public static final String SUBTYPE_10 = "10";

    /**
     * Registered under the bare id "40" rather than a "type_subtype" key. Keys built from bound
     * details always contain an underscore, so this entry is reached only by a direct
     * getDeviceModelById("40") or through getDeviceModelMap.
     */
    public static final String DEVICE_40_TYPE_ID = "40";// 40设备typeid
    /**
     * Each key below evaluates to "type_subtype", e.g. SKIN_DEFAULT_KEY is "31_2" and
     * SPRAY_XX_TYPE_KEY is "36_4"; these strings must match what getBoundDeviceModels builds from
     * device details.
     */
    public static final String SKIN_DEFAULT_KEY = SKIN_TYPE_ID + "_" + SUBTYPE_2;// 默认美肤仪设备typeid
    public static final String SKIN_QSXX_KEY = SKIN_TYPE_ID + "_" + SUBTYPE_6;// 美肤仪子类型6 typeid
    public static final String SKIN_TCL_KEY = SKIN_TYPE_ID + "_" + SUBTYPE_7;// 美肤仪子类型7 typeid
    public static final String SKIN_XX_KEY = SKIN_TYPE_ID + "_" + SUBTYPE_8;// 美肤仪子类型8 typeid
    public static final String WAVEBETTER_DEFAULT_KEY = WAVEBETTER_TYPE_ID + "_"
            + SUBTYPE_1;// 默认wavebetter设备typeid
    public static final String WAVEBETTER_A_KEY = WAVEBETTER_TYPE_ID + "_"
            + SUBTYPE_2;// wavebetter a款typeid
    public static final String WAVEBETTER_B_KEY = WAVEBETTER_TYPE_ID + "_"
            + SUBTYPE_3;// wavebetter b款typeid
    public static final String TYRA_DEFAULT_KEY = TYRA_TYPE_ID + "_"
            + SUBTYPE_1;// 默认Tyra设备typeid
    public static final String SPRAY_DEFAULT_KEY = SPRAY_TYPE_ID + "_"
            + SUBTYPE_1;// 默认spray设备typeid
    public static final String SPRAY_KYM_KEY = SPRAY_TYPE_ID + "_" + SUBTYPE_2;// 喷雾仪子类型2 typeid
    public static final String SPRAY_S_TYPE_KEY = SPRAY_TYPE_ID + "_" + SUBTYPE_3;// 喷雾仪s typeid
    public static final String SPRAY_XX_TYPE_KEY = SPRAY_TYPE_ID + "_" + SUBTYPE_4;// 喷雾仪xx typeid
    public static final String COLOURFUL_TYPE_KEY = COLOURFUL_TYPE_ID + "_" + SUBTYPE_1;// 默认补水仪设备typeid
    public static final String COLOURFUL_KYM_TYPE_KEY = COLOURFUL_TYPE_ID + "_" + SUBTYPE_2;// 补水仪子类型2 typeid
    public static final String COLOURFUL_XX_TYPE_KEY = COLOURFUL_TYPE_ID + "_" + SUBTYPE_3;// 补水仪子类型3 typeid

    /**
     * Static template registry shared by every caller; getBoundDeviceModels clones entries before
     * changing them, so the templates keep their default titles.
     */
    private static Map<String, BaseDeviceModel> deviceModelMap = new HashMap<String, BaseDeviceModel>();

    /**
     * Top-level type ids registered in the static block below, in registration order.
     */
    private static ArrayList<String> typeIdList = new ArrayList<>();
    /**
     * Minimum pcb version per "type_subtype" key, held as decimal strings and parsed in
     * isVersionAllowed; a key with no entry has no limit.
     */
    private static Map<String, String> typeVersionLimitMap = new HashMap<>();
    /**
     * 保存已绑定的设备信息
     */
    private Set<DeviceModel> deviceDetailsSet = new HashSet<DeviceModel>();

    /* 分类类型 */
    public static final int MATCH_BY_TYPE = 0; // 按typeId匹配
    /**
     * Selects the pairing mode used by matchDeviceTypes; any other value makes it return false.
     */
    public static final int MATCH_BY_TYPE_AND_SUBTYPE = 1; // 按typeId和subtypeId匹配

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private CBeautyDeviceManager() {

    }

    /**
     * Double-checked locking: the outer null check skips the lock after the first creation, and
     * the inner check stops two threads that both passed the outer check from each creating an
     * instance.
     */
    public static CBeautyDeviceManager getInstance() {
        if (instance == null) {
            synchronized (CBeautyDeviceManager.class) {
                if (instance == null) {
                    instance = new CBeautyDeviceManager();
                }
            }
        }
        return instance;
    }

    static {

        /*******************
         * 新增品牌分类时添加该对应项
         ***********************/
        typeIdList.add(SKIN_TYPE_ID);
        typeIdList.add(WAVEBETTER_TYPE_ID);
        typeIdList.add(TYRA_TYPE_ID);
        typeIdList.add(SPRAY_TYPE_ID);
        typeIdList.add(COLOURFUL_TYPE_ID);

        /*******************
         * 新增版本限制需判断设备时添加该参数
         ***********************/
        typeVersionLimitMap.put(SKIN_DEFAULT_KEY, "8");
        // Only one subtype per type has a limit, so keys such as "31_6" or "36_2" are never
        // version-checked and isVersionAllowed returns true for them.
        typeVersionLimitMap.put(WAVEBETTER_DEFAULT_KEY, "9");
        typeVersionLimitMap.put(TYRA_DEFAULT_KEY, "13");
        typeVersionLimitMap.put(SPRAY_DEFAULT_KEY, "14");
        typeVersionLimitMap.put(COLOURFUL_TYPE_KEY, "9");

        // Titles come from string resources through MyApplication.getInstance(), so the
        // application object must already exist when this class is first loaded. The last argument
        // is an Activity class per entry; this entry passes null.
        deviceModelMap.put(DEVICE_40_TYPE_ID,
                new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cb_dev40_name), "",
                        0, DEVICE_40_TYPE_ID, "", -1, null));
        // All four skin subtypes register the same SkinDetectionActivity; the per-subtype test
        // screen is chosen separately in openSkinTestPage. The sixth argument is 1 for subtypes 6
        // and 8 and 0 for subtypes 2 and 7.
        deviceModelMap.put(SKIN_DEFAULT_KEY,
                new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cbeauty_device_skin_name),
                        "", 0, SKIN_TYPE_ID, SUBTYPE_2,
                        0, SkinDetectionActivity.class));
        deviceModelMap.put(SKIN_QSXX_KEY,
                new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cbeauty_device_qsxx_skin_name),
                        "", 0, SKIN_TYPE_ID, SUBTYPE_6,
                        1, SkinDetectionActivity.class));
        deviceModelMap.put(SKIN_TCL_KEY,
                new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cbeauty_device_tcl_skin_name),
                        "", 0, SKIN_TYPE_ID, SUBTYPE_7,
                        0, SkinDetectionActivity.class));
        deviceModelMap.put(SKIN_XX_KEY,
                new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cbeauty_device_xx_skin_name),
                        "", 0, SKIN_TYPE_ID, SUBTYPE_8,
                        1, SkinDetectionActivity.class));
        deviceModelMap.put(WAVEBETTER_DEFAULT_KEY,
                new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cbeauty_device_wavebetter_name),
                        "", 0, WAVEBETTER_TYPE_ID, SUBTYPE_1,
                        0, WavebetterDeviceActivity.class));
        // The A and B wavebetter subtypes share SiliconeWavebetterActivity and differ only in
        // title and subtype.
        deviceModelMap.put(WAVEBETTER_A_KEY, new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cbeauty_device_wavebetter_a_name),
                "", 0, WAVEBETTER_TYPE_ID, SUBTYPE_2,
                0, SiliconeWavebetterActivity.class));
        deviceModelMap.put(WAVEBETTER_B_KEY, new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cbeauty_device_wavebetter_b_name),
                "", 0, WAVEBETTER_TYPE_ID, SUBTYPE_3,
                0, SiliconeWavebetterActivity.class));
        deviceModelMap.put(TYRA_DEFAULT_KEY, new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cbeauty_device_tyra_name),
                "", 0, TYRA_TYPE_ID, SUBTYPE_1,
                0, TyraDeviceActivity.class));
        deviceModelMap.put(SPRAY_DEFAULT_KEY, new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cbeauty_device_spray_name),
                "", 0, SPRAY_TYPE_ID, SUBTYPE_1,
                0, SprayDeviceActivity.class));
        deviceModelMap.put(SPRAY_KYM_KEY, new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cbeauty_device_spray_kym_name),
                "", 0, SPRAY_TYPE_ID, SUBTYPE_2,
                0, KYMSprayDeviceActivity.class));
        deviceModelMap.put(SPRAY_S_TYPE_KEY, new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cbeauty_device_spray_s_name),
                "", 0, SPRAY_TYPE_ID, SUBTYPE_3,
                0, SpraySDeviceActivity.class));
        deviceModelMap.put(SPRAY_XX_TYPE_KEY, new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cbeauty_device_spray_xx_name),
                "", 0, SPRAY_TYPE_ID, SUBTYPE_4,
                0, XxSprayDeviceActivity.class));

        deviceModelMap.put(COLOURFUL_TYPE_KEY, new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cbeauty_device_colourful_name),
                "", 0, COLOURFUL_TYPE_ID, SUBTYPE_1,
                0, ColourfulDeviceActivity.class));
        deviceModelMap.put(COLOURFUL_KYM_TYPE_KEY, new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cbeauty_device_colourful_kym_name),
                "", 0, COLOURFUL_TYPE_ID, SUBTYPE_2,
                0, KYMColourfulDeviceActivity.class));
        deviceModelMap.put(COLOURFUL_XX_TYPE_KEY, new BaseDeviceModel(MyApplication.getInstance().getString(R.string.cbeauty_device_colourful_xx_name),
                "", 0, COLOURFUL_TYPE_ID, SUBTYPE_3,
                0, XxColourfulDeviceActivity.class));

    }

    /**
     * 获得设备EntityModel的列表映射
     *
     * @return
     */
    public static Map<String, BaseDeviceModel> getDeviceModelMap() {
        // Returns the live static map rather than a copy, so any change a caller makes affects
        // every later lookup.
        return deviceModelMap;
    }

    /**
     * 获得已绑定的设备信息
     *
     * @return
     */
    public Set<DeviceModel> getDeviceDetailsSet() {
        // May be null if setDeviceDetailsSet was given null; getBoundDeviceModels checks for that.
        return deviceDetailsSet;
    }

    /**
     * 设置绑定的设备的详情
     *
     * @param deviceDetailsSet 设备details列表
     */
    public void setDeviceDetailsSet(Set<DeviceModel> deviceDetailsSet) {
        // Stores the caller's set itself, so later changes the caller makes to that set are seen
        // by every bound-device query.
        this.deviceDetailsSet = deviceDetailsSet;
    }

    /**
     * get bound device models by checking device details
     *
     * @return
     */
    public List<BaseDeviceModel> getBoundDeviceModels() {
        // Built fresh on each call and never null; it is empty when nothing is bound or when no
        // bound detail matches a registry key.
        List<BaseDeviceModel> data = new ArrayList<BaseDeviceModel>();
        Set<DeviceModel> deviceDetailsSet = getDeviceDetailsSet();

        //when there is no device bound, this set can be null.
        if (deviceDetailsSet != null && deviceDetailsSet.size() > 0) {
            //not null
            for (DeviceModel deviceDetails : deviceDetailsSet) {
                // The key is built the same way as the registry keys, e.g. type "36" with subtype
                // "2" gives "36_2" and finds the KYM spray template. A detail whose key is not
                // registered (including a null subtype, which gives "36_null") is skipped.
                BaseDeviceModel deviceModel = this.getDeviceModelById(deviceDetails
                        .getDeviceTypeId() + "_" + deviceDetails.getDeviceSubtypeId());
                if (deviceModel != null) {
                    // The template is cloned so that setting the user's title and details on it
                    // does not change the shared registry entry used by other calls.
                    BaseDeviceModel data2 = (BaseDeviceModel) deviceModel.clone();
                    // 实时设置为用户为用户重命名后的名字
                    data2.setTitle(deviceDetails.getDeviceName());
                    data2.setmDeviceDetailsModel(deviceDetails);
                    data.add(data2);
                }
            }
        }

        return data;
    }

    /**
     * 是否绑定同类型的设备
     *
     * @param deviceType 设备类型
     * @return
     */
    public boolean hasDeviceType(String deviceType) {
        // Rebuilds the whole bound list on each call and scans it in order. A model with an empty
        // type id is skipped, and a null deviceType never matches because equals(null) is false.
        boolean result = false;
        List<BaseDeviceModel> data = getBoundDeviceModels();
        for (int i = 0; i < data.size(); i++) {
            BaseDeviceModel model = data.get(i);
            if (model == null) {
                continue;
            }
            String deviceTypeId = model.getDeviceTypeId();
            if (!StringUtil.isEmpty(deviceTypeId) && deviceTypeId.equals(deviceType)) {
                return true;
            }
        }
        return result;
    }

    /**
     * 是否绑定同类型同款的设备
     *
     * @param deviceType    设备类型
     * @param deviceSubType 设备子类型
     * @return
     */
    public boolean hasDeviceTypeAndSubtype(String deviceType, String deviceSubType) {
        // Same scan as hasDeviceType, but both the type and the subtype must be non-empty and
        // equal to the arguments.
        boolean result = false;
        List<BaseDeviceModel> data = getBoundDeviceModels();
        for (int i = 0; i < data.size(); i++) {
            BaseDeviceModel model = data.get(i);
            if (model == null) {
                continue;
            }
            String deviceTypeId = model.getDeviceTypeId();
            String deviceSubTypeId = model.getDeviceSubTypeId();
            if (!StringUtil.isEmpty(deviceTypeId)
                    && deviceTypeId.equals(deviceType)
                    && !StringUtil.isEmpty(deviceSubTypeId)
                    && deviceSubTypeId.equals(deviceSubType)) {
                return true;
            }
        }
        return result;
    }

    /**
     * 验证绑定设备集合是否完全匹配输入设备集合
     * type为0表示按typeId验证
     * type为1表示按typeId_subtypeId验证,输入集合为成对的typeId和subtypeId
     *
     * @param type     匹配方式 按照主类型、子类型匹配
     * @param typeList 设备集合 0表示typeId 1表示typeId_subtypeId
     * @return
     */
    public boolean matchDeviceTypes(int type, String... typeList) {
        // For MATCH_BY_TYPE, every listed id must be bound, e.g. ("31", "36") is true only if both
        // types are bound. Duplicate ids are checked again each time. An empty list gives false
        // because count must be above zero. For MATCH_BY_TYPE_AND_SUBTYPE the arguments are read
        // as pairs, e.g. ("31","2","36","1") needs both "31_2" and "36_1" bound; an odd-length
        // list gives false.
        boolean result = false;
        if (typeList != null) {
            if (type == MATCH_BY_TYPE) {
                int count = 0;
                for (String typeId : typeList) {
                    if (hasDeviceType(typeId)) {
                        count++;
                    }
                }
                if (count > 0 && count == typeList.length) {
                    result = true;
                }
            } else if (type == MATCH_BY_TYPE_AND_SUBTYPE && typeList.length % 2 == 0) {
                int count = 0;
                // Starting at 0 and stepping by 2 visits indices 0, 2, 4…; since the length is
                // even here, i + 1 is always in range and each pair is read once.
                for (int i = 0; i < typeList.length - 1; i = i + 2) {
                    if (hasDeviceTypeAndSubtype(
                            typeList[i], typeList[i + 1])) {
                        count++;
                    }
                }
                if (count > 0 && count == typeList.length / 2) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 是否已绑定输入列表中所有设备的类型
     *
     * @return
     */
    public boolean hasAllSkinDevices(List<SkinDevices> skinDevices) {
        // Compares only the type id of each entry, converted from int to a string, against bound
        // types; subtype and device id are ignored. A null element is not counted, so a list
        // containing one can never give true; a null or empty list gives false.
        boolean flag = false;
        if (skinDevices != null && skinDevices.size() > 0) {
            int count = 0;
            for (int i = 0; i < skinDevices.size(); i++) {
                //deviceTypeId为31表示皮肤仪
                if (skinDevices.get(i) != null && hasDeviceType(String.valueOf(skinDevices.get(i)
                        .getDeviceTypeId()))) {
                    count++;
                }
            }
            if (count > 0 && count == skinDevices.size()) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 获得首页显示的设备集合
     * 未绑定输入列表中所有设备类型时，根据输入列表构造设备
     */
    public List<BaseDeviceModel> getMatchedDeviceModels(List<SkinDevices> skinDevices) {
        // Returns null for null or empty input and a list otherwise. If every input type is bound,
        // it returns the bound models whose device id equals an input device id. Otherwise it
        // returns placeholder models built from the input.
        List<BaseDeviceModel> data = null;
        if (skinDevices != null && skinDevices.size() > 0) {
            data = new ArrayList<BaseDeviceModel>();
            //如果全都有，则正常处理
            if (hasAllSkinDevices(skinDevices)) {
                List<BaseDeviceModel> boundModels = getBoundDeviceModels();
                for (int i = 0; i < boundModels.size(); i++) {
                    // Each bound model is added once for every input entry with an equal device
                    // id, so duplicate ids in the input give duplicates in the result. Bound
                    // models without details, and input entries with an empty id, are never
                    // matched.
                    if (hasDeviceTypeAndSubtype(boundModels.get(i).getDeviceTypeId(),
                            boundModels.get(i).getDeviceSubTypeId())) {
                        for (int j = 0; j < skinDevices.size(); j++) {
                            if (skinDevices.get(j) != null) {
                                if (!StringUtil.isEmpty(skinDevices.get(j).getDeviceId())) {
                                    if (boundModels.get(i).getmDeviceDetailsModel() != null
                                            && skinDevices.get(j).getDeviceId()
                                            .equals(boundModels.get(i).getmDeviceDetailsModel()
                                                    .getDeviceId())) {
                                        data.add(boundModels.get(i));
                                    }
                                }
                            }
                        }
                    }
                }
                //否则根据输入列表构造设备
            } else {
                for (int i = 0; i < skinDevices.size(); i++) {
                    // Entries with a type id of zero or less are skipped. A placeholder has the
                    // type name as title, an empty subtype, no activity class, and details that
                    // carry only the icon, so code reading other detail fields will find them
                    // unset.
                    if (skinDevices.get(i) != null && skinDevices.get(i).getDeviceTypeId() > 0) {
                        BaseDeviceModel model = new BaseDeviceModel(
                                skinDevices.get(i).getDeviceTypeName(),
                                "", 0,
                                String.valueOf(skinDevices.get(i).getDeviceTypeId()),
                                "", 0, null);
                        DeviceModel details = new DeviceModel();
                        details.setProductIcon(skinDevices.get(i).getDeviceIcon());
                        model.setmDeviceDetailsModel(details);
                        data.add(model);
                    }
                }
            }
        }
        return data;
    }

    /**
     * 根据设备的type和subtype找到已绑定的设备
     *
     * @param deviceType
     * @param deviceSubType
     * @return
     */
    public BaseDeviceModel findBoundDeviceModel(String deviceType, String deviceSubType) {
        // Compares the joined "type_subtype" strings and returns the first match, or null. Bound
        // models with an empty type or subtype are never returned.
        List<BaseDeviceModel> data = getBoundDeviceModels();
        for (int i = 0; i < data.size(); i++) {
            BaseDeviceModel model = data.get(i);
            if (model == null) {
                continue;
            }
            String deviceTypeId = model.getDeviceTypeId();
            String deviceSubTypeId = model.getDeviceSubTypeId();
            if (!StringUtil.isEmpty(deviceTypeId) && !StringUtil.isEmpty(deviceSubTypeId)) {
                String CompareString = deviceTypeId + "_" + deviceSubTypeId;
                String fromString = deviceType + "_" + deviceSubType;
                if (CompareString.equals(fromString)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * 根据设备的type获得旗下所有的特定类型的设备
     *
     * @param deviceType
     * @return
     */
    public List<BaseDeviceModel> getBoundDevicesByType(String deviceType) {
        // Collects every bound model of the given type in bound-list order; the list is empty
        // rather than null when none match.
        List<BaseDeviceModel> result = new ArrayList<>();
        List<BaseDeviceModel> data = getBoundDeviceModels();
        for (int i = 0; i < data.size(); i++) {
            BaseDeviceModel model = data.get(i);
            if (model == null) {
                continue;
            }
            String deviceTypeId = model.getDeviceTypeId();
            if (!StringUtil.isEmpty(deviceTypeId) && deviceTypeId.equals(deviceType)) {
                result.add(model);
            }
        }
        return result;
    }


    /**
     * 打开皮肤测试界面
     *
     * @param context
     * @param transaction
     */
    public void openSkinTestPage(Context context, boolean transaction) {

        // A logged-out user is sent to the login screen and no skin page opens.
        if (!LoginManager.isLoggedIn()) {
            LoginActivity.start(context);
            return;
        }

        // getInstance() is the same singleton as this. With exactly one bound skin device its test
        // screen opens directly; with more, a chooser slides in from the bottom and picks the
        // device itself, so no bundle is passed.
        if (getInstance().hasDeviceType(SKIN_TYPE_ID)) {
            List<BaseDeviceModel> devices = getBoundDevicesByType(
                    SKIN_TYPE_ID);
            //如果只绑定了一台皮肤仪，则直接测试
            if (devices.size() == 1) {
                DeviceModel deviceModel = devices.get(0).getmDeviceDetailsModel();
                Bundle data = new Bundle();
                data.putString("device_id", deviceModel.getDeviceId());
                data.putSerializable("deviceModel", deviceModel);
                // The screen is chosen by the detail's own "type_subtype" key: "31_7" opens
                // TCLSkinTestActivity, "31_6" opens BTSkinTestActivity, "31_8" opens
                // XXBTSkinTestActivity, and any other key, such as the default "31_2", opens
                // SkinTestActivity.
                if (SKIN_TCL_KEY.equals(
                        deviceModel.getDeviceTypeId() + "_" + deviceModel.getDeviceSubtypeId())) {
                    // context is cast to Activity, so callers must pass an Activity or a
                    // ClassCastException is thrown.
                    AppTools.startActivity((Activity) context, TCLSkinTestActivity.class, data,
                            transaction);
                } else if (SKIN_QSXX_KEY.equals(
                        deviceModel.getDeviceTypeId() + "_" + deviceModel.getDeviceSubtypeId())) {
                    AppTools.startActivity((Activity) context, BTSkinTestActivity.class, data,
                            transaction);
                } else if (SKIN_XX_KEY.equals(
                        deviceModel.getDeviceTypeId() + "_" + deviceModel.getDeviceSubtypeId())) {
                    AppTools.startActivity((Activity) context, XXBTSkinTestActivity.class, data,
                            transaction);
                } else {
                    AppTools.startActivity((Activity) context, SkinTestActivity.class, data,
                            transaction);
                }

            } else if (devices.size() > 1) {
                //如果绑定了多台皮肤仪，则弹出列表选择
                AppTools.startActivityWithAnim((Activity) context, SelectSkinDeviceActivity.class, null,
                        transaction, R.anim.cb_push_bottom_in, 0);
            }

        } else {
            //未绑定皮肤仪
            BindDeviceDialog dialog = new BindDeviceDialog(context);
            // Reached when no bound device has the skin type id; the dialog asks the user to bind
            // one.
            dialog.showDialog(transaction);
        }
    }

    /**
     * 通过id获得设备信息
     *
     * @param id
     * @return
     */
    public BaseDeviceModel getDeviceModelById(String id) {

        // Returns null for an unregistered id, including null, since containsKey(null) is false
        // for these keys.
        return deviceModelMap.containsKey(id) ? deviceModelMap.get(id) : null;
    }


    /**
     * 检测设备升级
     *
     * @param activity
     * @param deviceId
     */
    public void checkDeviceUpgrade(final BaseCbueatyActivity activity, final String deviceId) {
        // Does nothing for a null activity or an empty device id.
        if (activity != null && !StringUtil.isEmpty(deviceId)) {
            // Every outcome goes on to checkRomUpgrade; the electricity model is null when the
            // result is empty or the call fails, and that null later decides which prompt or toast
            // the user sees.
            DeviceApi.getDeviceData(new ICallback<String>() {
                @Override
                public void onSuccess(String result, int i) {
                    LogUtils.i("getRun onSuccess:" + result);
                    if (!StringUtil.isEmpty(result)) {
                        // A TypeToken for a non-generic class gives the same Type as
                        // ElectricityModel.class.
                        Type type = new TypeToken<ElectricityModel>() {
                        }.getType();
                        ElectricityModel electricityModel = GsonUtil.getInstance().fromJson(result, type);
                        checkRomUpgrade(activity, deviceId, electricityModel);
                    } else {
                        checkRomUpgrade(activity, deviceId, null);
                    }
                }

                @Override
                public void onFailure(int i, String s, int i1) {
                    LogUtils.i("getRun onFail:" + s);
                    checkRomUpgrade(activity, deviceId, null);
                }
            }, deviceId);
        }
    }

    /**
     * 检测ROM升级
     *
     * @param activity
     * @param deviceId
     * @param electricityModel
     */

    private void checkRomUpgrade(final BaseCbueatyActivity activity, final String deviceId,
                                 final ElectricityModel electricityModel) {

        // Failures from the upgrade check are ignored, and the result is used only when both old
        // and new versions are present.
        DeviceRomUpgradeApi.checkUpgrade(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int i) {
                if (result != null) {
                    DeviceVersionUpgradeModel deviceVersionModel = GsonUtil.getInstance().fromJson(
                            result, DeviceVersionUpgradeModel.class);
                    if (deviceVersionModel != null && deviceVersionModel.getOldDeviceVersion() != null
                            && deviceVersionModel.getNewDeviceVersion() != null) {
                        //设备升级需要满足以下条件
                        // 缓存中以deviceId为key记录该设备上次升级检测的时间  如果不存在 则该设备第一次，直接提醒
                        //升级状态为强制升级的时候那么无论有无电量都要提醒
                        //升级状态为1且无电量信息时不提醒
                        //判断当前系统的日期  如果今天的日期比记录的日期超出了一天那么就可以继续提醒 并更新Cache
                        String testTime = (String) MyApplication.getCache(deviceId);
                        // The cached value is the time of the last prompt for this device, keyed
                        // by device id, in the same format as nowTime; both are split into day,
                        // month and year by SkinDev.testTimeConvert.
                        String nowTime = DateTime.format(new Date(), "yyyy-MM-dd HH:mm:ss");
                        HashMap<String, Integer> testTime_map = null;
                        if (!StringUtil.isEmpty(testTime)) {
                            testTime_map = SkinDev.testTimeConvert(testTime);
                        }
                        HashMap<String, Integer> nowTime_map = null;
                        if (!StringUtil.isEmpty(nowTime)) {
                            nowTime_map = SkinDev.testTimeConvert(nowTime);
                        }
                        // The order of checks matters. Status "2" comes first, so it prompts on
                        // every check whatever the electricity or cache. Status "1" with no
                        // electricity shows nothing and leaves the cache unchanged. A device with
                        // no cached time prompts at once. Otherwise the prompt waits for a new
                        // calendar day.
                        if ("2".equals(deviceVersionModel.getStatus())) {
                            // The cache is written before the dialog appears, so the next daily
                            // comparison starts from this moment.
                            MyApplication.putCache(deviceId, nowTime, -1);
                            Map<String, DeviceModel> deviceModelMap =
                                    DeviceManager.getInstance().getDeviceMap();
                            if (deviceModelMap != null) {
                                DeviceModel deviceItem =
                                        deviceModelMap.get(deviceId);
                                showUpgradePrompt(activity, deviceVersionModel,
                                        deviceItem, electricityModel);
                            }
                        } else if ("1".equals(deviceVersionModel.getStatus()) && electricityModel == null) {
                            // 无电量信息时不提醒
                        } else if (StringUtil.isEmpty(testTime)) {
                            MyApplication.putCache(deviceId, nowTime, -1);
                            Map<String, DeviceModel> deviceModelMap =
                                    DeviceManager.getInstance().getDeviceMap();
                            if (deviceModelMap != null) {
                                DeviceModel deviceItem =
                                        deviceModelMap.get(deviceId);
                                showUpgradePrompt(activity, deviceVersionModel,
                                        deviceItem, electricityModel);
                            }
                        } else if (testTime_map != null && nowTime_map != null) {
                            // Prompts when any of day, month or year has increased. Example:
                            // cached day 31 of month 1, now day 1 of month 2 gives a day
                            // difference of -30 but a month difference of +1, so it prompts. A
                            // later time on the same day gives zero for all three and does not
                            // prompt.
                            if (nowTime_map.get("day") - testTime_map.get("day") > 0
                                    || nowTime_map.get("month") - testTime_map.get("month") > 0
                                    || nowTime_map.get("year") - testTime_map.get("year") > 0) {
                                MyApplication.putCache(deviceId, nowTime, -1);
                                Map<String, DeviceModel> deviceModelMap =
                                        DeviceManager.getInstance().getDeviceMap();
                                if (deviceModelMap != null) {
                                    DeviceModel deviceItem =
                                            deviceModelMap.get(deviceId);

                                    showUpgradePrompt(activity, deviceVersionModel,
                                            deviceItem, electricityModel);
                                }
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {

            }
        }, deviceId);
    }


    /**
     * 显示升级提示
     *
     * @param context
     * @param deviceVersion
     * @param deviceModel
     * @param electricity
     */
    private void showUpgradePrompt(final Context context, final DeviceVersionUpgradeModel deviceVersion,
                                   final DeviceModel deviceModel, final ElectricityModel electricity) {
        // Shows nothing if any argument is null, including a device id not found in
        // DeviceManager's map. The message is filled with the product name and the new version.
        if (context != null && deviceVersion != null && deviceModel != null) {

            String content = String.format(
                    context.getString(R.string.upgrade_hardware_prompt), deviceModel
                            .getProductName(), deviceVersion.getNewDeviceVersion());
            PromptDialog.showDialogCancelable(context, context.getString(R.string.upgrade_hardware_title),
                    content, context.getResources()
                            .getString(R.string.cancel),
                    context.getResources()
                            .getString(R.string.upgrade_hardware_sure), false, new ICallback<String>() {

                        @Override
                        public void onSuccess(String data, int code) {
                            Bundle bundle = new Bundle();
                            bundle.putString("deviceId", deviceModel.getDeviceId());
                            bundle.putSerializable("deviceVersion", deviceVersion);
                            // The electricity string is parsed as an int and must be greater than
                            // 4, e.g. "5" launches the upgrade screen while "4" falls through to
                            // the low-electricity toast. Request code 0 is used, and the last
                            // argument is true only for status "2".
                            if (electricity != null && !StringUtil.isEmpty(electricity.getElectricity()) &&
                                    Integer.parseInt(electricity.getElectricity()) > 4) {
                                if ("2".equals(deviceVersion.getStatus())) {
                                    AppTools.startActivityForResult((Activity) context, FirmwareUpgradeActivity.class, 0, bundle, true);

                                } else {
                                    AppTools.startActivityForResult((Activity) context, FirmwareUpgradeActivity.class, 0, bundle, false);

                                }

                            } else if (electricity == null) {
                                // A null model means the earlier device data request failed or
                                // returned nothing, so the device is reported as not online. For
                                // status "2" the calling activity is then closed.
                                ToastUtil.showToast(context,
                                        context.getString(R.string.device_is_not_online_prompt));
                                if ("2".equals(deviceVersion.getStatus())) {
                                    ((Activity) context).finish();
                                }
                            } else {
                                ToastUtil.showToast(context, context.getString(R.string.device_is_not_electricity_prompt));
                                if ("2".equals(deviceVersion.getStatus())) {
                                    ((Activity) context).finish();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg, int modelId) {
                            // On cancel, the calling activity is closed only for status "2"; other
                            // statuses simply dismiss the dialog.
                            if ("2".equals(deviceVersion.getStatus())) {
                                ((Activity) context).finish();
                            }
                        }
                    });
        }
    }


    /**
     * <p>
     * 验证设备版本号是否符合目标版本
     * </p>
     *
     * @param device
     * @return
     */
    public static boolean isVersionAllowed(DeviceModel device) {
        // Defaults to true, so a null device, a key with no limit, or a missing pcb version all
        // count as allowed.
        boolean isAllowed = true;
        if (device != null) {
            // Same "type_subtype" key form as typeVersionLimitMap, e.g. "35_1".
            String typeSubType = device.getDeviceTypeId() + "_" + device.getDeviceSubtypeId();
            //只有该type和subtype有版本限制时，才对比版本
            String pcbDeviceVersion = "";
            if (device.getDeviceVersion() != null) {
                // Only the text before the first ':' is used, and only when a ':' is present:
                // "12:3" gives "12", while "12" on its own leaves the version empty, so the device
                // is allowed.
                String temp = (String) device.getDeviceVersion().get("pcbDeviceVersion");
                if (!StringUtil.isEmpty(temp)) {
                    String[] temps = temp.split(":");
                    if (temps.length > 1) {
                        pcbDeviceVersion = temps[0];
                    }
                }
            }
            if (!StringUtil.isEmpty(typeVersionLimitMap
                    .get(typeSubType))) {
                if (!StringUtil.isEmpty(pcbDeviceVersion)) {
                    int target = Integer.parseInt(typeVersionLimitMap.get(typeSubType));
                    int now = Integer.parseInt(pcbDeviceVersion);
                    // Example: key "35_1" has limit 13 and pcb "12:…" gives now 12, so 12 < 13 and
                    // the device is rejected; "13:…" is allowed. A value of zero or less on either
                    // side also counts as allowed.
                    if (now > 0 && target > 0 && now < target) {
                        isAllowed = false;
                    }
                }
            }
        }
        return isAllowed;
    }
}
