/*
 * Hosts a packaged H5 page for a colourful beauty device and connects it to that device.
 * initH5Page fetches the device's default colour-mode data, gives the page an empty config, starts
 * the proxy and pushes run data. When the memory switch is on, it also sends the stored
 * import/export settings back, with a change mask from computeUpdateFlags. encode turns JSON
 * commands from the page into config bytes, and parse turns device bytes into JSON for the page by
 * command id. The page is set up both when the skin test passes and when the web view is created.
 */
package com.calsalio.cbeauty.activity.device.colourful;

import android.os.Bundle;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.device.base.BaseCBeautyDeviceH5Activity;
import com.calsalio.cbeauty.api.CBeautyDeviceApi;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.model.dev.ColourfulConfigDataModel;
import com.calsalio.cbeauty.model.dev.ColourfulRunDataModel;
import com.calsalio.cbeauty.model.device.ColorFulData;
import com.calsalio.cbeauty.model.device.ColorfulIEConfig;
import com.calsalio.cbeauty.model.packet.KYMColourfulInputPacket;
import com.calsalio.cbeauty.model.packet.KYMColourfulOutputPacket;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.api.DeviceApi;

/**
 * <p>描述：彩美仪精修版本 相关功能点：H5界面，与设备接口交互<p>
 */

public class XxColourfulDeviceActivity extends BaseCBeautyDeviceH5Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getH5Url() {
        //设置加载本地H5源文件夹
        return "file:///android_asset/app-h5/page/lightBeauty-xi.html";
    }

    @Override
    protected String getH5Path() {
        return getString(R.string.cbeauty_device_colourful_xx_name);
    }

    @Override
    protected void onSkinTestPassed() {
        // Runs the whole set-up again, so a passed skin test refetches the defaults and may resend
        // the stored config.
        initH5Page();
    }

    @Override
    public void onWebViewCreate() {
        // The set-up starts before the base class handles web-view creation; since
        // onSkinTestPassed also calls initH5Page, the fetch and proxy start can happen twice.
        initH5Page();
        super.onWebViewCreate();
    }

    /**
     * 初始化H5场景模式界面，获取当前默认数据，与默认场景数据ui展示上的比对，存在不同记录变掉的地方
     */
    private void initH5Page() {
        showLoading();
        CBeautyDeviceApi.getKymDefaultColorFulMode(new ICallback<ColorFulData>() {
            @Override
            public void onSuccess(ColorFulData colorFulData, int id) {
                LogUtils.i("getDeviceDefaultDataFromKYMColourful success:" + colorFulData);

                // The loading indicator is hidden on both outcomes, and both give the page an
                // empty config and start the proxy, so the page still runs when the defaults
                // cannot be fetched.
                hideLoading();

                updateConfigData(new ColorfulIEConfig());
                startProxy();
                // The full result, possibly null, is pushed first; then the nested
                // currentRunConfig is pushed with the top-level run mode copied in, so the page
                // ends on the narrower run state.
                updateRunData(colorFulData);

                if (colorFulData != null) {
                    if (colorFulData.currentRunConfig != null) {
                        colorFulData.currentRunConfig.currentRunMode = colorFulData.currentRunMode;
                        updateRunData(colorFulData.currentRunConfig);
                    }

                    // The config goes back to the device only when the callback id is not -100,
                    // both configs exist and busiSwitch is 1; otherwise nothing is sent.
                    if (id != -100 && colorFulData.importExportConfig != null && colorFulData
                            .currentRunConfig != null) {
                        if (colorFulData.busiSwitch == 1) {//记忆开关
                            ColorfulIEConfig config = new ColorfulIEConfig();
                            config.gears1 = colorFulData.importExportConfig.gears1;
                            config.gears2 = colorFulData.importExportConfig.gears2;
                            config.gears3 = colorFulData.importExportConfig.gears3;
                            config.gears4 = colorFulData.importExportConfig.gears4;
                            config.gears5 = colorFulData.importExportConfig.gears5;
                            config.runTime = colorFulData.importExportConfig.runTime;
                            // The mode comes from the stored config's own currentRunMode, not the
                            // top-level mode used for the run data.
                            config.configMode = colorFulData.importExportConfig.currentRunMode;
                            config.busiSwitch = colorFulData.busiSwitch;
                            config.updateFlag = computeUpdateFlags(colorFulData);
                            sendConfig(config);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, int id) {
                LogUtils.i("getDeviceDefaultDataFromKYMColourful fail:" + errorMessage);
                hideLoading();
                updateConfigData(new ColorfulIEConfig());
                startProxy();
            }
        }, deviceId);
    }

    /**
     * 配置下发
     *
     * @param model
     */
    private void sendConfig(ColorfulIEConfig model) {
        if (model != null) {
            // A null model sends nothing, and both callbacks only log, so a failed send is neither
            // retried nor reported to the page.
            String json = GsonUtil.getInstance().toJson(model);
            DeviceApi.setDeviceConfig(new ICallback<String>() {

                @Override
                public void onSuccess(String data, int i) {
                    LogUtils.i("sendConfigData Success:" + data);
                }

                @Override
                public void onFailure(int i, String msg, int i2) {
                    LogUtils.i("sendConfigData Fail:" + msg);
                }
            }, deviceId, json);
        }
    }

    /**
     * Builds a bitmask of which stored settings differ from the running ones: gears1 to gears5
     * take bits 0x01 to 0x10 and runTime takes 0x20. Each bit is distinct, so adding them works
     * like OR; for example, a differing gears2 and runTime give 0x02 + 0x20 = 0x22. A null model
     * or a missing config gives 0.
     */
    private int computeUpdateFlags(ColorFulData model) {
        int updateFlags = 0x00;
        if (model != null && model.importExportConfig != null && model.currentRunConfig != null) {
            if (model.importExportConfig.gears1 != model.currentRunConfig.gears1)
                updateFlags += 0x01;
            if (model.importExportConfig.gears2 != model.currentRunConfig.gears2)
                updateFlags += 0x02;
            if (model.importExportConfig.gears3 != model.currentRunConfig.gears3)
                updateFlags += 0x04;
            if (model.importExportConfig.gears4 != model.currentRunConfig.gears4)
                updateFlags += 0x08;
            if (model.importExportConfig.gears5 != model.currentRunConfig.gears5)
                updateFlags += 0x10;
            if (model.importExportConfig.runTime != model.currentRunConfig.runTime)
                updateFlags += 0x20;
        }
        return updateFlags;
    }

    @Override
    public byte[] encode(String commandFromWeb) {
        // Parses the page's JSON into a config model, converts it and serialises it to bytes,
        // passing 1 as parse does when it decodes.
        return KYMColourfulOutputPacket.toConfigBytes(KYMColourfulOutputPacket.convertData((GsonUtil.getInstance().fromJson(commandFromWeb, ColourfulConfigDataModel.class))), 1);
    }

    @Override
    public String parse(int cmdId, byte[] bytes) {
        String parsedJson = null;
        // Command 0x01 carries config data and 0x02 run data; any other id returns null.
        if (cmdId == 0x01) {
            ColourfulConfigDataModel configDataModel = KYMColourfulInputPacket.toConfigModel(bytes, 1);
            parsedJson = ModelUtils.toJson(configDataModel);
        } else if (cmdId == 0x02) {
            ColourfulRunDataModel model = KYMColourfulInputPacket.toRunModel(bytes, 1);
            // convertRunData is evaluated up to three times; a non-null result sends only its
            // currentRunConfig to the page, otherwise the JSON of the null result is sent.
            parsedJson = KYMColourfulInputPacket.convertRunData(model) != null ?
                    ModelUtils.toJson(KYMColourfulInputPacket.convertRunData(model).currentRunConfig) : ModelUtils
                    .toJson(KYMColourfulInputPacket.convertRunData(model));
        }
        return parsedJson;
    }
}
