/*
 * Runs the portable sprayer screen as a bundled H5 page and converts between its JSON and the
 * device's byte packets. initH5Page runs on web view creation and after the skin test passes. It
 * fetches the sprayer's saved mode, hands the base class an empty SprayConfigDataModel, starts the
 * proxy and, on success, pushes the run data. It resends a config only when the device is switched
 * on. encode packs page JSON into config bytes, and parse decodes config or run packets into JSON
 * by command.
 */
package com.calsalio.cbeauty.activity.device.spray;

import android.os.Bundle;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.device.base.BaseCBeautyDeviceH5Activity;
import com.calsalio.cbeauty.api.CBeautyDeviceApi;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.model.dev.SparyConfigDataModel;
import com.calsalio.cbeauty.model.device.SprayConfigDataModel;
import com.calsalio.cbeauty.model.device.SprayRunDataModel;
import com.calsalio.cbeauty.model.packet.SprayInputPacket;
import com.calsalio.cbeauty.model.packet.SprayOutputPacket;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.api.DeviceApi;

import java.util.Arrays;

public class SprayDeviceActivity extends BaseCBeautyDeviceH5Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getH5Url() {
        return "file:///android_asset/app-h5/page/portableSpray.html";
    }

    // 获取设备名称
    @Override
    protected String getH5Path() {
        // Despite the method name, returns the device's localized display name from string
        // resources.
        return getString(R.string.cbeauty_device_spray_name);
    }

    @Override
    protected void onSkinTestPassed() {
        // initH5Page 获取数据
        initH5Page();
    }

    @Override
    public void onWebViewCreate() {
        // The fetch starts before the base class's own setup, and onSkinTestPassed starts it as
        // well, so it may run more than once.
        initH5Page();
        super.onWebViewCreate();
    }

    /**
     * 获取设备默认运行数据，并在需要时下发配置参数
     */
    private void initH5Page() {
        // hideLoading is called in both callbacks, so the spinner clears on success and failure
        // alike.
        showLoading();
        CBeautyDeviceApi.getPortableSprayerMode(new ICallback<SprayRunDataModel>() {
            @Override
            public void onSuccess(SprayRunDataModel defaultDataModel, int id) {
                LogUtils.i("getDeviceDefaultDataFromSpray success:" + defaultDataModel);
                hideLoading();
                // Config is set, then the proxy starts, then run data is pushed, and that run data
                // is pushed even when the model is null.
                updateConfigData(new SprayConfigDataModel());
                startProxy();
                updateRunData(defaultDataModel);

                // With id -100, no model, or a busiSwitch other than 1 (such as 0), nothing is
                // sent to the device.
                if (id == -100 || defaultDataModel == null || defaultDataModel.getBusiSwitch() != 1) {//如果没有运行数据，则不需要下发配置参数
                    return;
                }

                // Only the mode (as configMode), runTime, busiSwitch and updateFlag are copied
                // into the outgoing config.
                SprayConfigDataModel model = new SprayConfigDataModel();
                model.setConfigMode(defaultDataModel.getMode());
                model.setRunTime(defaultDataModel.getRunTime());
                model.setBusiSwitch(defaultDataModel.getBusiSwitch());
                model.setUpdateFlag(computeUpdateFlag(defaultDataModel));

                sendConfig(model);
            }

            @Override
            public void onFailure(int id, String errorMsg, int errorCode) {
                // The failure path still starts the proxy with an empty config but pushes no run
                // data.
                LogUtils.i("getDeviceDefaultDataFromSpray fail:" + errorMsg);
                hideLoading();
                updateConfigData(new SprayConfigDataModel());
                startProxy();
            }
        }, deviceId);

    }

    /**
     * Sends the Gson JSON of the model for this deviceId; results are only logged.
     */
    private void sendConfig(SprayConfigDataModel configDataModel) {
        if (configDataModel != null) {
            String config = GsonUtil.getGson().toJson(configDataModel);
            DeviceApi.setDeviceConfig(new ICallback<String>() {
                @Override
                public void onSuccess(String o, int i) {
                    LogUtils.i("sendConfigData Success:" + o);
                }

                @Override
                public void onFailure(int i, String s, int i1) {
                    LogUtils.i("sendConfigData Fail:" + s);
                }
            }, deviceId, config);
        }
    }

    private int computeUpdateFlag(SprayRunDataModel runDataModel) {
        int updateFlag = 0;
        // For example, runTime 10 and currentRunTime 8 give 1, while equal values or a null model
        // give 0.
        if (runDataModel != null && runDataModel.getRunTime() != runDataModel.getCurrentRunTime()) {
            updateFlag = 1;
        }
        return updateFlag;
    }


    @Override
    public byte[] encode(String jsonDate) {
        LogUtils.i("SprayDeviceActivity paserJson2Byte:" + jsonDate);
        // Parses into SparyConfigDataModel from the dev package, a different class from the
        // SprayConfigDataModel built in initH5Page; a null parse returns an empty array.
        SparyConfigDataModel configModel = GsonUtil.getGson().fromJson(jsonDate, SparyConfigDataModel.class);
        if (configModel == null) {
            return new byte[0];
        }
        byte[] bytes = SprayOutputPacket.toConfigBytes(SprayOutputPacket.converDate(configModel), 1);
        LogUtils.i("paserJson2Byte bytes:" + Arrays.toString(bytes));
        return bytes;
    }

    @Override
    public String parse(int cmd, byte[] bytes) {

        String json = null;
        // Command 1 yields config JSON, command 2 yields run JSON, and any other command returns
        // null.
        if (cmd == 1) {
            json =  ModelUtils.toJson(SprayInputPacket.toConfigModel(bytes, 1));
        } else if (cmd == 2) {
            json =  ModelUtils.toJson(SprayInputPacket.toRunModel(bytes, 1));
        }
        LogUtils.i("paserByte2Json: cmd = " + cmd + "==bytes====" + Arrays.toString(bytes) + "===json==========" + json);
        return json;
    }
}
