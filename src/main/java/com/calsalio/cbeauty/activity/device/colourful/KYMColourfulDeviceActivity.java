/*
 * Drives the KYM variant of the colourful device through a bundled H5 page, using
 * getKymDefaultColorFulMode, the lightBeauty-kym asset and the KYM packet classes. Creating the
 * web view or passing the skin test triggers initH5Page. It loads the default mode, gives the page
 * an empty config, starts the proxy and pushes run data. When busiSwitch is 1, it also sends the
 * import configuration to the device, flagged with the fields that differ from the run config.
 * encode and parse turn page JSON into device bytes and device bytes back into JSON.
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
 * @Description:七彩设备的控制界面（KYM版本）
 */
public class KYMColourfulDeviceActivity extends BaseCBeautyDeviceH5Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getH5Url() {
        // This KYM page comes from the bundled assets, not from the network.
        return "file:///android_asset/app-h5/page/lightBeauty-kym.html";
    }

    @Override
    protected String getH5Path() {
        return getString(R.string.cbeauty_device_colourful_kym_name);
    }

    @Override
    protected void onSkinTestPassed() {
        // Shares initH5Page with onWebViewCreate, so the default mode can be requested more than
        // once for one screen.
        initH5Page();
    }

    @Override
    public void onWebViewCreate() {
        initH5Page();
        super.onWebViewCreate();
    }

    private void initH5Page() {
        // hideLoading runs in both callbacks, so the indicator never outlives the request's
        // answer.
        showLoading();
        CBeautyDeviceApi.getKymDefaultColorFulMode(new ICallback<ColorFulData>() {
            @Override
            public void onSuccess(ColorFulData data, int flag) {
                LogUtils.i("getDeviceDefaultDataFromKYMColourful success:" + data);
                hideLoading();
                //给h5页面一个空数据对象
                updateConfigData(new ColorfulIEConfig());
                // The proxy is started only after the page holds an empty config, whether the
                // request succeeds or fails.
                startProxy();
                // Sent before the null check, so the page gets the raw response even when it is
                // null.
                updateRunData(data);

                if (data != null) {
                    if (data.currentRunConfig != null) {
                        // Copies the top-level mode into the nested run config, so the page
                        // receives the mode together with it.
                        data.currentRunConfig.currentRunMode = data.currentRunMode;
                        updateRunData(data.currentRunConfig);
                    }
                    // Runs only when data is non-null, as checked above. A flag of -100, a missing
                    // import or run config, or any busiSwitch other than 1 skips the device sync.
                    if (flag != -100 && data.importExportConfig != null && data.currentRunConfig != null && data.busiSwitch == 1) {
                        // A fresh config is built from the import values. currentRunMode becomes
                        // configMode, and busiSwitch plus the computed updateFlag are added.
                        ColorfulIEConfig importExportConfig = new ColorfulIEConfig();
                        importExportConfig.gears1 = data.importExportConfig.gears1;
                        importExportConfig.gears2 = data.importExportConfig.gears2;
                        importExportConfig.gears3 = data.importExportConfig.gears3;
                        importExportConfig.gears4 = data.importExportConfig.gears4;
                        importExportConfig.gears5 = data.importExportConfig.gears5;
                        importExportConfig.runTime = data.importExportConfig.runTime;
                        importExportConfig.configMode = data.importExportConfig.currentRunMode;
                        importExportConfig.busiSwitch = data.busiSwitch;
                        importExportConfig.updateFlag = computeUpdateFlag(data);
                        sendConfig(importExportConfig);
                    }
                }
            }

            @Override
            public void onFailure(int errno, String msg, int flag) {
                LogUtils.i("getDeviceDefaultDataFromKYMColourful fail:" + msg);
                hideLoading();
                updateConfigData(new ColorfulIEConfig());
                startProxy();
            }
        }, deviceId);
    }

    /**
     * Skips a null config. Otherwise it serialises the config with Gson and sends it to the
     * device; success and failure are only logged, and nothing is retried.
     */
    private void sendConfig(ColorfulIEConfig config) {
        if (config != null) {
            String configString = GsonUtil.getInstance()
                    .toJson(config);
            DeviceApi.setDeviceConfig(new ICallback<String>() {
                @Override
                public void onSuccess(String data, int flag) {
                    LogUtils.i("sendConfigData Success:" + data);
                }

                @Override
                public void onFailure(int errno, String msg, int flag) {
                    LogUtils.i("sendConfigData Fail:" + msg);
                }
            }, deviceId, configString);
        }
    }

    /**
     * Each differing field adds its own bit: gears1 0x01, gears2 0x02, gears3 0x04, gears4 0x08,
     * gears5 0x10, runTime 0x20. With gears1 and gears5 differing, the result is 0x01 + 0x10 =
     * 0x11 (17). No bit is added twice, so the sum behaves as an OR. Null data or configs give 0.
     */
    private int computeUpdateFlag(ColorFulData data) {
        int flag = 0;
        if (data != null && data.importExportConfig != null && data.currentRunConfig != null) {
            if (data.importExportConfig.gears1 != data.currentRunConfig.gears1) {
                flag += 0x01;
            }
            if (data.importExportConfig.gears2 != data.currentRunConfig.gears2) {
                flag += 0x02;
            }
            if (data.importExportConfig.gears3 != data.currentRunConfig.gears3) {
                flag += 0x04;
            }
            if (data.importExportConfig.gears4 != data.currentRunConfig.gears4) {
                flag += 0x08;
            }
            if (data.importExportConfig.gears5 != data.currentRunConfig.gears5) {
                flag += 0x10;
            }
            if (data.importExportConfig.runTime != data.currentRunConfig.runTime) {
                flag += 0x20;
            }
        }
        return flag;
    }

    /**
     * 客户端的请求数据h5页面请求，需要返回字节数组
     *
     * @param configModel 配置数据的json字符串
     * @return 字节数组
     */
    @Override
    public byte[] encode(String configModel) {
        // The page's JSON becomes a ColourfulConfigDataModel, which the KYM output packet converts
        // and packs with 1 as the second argument.
        ColourfulConfigDataModel inputModel = GsonUtil.getInstance().fromJson(configModel, ColourfulConfigDataModel.class);
        return KYMColourfulOutputPacket.toConfigBytes(KYMColourfulOutputPacket.convertData(inputModel), 1);
    }

    /**
     * 将数据上报给用户，将model对象返回给应用程序层处理
     *
     * @param type    请求类型
     * @param message 数据字节数组
     * @return 解析后的json字符串
     */
    @Override
    public String parse(int type, byte[] message) {
        // Type 1 yields config JSON and type 2 yields run JSON; any other type returns null.
        if (type == 1) {
            return ModelUtils.toJson(KYMColourfulInputPacket.toConfigModel(message, 1));
        } else if (type == 2) {
            ColourfulRunDataModel mRunDataModel = KYMColourfulInputPacket.toRunModel(message, 1);
            // convertRunData may run twice on the same model. A non-null result returns only its
            // currentRunConfig as JSON; otherwise the null result itself is handed to toJson.
            return KYMColourfulInputPacket.convertRunData(mRunDataModel) != null
                    ? ModelUtils.toJson(KYMColourfulInputPacket.convertRunData(mRunDataModel).currentRunConfig)
                    : ModelUtils.toJson(KYMColourfulInputPacket.convertRunData(mRunDataModel));
        }
        return null;
    }
}
