/*
 * Runs the KYM sprayer screen as a bundled H5 page and converts between that page's JSON and the
 * device's byte packets. Each time the web view is created or the skin test passes, initH5Page
 * fetches the sprayer's saved mode from the backend, hands the base class a "commonConfig" config
 * model, starts the proxy and, on success, pushes the run data. When the device is switched on, it
 * also resends a config built from that run data. encode and parse convert page JSON to config
 * bytes and device bytes to JSON, and a help row opens the device notice screen.
 */
package com.calsalio.cbeauty.activity.device.spray;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.device.base.BaseCBeautyDeviceH5Activity;
import com.calsalio.cbeauty.activity.device.spray.detail.DeviceNoticeActivity;
import com.calsalio.cbeauty.api.CBeautyDeviceApi;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ViewUtil;
import com.calsalio.cbeauty.model.device.KYMSprayConfigDataModel;
import com.calsalio.cbeauty.model.device.KYMSprayRunDataModel;
import com.calsalio.cbeauty.model.packet.KYMSprayInputPacket;
import com.calsalio.cbeauty.model.packet.KYMSprayOutputPacket;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.ui.detail.AddViewModel;

import java.util.Arrays;
import java.util.List;

public class KYMSprayDeviceActivity extends BaseCBeautyDeviceH5Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getH5Url() {
        return "file:///android_asset/app-h5/page/kymSpray.html";
    }

    // 获取设备名称
    @Override
    protected String getH5Path() {
        // Despite the method name, returns the device's localized display name from string
        // resources.
        return getString(R.string.cbeauty_device_spray_kym_name);
    }


    @Override
    protected void onSkinTestPassed() {
        // initH5Page 获取数据
        initH5Page();
    }

    @Override
    public void onWebViewCreate() {
        // Starts the backend fetch before the base class finishes its own web view setup;
        // onSkinTestPassed starts the same fetch, so it can run more than once for one screen.
        initH5Page();
        super.onWebViewCreate();
    }

    @Override
    public void addHelpItems(List<AddViewModel> mLists, int place) {
        // Adds one help row built from setting_msg_item, full width with a 12 dp top margin, at
        // the position given by place.
        AddViewModel addViewModel = new AddViewModel();
        addViewModel.child = layoutInflater.inflate(R.layout.setting_msg_item, null);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.topMargin = (int) ViewUtil
                .dpToPx(context, 12.0F);
        addViewModel.params = lp1;
        addViewModel.place = place;

        addViewModel.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The notice screen receives the current deviceId under the "device_id" key.
                bundle.putString("device_id", deviceId);
                AppTools.startActivity(activity, DeviceNoticeActivity.class, bundle,false);
            }
        };
        mLists.add(addViewModel);
    }



    /**
     * 获取设备默认运行数据，并在需要时下发配置参数
     */
    private void initH5Page() {
        // Both callbacks call hideLoading, so the spinner clears whether the fetch succeeds or
        // fails.
        showLoading();
        CBeautyDeviceApi.getKymSprayerMode(new ICallback<KYMSprayRunDataModel>() {
            @Override
            public void onSuccess(KYMSprayRunDataModel defaultDataModel, int id) {
                LogUtils.i("getDeviceDefaultDataFromKYMSpray success:" + defaultDataModel);
                hideLoading();
                // Config data is set before startProxy in both callbacks, so the proxy starts with
                // a model whose only set field is the "commonConfig" type.
                KYMSprayConfigDataModel configModel = new KYMSprayConfigDataModel();
                configModel.setConfigType("commonConfig");
                updateConfigData(configModel);
                startProxy();
                // Run data is passed on before the null check below, so a null model also reaches
                // updateRunData.
                updateRunData(defaultDataModel);

                // With id -100, no model, or a busiSwitch other than 1 (for example 0), the page
                // keeps its data but no config is sent to the device.
                if (id == -100 || defaultDataModel == null || defaultDataModel.getBusiSwitch() != 1) {//如果没有运行数据，则不需要下发配置参数
                    return;
                }

                // The run model's mode becomes configMode, and the run time, spray grade,
                // reminder, light and voice settings carry over unchanged.
                KYMSprayConfigDataModel model = new KYMSprayConfigDataModel();
                model.setConfigMode(defaultDataModel.getMode());
                model.setBusiSwitch(defaultDataModel.getBusiSwitch());
                model.setConfigType("commonConfig");
                model.setRunTime(defaultDataModel.getRunTime());
                model.setSprayGrade(defaultDataModel.getSprayGrade());

                model.setRemindBeginTime(defaultDataModel.getRemindBeginTime());
                model.setRemindEndTime(defaultDataModel.getRemindEndTime());
                model.setRemindTimeInterval(defaultDataModel.getRemindTimeInterval());
                model.setRemindLightColor(defaultDataModel.getRemindLightColor());
                model.setSwitchVoice(defaultDataModel.getSwitchVoice());
                model.setUpdateFlag(computeUpdateFlag(defaultDataModel));
                sendConfig(model);
            }

            @Override
            public void onFailure(int id, String errorMsg, int errorCode) {
                // On failure no run data is pushed and no config is sent, but the proxy still
                // starts.
                LogUtils.i("getDeviceDefaultDataFromKYMSpray fail:" + errorMsg);
                hideLoading();
                KYMSprayConfigDataModel configModel = new KYMSprayConfigDataModel();
                configModel.setConfigType("commonConfig");
                updateConfigData(configModel);
                startProxy();
            }
        }, deviceId);
    }


    /**
     * Serializes the model with Gson and passes it to DeviceApi for this deviceId; both outcomes
     * are only logged, with no retry.
     */
    private void sendConfig(KYMSprayConfigDataModel configDataModel) {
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

    /**
     * Returns 1 when runTime differs from currentRunTime, else 0: runTime 10 with currentRunTime 8
     * gives 1, while equal values or a null model give 0.
     */
    private int computeUpdateFlag(KYMSprayRunDataModel runDataModel) {
        int updateFlag = 0;
        if (runDataModel != null && runDataModel.getRunTime() != runDataModel.getCurrentRunTime()) {
            updateFlag = 1;
        }
        return updateFlag;
    }

    @Override
    public byte[] encode(String jsonDate) {
        // Parses the page's JSON, converts it with converDate and packs it with toConfigBytes;
        // when Gson yields null, an empty array is returned instead of a packet.
        LogUtils.i("KYM paserJson2Byte:" + jsonDate);
        KYMSprayConfigDataModel configModel = GsonUtil.getGson().fromJson(jsonDate, KYMSprayConfigDataModel.class);
        if (configModel == null) {
            return new byte[0];
        }
        byte[] bytes = KYMSprayOutputPacket.toConfigBytes(KYMSprayOutputPacket.converDate(configModel), 1);
        LogUtils.i("KYM paserJson2Byte bytes:" + Arrays.toString(bytes));
        return bytes;
    }

    @Override
    public String parse(int cmd, byte[] bytes) {
        // Command 1 decodes a config packet and command 2 a run packet, each turned into JSON; any
        // other command leaves json null, which is logged and returned.
        String json = null;
        if (cmd == 1) {
            json = ModelUtils.toJson(KYMSprayInputPacket.toConfigModel(bytes, 1));
        } else if (cmd == 2) {
            json =   ModelUtils.toJson(KYMSprayInputPacket.toRunModel(bytes, 1));
        }
        LogUtils.i("KYM paserByte2Json: cmd = " + cmd + "==bytes====" + Arrays.toString(bytes) + "===json==========" + json);
        return json;
    }
}
