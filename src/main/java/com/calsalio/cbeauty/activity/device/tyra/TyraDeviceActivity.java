/*
 * Drives the Tyra device through a local H5 page, translating between the page's JSON and the
 * device's byte packets. Once the skin test passes or the web view is created, the current run
 * data is fetched from the server. Whether the fetch succeeds or fails, loading is hidden, an
 * empty config goes to the page and the proxy starts. On success with busiSwitch on, a config
 * copied from the run data is sent to the device, carrying a flag that says which of gears and
 * mode differ. encode and parse convert in each direction.
 */
package com.calsalio.cbeauty.activity.device.tyra;

import android.os.Bundle;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.device.base.BaseCBeautyDeviceH5Activity;
import com.calsalio.cbeauty.api.CBeautyDeviceApi;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.model.device.TyraRunDataModel;
import com.calsalio.cbeauty.model.device.TyraSetConfigModel;
import com.calsalio.cbeauty.model.packet.TyraInputPacket;
import com.calsalio.cbeauty.model.packet.TyraOutputPacket;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.api.DeviceApi;

public class TyraDeviceActivity extends BaseCBeautyDeviceH5Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    

    @Override
    protected String getH5Url() {
        return "file:///android_asset/app-h5/page/TyraDevice.html";

    }

    @Override
    protected String getH5Path() {
        return getString(R.string.cbeauty_device_tyra_name);
    }

    @Override
    protected void onSkinTestPassed() {
        initH5Page();
    }

    private void initH5Page() {
        showLoading();
        CBeautyDeviceApi.getTyraRunData(new ICallback() {
            @Override
            public void onSuccess(Object o, int i) {
                handleDefaultData((TyraRunDataModel) o, i);
            }

            public void handleDefaultData(final TyraRunDataModel tyraRunDataModel, int runFlag) {
                LogUtils.i("getDeviceDefaultDataFromTyra success:" + tyraRunDataModel);
                hideLoading();
                updateConfigData(new TyraSetConfigModel());
                startProxy();

                int updateFlag = computeUpdateFlag(tyraRunDataModel);//是否需要发送数据 0不用同步 1档位 2模式 3档位&模式
                // Sends only when the call did not report -100 and the run data has busiSwitch 1.
                // A null model skips the send.
                if (runFlag != -100 && tyraRunDataModel != null && tyraRunDataModel.getBusiSwitch() == 1) {
                    TyraSetConfigModel configModel = new TyraSetConfigModel();
                    configModel.setGears(tyraRunDataModel.getGears());
                    configModel.setMode(tyraRunDataModel.getMode());
                    configModel.setBusiSwitch(tyraRunDataModel.getBusiSwitch());
                    configModel.setUpdateFlag(computeUpdateFlag(tyraRunDataModel));
                    sendConfig(configModel);
                }
            }

            @Override
            public void onFailure(int i, String s, int i2) {
                hideLoading();
                LogUtils.i("getDeviceDefaultDataFromTyra fail:" + i + ":" + s);
                updateConfigData(new TyraSetConfigModel());
                startProxy();
            }
        }, deviceId);

    }

    private void sendConfig(TyraSetConfigModel configModel) {
        // A null config sends nothing. Both callbacks only log, so a failed send is neither
        // retried nor shown to the user.
        if (configModel != null) {
            String configout = GsonUtil.getGson().toJson(configModel);
            DeviceApi.setDeviceConfig(new ICallback() {
                @Override
                public void onSuccess(Object o, int i) {
                    handleConfigSent((String) o, i);
                }

                public void handleConfigSent(String configData, int counter) {
                    LogUtils.i("sendConfigData Success:" + configData);

                }

                @Override
                public void onFailure(int i, String s, int i2) {
                    LogUtils.i("sendConfigData Fail:" + s);

                }

            }, deviceId, configout);
        }
    }

    @Override
    public void onWebViewCreate() {
        // Starts the fetch before the base class handles web view creation.
        initH5Page();
        super.onWebViewCreate();

    }

    /**
     * Adds 1 when the target gears differ from the current ones and 2 when the modes differ,
     * giving 0 to 3. Gears 3 against current 2 with equal modes gives 1, and both differing gives
     * 3. A null model gives 0.
     */
    private int computeUpdateFlag(TyraRunDataModel tyraRunDataModel) {
        int flag = 0;
        if (tyraRunDataModel != null) {
            if (tyraRunDataModel.getGears() != tyraRunDataModel.getCurrentGears())//档位不一致
            {
                flag += 1;
            }
            if (tyraRunDataModel.getMode() != tyraRunDataModel.getCurrentMode())//模式不一致
            {
                flag += 2;
            }
            return flag;
        } else {
            return 0;
        }
    }

    @Override
    public byte[] encode(String jsonCmd) {
        LogUtils.i("paserJson2Byte------>" + jsonCmd);
        // JSON from the page is read as a config model, then packed into the device's byte form.
        TyraSetConfigModel configModel = GsonUtil.getGson().fromJson(jsonCmd, TyraSetConfigModel.class);
        return TyraOutputPacket.toConfigBytes(configModel);
    }

    @Override
    public String parse(int cmd, byte[] bytes) {
        LogUtils.i("paserByte2Json------>" + cmd);
        String parsedData = null;
        // cmd 1 carries the device config and cmd 2 its run state. Any other cmd returns null.
        if (cmd == 1)//反馈设备配置
        {
            TyraSetConfigModel configModel = TyraInputPacket.toConfigModel(bytes);
            parsedData = ModelUtils.toJson(configModel);
        } else if (cmd == 2)//反馈设备运行状态
        {
            TyraRunDataModel runDataModel = TyraInputPacket.toRunModel(bytes);
            parsedData = ModelUtils.toJson(runDataModel);
            LogUtils.i("paserByte2Json------>" + parsedData);
        }
        return parsedData;
    }
}
