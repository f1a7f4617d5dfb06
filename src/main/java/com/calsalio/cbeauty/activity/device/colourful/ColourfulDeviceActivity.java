/*
 * Hosts a colourful light device's control page as a bundled H5 page and links it to the device.
 * When the web view is created or the skin test passes, initH5Page fetches the default mode, gives
 * the page an empty config, starts the proxy and pushes run data. When the fetched data has
 * busiSwitch set to 1, the import configuration is also sent to the device, with a bitmask of the
 * fields that differ from the current run config. encode and parse convert between the page's JSON
 * and device bytes through ColourfulOutputPacket and ColourfulInputPacket.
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
import com.calsalio.cbeauty.model.packet.ColourfulInputPacket;
import com.calsalio.cbeauty.model.packet.ColourfulOutputPacket;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.api.DeviceApi;

/**
 * @Description:七彩设备的控制界面
 */
public class ColourfulDeviceActivity extends BaseCBeautyDeviceH5Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getH5Url() {
        // The page is loaded from the app's bundled assets, not from the network.
        return "file:///android_asset/app-h5/page/lightBeauty.html";
    }

    @Override
    public String getDeviceData() {
        // Returns null; the page gets its data from the update calls in initH5Page instead.
        return null;
    }

    @Override
    protected String getH5Path() {
        return getString(R.string.cbeauty_device_colourful_name);
    }

    @Override
    protected void onSkinTestPassed() {
        // Both this hook and onWebViewCreate call initH5Page, so the default mode may be fetched
        // more than once for one screen.
        initH5Page();
    }

    @Override
    public void onWebViewCreate() {
        initH5Page();
        super.onWebViewCreate();
    }

    /**
     * 初始化h5页面的数据信息
     */
    private void initH5Page() {
        // Each callback below calls hideLoading, so the indicator clears on both success and
        // failure.
        showLoading();
        CBeautyDeviceApi.getDefaultColorFulMode(new ICallback<ColorFulData>() {
            @Override
            public void onSuccess(ColorFulData data, int flag) {
                LogUtils.i("getDeviceDefaultDataFromColourful success:" + data);
                hideLoading();
                //给h5页面一个空数据对象
                updateConfigData(new ColorfulIEConfig());
                // The proxy starts after the empty config is set, on both callback paths.
                startProxy();
                // The whole response goes first. The nested run config follows, carrying the
                // top-level currentRunMode copied into it.
                updateRunData(data);

                if (data != null && data.currentRunConfig != null) {
                    data.currentRunConfig.currentRunMode = data.currentRunMode;
                    updateRunData(data.currentRunConfig);
                }
                // busiSwitch为1时，将导入配置同步到设备
                if (flag != -100 && data != null && data.importExportConfig != null && data.currentRunConfig != null && data.busiSwitch == 1) {
                    // Builds a new object instead of sending importExportConfig itself. It copies
                    // currentRunMode into configMode and adds busiSwitch and updateFlag.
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

            @Override
            public void onFailure(int errno, String msg, int flag) {
                LogUtils.i("getDeviceDefaultDataFromColourful fail:" + msg);
                hideLoading();
                updateConfigData(new ColorfulIEConfig());
                startProxy();
            }
        }, deviceId);
    }

    /**
     * Does nothing for a null config. Otherwise it serialises the config with Gson and sends it;
     * both outcomes are only logged, with no retry.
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
     * Sets one bit for each field whose import value differs from the run value: gears1 to gears5
     * are 0x01 to 0x10, and runTime is 0x20. Each bit is added at most once, so the sum equals a
     * bitwise OR. For example, if gears2 and runTime differ, the result is 0x02 + 0x20 = 0x22
     * (34). Missing data yields 0.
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
        // The page's JSON is parsed into ColourfulConfigDataModel, converted, then packed with 1
        // as the second argument.
        ColourfulConfigDataModel inputModel = GsonUtil.getInstance().fromJson(configModel, ColourfulConfigDataModel.class);
        return ColourfulOutputPacket.toConfigBytes(ColourfulOutputPacket.convertData(inputModel), 1);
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
        // Type 1 is decoded as config data and type 2 as run data; any other type returns null.
        if (type == 1) {
            return ModelUtils.toJson(ColourfulInputPacket.toConfigModel(message, 1));
        } else if (type == 2) {
            ColourfulRunDataModel mRunDataModel = ColourfulInputPacket.toRunModel(message, 1);
            // convertRunData is evaluated up to twice on the same model. A non-null result yields
            // only its currentRunConfig as JSON, while a null result is passed to toJson as it is.
            return ColourfulInputPacket.convertRunData(mRunDataModel) != null
                    ? ModelUtils.toJson(ColourfulInputPacket.convertRunData(mRunDataModel).currentRunConfig)
                    : ModelUtils.toJson(ColourfulInputPacket.convertRunData(mRunDataModel));
        }
        return null;
    }
}
