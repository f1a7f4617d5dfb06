/*
 * Hosts the portable sprayer's H5 control page from the app's assets and connects it to the
 * device. When the web view is created or the skin test passes, initH5Page reads the device's
 * current mode. It then gives the H5 layer an empty commonConfig and the run data and starts the
 * proxy. If the device reports it is switched on, it writes those same settings back as a
 * commonConfig. encode and parse translate between the H5 layer's JSON and the device's byte
 * packets. A help row added to the settings list opens the reminder screen for the same device.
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

/**
 * 便捷美容仪
 */

public class XxSprayDeviceActivity extends BaseCBeautyDeviceH5Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getH5Url() {
        // The page is bundled in the app's assets, so loading it does not depend on the network.
        return "file:///android_asset/app-h5/page/portableSprayS-xi.html";
    }

    @Override
    protected String getH5Path() {
        return getString(R.string.cbeauty_device_spray_xx_name);
    }

    @Override
    protected void onSkinTestPassed() {
        // The skin-test pass and web view creation each start their own device read and loading
        // indicator.
        initH5Page();
    }

    @Override
    public void onWebViewCreate() {
        // Starts the device-data request before the base class's own web view handling runs.
        initH5Page();
        super.onWebViewCreate();
    }

    @Override
    public void addHelpItems(List<AddViewModel> list, int place) {
        // Adds one help row, inflated from the settings message layout with a 12 dp top margin, at
        // the place the caller passes; tapping it opens DeviceNoticeActivity with deviceId under
        // the key device_id, which that screen reads back.
        AddViewModel addViewModel = new AddViewModel();
        final View vDisnoise = layoutInflater.inflate(R.layout.setting_msg_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int h = (int) ViewUtil.dpToPx(context, 12.0F);
        params.topMargin = h;
        addViewModel.child = vDisnoise;
        addViewModel.params = params;
        addViewModel.place = place;
        addViewModel.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("device_id", deviceId);
                AppTools.startActivity(activity, DeviceNoticeActivity.class, bundle, false);
            }
        };
        list.add(addViewModel);
    }

    private void initH5Page() {
        showLoading();
        //这里获取一次设备数据，传递给H5模块
        CBeautyDeviceApi.getKymSprayerMode(new ICallback<KYMSprayRunDataModel>() {
            @Override
            public void onSuccess(KYMSprayRunDataModel model, int i) {
                LogUtils.i("getDeviceDefaultDataFromKYMSpray success:" + model);
                hideLoading();
                KYMSprayConfigDataModel kymSprayConfigDataModel = new KYMSprayConfigDataModel();
                kymSprayConfigDataModel.setConfigType("commonConfig");

                updateConfigData(kymSprayConfigDataModel);
                startProxy();
                updateRunData(model);

                // A code of -100, a null model or a busiSwitch other than 1 skips the write-back;
                // otherwise mode, spray grade, run time, reminder window, light colour and voice
                // switch are copied into a commonConfig and sent.
                if (-100 != i) {
                    if (null != model) {
                        //同步数据
                        if (model.getBusiSwitch() == 1) {//返回数据的开机状态为开机状态时才同步配置
                            KYMSprayConfigDataModel configDataModel = new KYMSprayConfigDataModel();
                            configDataModel.setConfigMode(model.getMode());
                            configDataModel.setBusiSwitch(model.getBusiSwitch());
                            configDataModel.setConfigType("commonConfig");
                            configDataModel.setRunTime(model.getRunTime());
                            configDataModel.setSprayGrade(model.getSprayGrade());
                            configDataModel.setRemindBeginTime(model.getRemindBeginTime());
                            configDataModel.setRemindEndTime(model.getRemindEndTime());
                            configDataModel.setRemindTimeInterval(model.getRemindTimeInterval());
                            configDataModel.setRemindLightColor(model.getRemindLightColor());
                            configDataModel.setSwitchVoice(model.getSwitchVoice());
                            // updateFlag is 1 only when runTime differs from currentRunTime, for
                            // example 30 against 12; equal values or a null model give 0.
                            int updateFlagKYMSpray = getUpdateFlagKYMSpray(model);
                            configDataModel.setUpdateFlag(updateFlagKYMSpray);
                            sendConfig(configDataModel);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                LogUtils.i("getDeviceDefaultDataFromKYMSpray fail:" + s);
                hideLoading();
                KYMSprayConfigDataModel kymSprayConfigDataModel = new KYMSprayConfigDataModel();
                kymSprayConfigDataModel.setConfigType("commonConfig");
                updateConfigData(kymSprayConfigDataModel);
                startProxy();
            }
        }, deviceId);
    }

    /**
     * A null model sends nothing; both outcomes are only logged, so a failed write is neither
     * shown to the user nor retried.
     */
    private void sendConfig(KYMSprayConfigDataModel kymSprayConfigDataModel) {
        if (null != kymSprayConfigDataModel) {
            String json = GsonUtil.getGson().toJson(kymSprayConfigDataModel);
            DeviceApi.setDeviceConfig(new ICallback<String>() {
                @Override
                public void onSuccess(String s, int i) {
                    LogUtils.i("sendConfigData Success:" + s);
                }

                @Override
                public void onFailure(int i, String s, int i1) {
                    LogUtils.i("sendConfigData Fail:" + s);
                }
            }, deviceId, json);
        }
    }

    private int getUpdateFlagKYMSpray(KYMSprayRunDataModel model) {
        //如果剩余时间不相等，选择是否修改
        int flag = 0;
        if (null != model && model.getRunTime() != model.getCurrentRunTime()) {
            flag = 1;
        }
        return flag;
    }

    @Override
    public byte[] encode(String content) {
        LogUtils.i("KYM paserJson2Byte:" + content);
        // Content that Gson maps to null yields an empty byte array; otherwise the model goes
        // through converDate and then toConfigBytes with 1 as the second argument.
        KYMSprayConfigDataModel kymSprayConfigDataModel = GsonUtil.getGson().fromJson(content, KYMSprayConfigDataModel.class);

        byte[] output;
        if (null == kymSprayConfigDataModel) {
            output = new byte[0];
        } else {
            output = KYMSprayOutputPacket.toConfigBytes(KYMSprayOutputPacket.converDate(kymSprayConfigDataModel), 1);
            LogUtils.i("KYM paserJson2Byte bytes:" + Arrays.toString(output));
        }
        return output;
    }

    @Override
    public String parse(int order, byte[] content) {
        String json = null;
        // Order 1 decodes a config packet and order 2 a run packet, each rendered to JSON; any
        // other order returns null.
        if (order == 1) {
            json = ModelUtils.toJson(KYMSprayInputPacket.toConfigModel(content, 1));
        } else if (order == 2) {
            json = ModelUtils.toJson(KYMSprayInputPacket.toRunModel(content, 1));
        }

        LogUtils.i("KYM paserByte2Json: cmd = " + order + "==" + "bytes====" + Arrays.toString(content) + "===json==========" + json);
        return json;
    }
}
