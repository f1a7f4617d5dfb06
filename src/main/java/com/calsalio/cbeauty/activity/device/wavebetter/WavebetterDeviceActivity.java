/*
 * Runs the bundled cleansing H5 page for a face-cleaner device and keeps the page and the device
 * in step. When the web view is created, and after the skin test passes, initH5Page requests the
 * device's face-cleaner mode, calls updateConfigData with an empty WavebetterSetConfigModel and
 * calls startProxy. If the device is not offline and is in run mode 1, the default per-part
 * settings are copied into a set-config. That set-config is tagged with a bit flag for each part
 * whose gears or runtime differ from the current run config, and then sent to the device. encode
 * and parse convert between the page's JSON and the device's byte packets.
 */
package com.calsalio.cbeauty.activity.device.wavebetter;

import android.os.Bundle;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.device.base.BaseCBeautyDeviceH5Activity;
import com.calsalio.cbeauty.api.CBeautyDeviceApi;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.model.device.WavebetterRunDataModel;
import com.calsalio.cbeauty.model.device.WavebetterSetConfigModel;
import com.calsalio.cbeauty.model.packet.WavebetterInputPacket;
import com.calsalio.cbeauty.model.packet.WavebetterOutputPacket;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.api.DeviceApi;

public class WavebetterDeviceActivity extends BaseCBeautyDeviceH5Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected String getH5Url() {
        // The page is loaded from the app's assets, so the URL is fixed and nothing has to be
        // fetched first.
        return  "file:///android_asset/" + "app-h5/page/cleansing.html";
    }

    @Override
    protected String getH5Path() {
        return  getString(R.string.cbeauty_device_wavebetter_name);
    }

    @Override
    protected void onSkinTestPassed() {
        initH5Page();
    }

    @Override
    public void onWebViewCreate() {
        initH5Page();
        super.onWebViewCreate();
    }

    private void initH5Page() {
        showLoading();
        CBeautyDeviceApi.getFaceCleanerMode(
                new ICallback<WavebetterRunDataModel>() {
                    @Override
                    public void onSuccess(WavebetterRunDataModel data, int success) {
                        // The int passed to onSuccess is treated as an error code, and -100 then
                        // blocks the config send in onRunDataLoaded.
                        onRunDataLoaded(data, success);
                    }

                    @Override
                    public void onFailure(int code, String action, int id) {
                        LogUtils.i("getDeviceDefaultDataFromWavebetter fail:" + action);
                        hideLoading();
                        updateConfigData(new WavebetterSetConfigModel());
                        startProxy();
                    }

                    public void onRunDataLoaded(WavebetterRunDataModel wavebetterRunDataModel, int errorCode) {
                        LogUtils.i("getDeviceDefaultDataFromWavebetter success:" + wavebetterRunDataModel);
                        hideLoading();
                        updateConfigData(new WavebetterSetConfigModel());
                        startProxy();
                        updateRunData(wavebetterRunDataModel);
                        // -100: 设备离线
                        if (errorCode != -100
                                && wavebetterRunDataModel != null
                                && wavebetterRunDataModel.getCurrentRunMode() == 1) {
                            // The model is built only for run mode 1 when the device is not
                            // offline, and is filled and sent only if both the face-cleaner config
                            // list and the current run config list are present; values come from
                            // the face-cleaner config list.
                            WavebetterSetConfigModel wavebetterSetConfigModel = new WavebetterSetConfigModel();

                            if ((wavebetterRunDataModel.getFaceCleanerConfig() != null) && (wavebetterRunDataModel.getCurrentRunConfig() != null)) {
                                for (int i = 0; i < wavebetterRunDataModel.getFaceCleanerConfig().size(); i++) {
                                    int gears = wavebetterRunDataModel.getFaceCleanerConfig().get(i).gears;
                                    int runTime = wavebetterRunDataModel.getFaceCleanerConfig().get(i).runTime;
                                    // Part codes map to slots 11→1, 12→2, 14→3, 13→4, 15→5, so
                                    // codes 13 and 14 fill slots out of numeric order. Any other
                                    // code is skipped and its slot keeps the model's default, and
                                    // a repeated part lets its last entry win.
                                    switch (wavebetterRunDataModel.getFaceCleanerConfig().get(i).part) {
                                        case 11:
                                            wavebetterSetConfigModel.setGears1(gears);
                                            wavebetterSetConfigModel.setRuntime1(runTime);
                                            break;
                                        case 12:
                                            wavebetterSetConfigModel.setGears2(gears);
                                            wavebetterSetConfigModel.setRuntime2(runTime);
                                            break;
                                        case 14:
                                            wavebetterSetConfigModel.setGears3(gears);
                                            wavebetterSetConfigModel.setRuntime3(runTime);
                                            break;
                                        case 13:
                                            wavebetterSetConfigModel.setGears4(gears);
                                            wavebetterSetConfigModel.setRuntime4(runTime);
                                            break;
                                        case 15:
                                            wavebetterSetConfigModel.setGears5(gears);
                                            wavebetterSetConfigModel.setRuntime5(runTime);
                                            break;
                                    }
                                }
                                // configMode is the current run mode, which the check above has
                                // already fixed at 1.
                                wavebetterSetConfigModel.setConfigMode(wavebetterRunDataModel.getCurrentRunMode());
                                // updateFlag marks which parts differ from the current run config;
                                // for example it is 0x40 when only part 13's gears differ.
                                wavebetterSetConfigModel.setUpdateFlag(computeUpdateFlag(wavebetterRunDataModel));
                                sendConfig(wavebetterSetConfigModel);
                            }
                        }
                    }

                }
                , deviceId);
    }

    private void sendConfig(WavebetterSetConfigModel wavebetterSetConfigModel) {
        // A null model sends nothing; otherwise the result is only logged and a failed send is not
        // retried.
        if (wavebetterSetConfigModel != null) {
            String json = GsonUtil.getInstance().toJson(wavebetterSetConfigModel);
            DeviceApi.setDeviceConfig(new ICallback() {
                @Override
                public void onSuccess(Object data, int success) {
                    String sendSuccess = (String) data;
                    LogUtils.i("sendConfigData Success:" + sendSuccess);
                }

                @Override
                public void onFailure(int code, String action, int id) {
                    LogUtils.i("sendConfigData Fail:" + action);
                }
            }, deviceId, json);
        }

    }

    /**
     * 逐个部位对比默认配置与当前运行配置的档位和时间
     */
    private int computeUpdateFlag(WavebetterRunDataModel WavebetterRunDataModel) {
        // Bits come in gears/runtime pairs per part: 0x0B uses bits 0 and 1, 0x0C bits 2 and 3,
        // 0x0E bits 4 and 5, 0x0D bits 6 and 7, and 0x0F bits 8 and 9, so the flag fits in bits 0
        // to 9.
        int flag = 0x00;
        final int FACE_CLEANER_BA = 0x0B;
        final int FACE_CLEANER_BU = 0x0C;
        final int FACE_CLEANER_CU = 0x0D;
        final int FACE_CLEANER_CC = 0x0E;
        final int FACE_CLEANER_MI = 0x0F;

        // With a null model or either list null the flag stays 0, which marks no part as changed.
        if (WavebetterRunDataModel != null && WavebetterRunDataModel.getFaceCleanerConfig() != null && WavebetterRunDataModel.getCurrentRunConfig() != null) {
            for (int i = 0; i < WavebetterRunDataModel.getFaceCleanerConfig().size(); i++) {
                int part = WavebetterRunDataModel.getFaceCleanerConfig().get(i).part;
                int gears = WavebetterRunDataModel.getFaceCleanerConfig().get(i).gears;
                int runTime = WavebetterRunDataModel.getFaceCleanerConfig().get(i).runTime;

                // Each face-cleaner entry is checked against every current-run entry of the same
                // part. A part missing from the current run config sets no bits, and repeated
                // matches are merged by OR.
                for (int j = 0; j < WavebetterRunDataModel.getCurrentRunConfig().size(); j++) {
                    int part1 = WavebetterRunDataModel.getCurrentRunConfig().get(j).part;
                    int gears1 = WavebetterRunDataModel.getCurrentRunConfig().get(j).gears;
                    int runTime1 = WavebetterRunDataModel.getCurrentRunConfig().get(j).runTime;

                    if (part1 == part) {
                        int gearsBit = 0;
                        int runTimeBit = 0;
                        switch (part1) {
                            case FACE_CLEANER_BA:
                                gearsBit = 0;
                                runTimeBit = 1;
                                // For example, part 0x0B with gears 2 against 3 and runtime 10
                                // against 10 adds only bit 0, giving 0x1; if both values differ,
                                // the result is 0x3.
                                flag |= buildFlagBits(gears, gears1, gearsBit, runTime, runTime1, runTimeBit);
                                break;
                            case FACE_CLEANER_BU:
                                gearsBit = 2;
                                runTimeBit = 3;
                                flag |= buildFlagBits(gears, gears1, gearsBit, runTime, runTime1, runTimeBit);
                                break;
                            case FACE_CLEANER_CU:
                                gearsBit = 6;
                                runTimeBit = 7;
                                flag |= buildFlagBits(gears, gears1, gearsBit, runTime, runTime1, runTimeBit);
                                break;
                            case FACE_CLEANER_CC:
                                gearsBit = 4;
                                runTimeBit = 5;
                                flag |= buildFlagBits(gears, gears1, gearsBit, runTime, runTime1, runTimeBit);
                                break;
                            case FACE_CLEANER_MI:
                                gearsBit = 8;
                                runTimeBit = 9;
                                flag |= buildFlagBits(gears, gears1, gearsBit, runTime, runTime1, runTimeBit);
                                break;

                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Adds 1 << gearsBit when the gears differ and 1 << runTimeBit when the runtimes differ. Every
     * caller passes two different bits, so the sum equals an OR of the two.
     */
    private int buildFlagBits(int gears, int gears1, int gearsBit, int runTime, int runTime1, int runTimeBit) {
        int flag = 0x00;
        if (gears != gears1) {
            flag = flag + (1 << gearsBit);
        }
        if (runTime != runTime1) {
            flag = flag + (1 << runTimeBit);
        }
        return flag;
    }


    @Override
    public byte[] encode(String json) {
        LogUtils.i("paserJson2Byte------>" + json);
        byte[] data = null;
        // The page's JSON is read as WavebetterSetConfigModel, the same type sendConfig
        // serializes, and WavebetterOutputPacket turns it into config bytes.
        WavebetterSetConfigModel wavebetterModel = GsonUtil.getInstance().fromJson(json, WavebetterSetConfigModel.class);
        data = WavebetterOutputPacket.toConfigBytes(wavebetterModel);
        return data;
    }

    @Override
    public String parse(int resultCode, byte[] data) {
        LogUtils.i("paserByte2Json------>" + resultCode);
        String json = null;
        // 1: 配置数据, 2: 运行数据
        if (resultCode == 1) {
            json = ModelUtils.toJson(WavebetterInputPacket.toConfigModel(data));
        } else if (resultCode == 2) {
            json = ModelUtils.toJson(WavebetterInputPacket.toRunModel(data));
            LogUtils.i("paserByte2Json------>" + json);
        }
        // Any result code other than 1 or 2 skips both branches and returns null, and only run
        // data is logged as JSON.
        return json;
    }


}
