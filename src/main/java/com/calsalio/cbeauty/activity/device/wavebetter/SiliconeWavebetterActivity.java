/*
 * Runs an H5 control page for a silicone face-cleaner device and connects it to the device.
 * getH5Url downloads the page package on demand, passing deviceModel and getH5Path, and stores a
 * local index.html URI once it arrives. When the web view is created, and again after the skin
 * test passes, initH5Page loads the device's run model, calls updateConfigData with an empty
 * config and calls startProxy. If busiSwitch is 1, it also sends the device a config rebuilt from
 * that run model. encode and parse convert between the page's JSON and the device's byte packets.
 */
package com.calsalio.cbeauty.activity.device.wavebetter;

import android.net.Uri;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.MainActivity;
import com.calsalio.cbeauty.activity.device.base.BaseCBeautyDeviceH5Activity;
import com.calsalio.cbeauty.api.CBeautyDeviceApi;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.model.dev.SiliconeWavebetterModel;
import com.calsalio.cbeauty.model.device.SiliconeWavebetterConfigModel;
import com.calsalio.cbeauty.model.device.SiliconeWavebetterRunModel;
import com.calsalio.cbeauty.model.event.H5DownloadedEvent;
import com.calsalio.cbeauty.model.packet.SiliconeWavebetterInputPacket;
import com.calsalio.cbeauty.model.packet.SiliconeWavebetterOutputPacket;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.biz.manager.H5DownManager;

import de.greenrobot.event.EventBus;

import java.io.File;

public class SiliconeWavebetterActivity extends BaseCBeautyDeviceH5Activity {



    @Override
    public void onWebViewCreate() {
        // initH5Page is called ahead of the base class's own web view setup.
        initH5Page();
        super.onWebViewCreate();
    }

    @Override
    protected String getH5Url() {
        // A download starts only when a device is known and no URL is stored yet, so later calls
        // reuse h5Url after a success; while h5Url stays empty, each call starts another download.
        if(deviceModel != null && StringUtil.isEmpty(h5Url)){
            H5DownManager.downloadH5(new ICallback(){
                @Override
                public void onSuccess(Object o, int i) {
                    String h5Path = (String) o;
                    // The downloaded folder becomes a file URI of its index.html, and
                    // H5DownloadedEvent is posted once h5Url holds that value.
                    h5Url = Uri.fromFile(new File(h5Path + "/index.html")).toString();
                    EventBus.getDefault().post(new H5DownloadedEvent());
                }

                @Override
                public void onFailure(int code, String s, int id) {
                    // Without a downloaded page there is nothing to show, so the user is told,
                    // sent to MainActivity and this screen is closed.
                    ToastUtil.showToast(context, getString(R.string.h5_loading_fail_prompt));
                    MainActivity.start(activity);
                    finish();
                }
            },this, deviceModel, getH5Path());
        }
        // Returns h5Url as it stands, which stays empty until the success callback has set it; it
        // is also returned unchanged when deviceModel is null.
        return  h5Url;
    }

    @Override
    protected String getH5Path() {
        // Subtype "2" selects the cbeauty_device_wavebetter_a_name resource; any other subtype, or
        // a null deviceModel, selects the b resource.
        if (deviceModel != null && deviceModel.getDeviceSubtypeId().equals("2")) {
            return getString(R.string.cbeauty_device_wavebetter_a_name);
        } else {
            return getString(R.string.cbeauty_device_wavebetter_b_name);
        }
    }

    @Override
    protected void onSkinTestPassed() {
        initH5Page();
    }

    private void initH5Page() {
        showLoading();
        // Both outcomes hide the loading view, pass an empty SiliconeWavebetterConfigModel to
        // updateConfigData and call startProxy; only success also passes run data on and may send
        // a config.
        CBeautyDeviceApi.getSiliconeFaceCleanerMode(new ICallback() {
            @Override
            public void onSuccess(Object o, int i) {
                SiliconeWavebetterRunModel runModel = (SiliconeWavebetterRunModel)o;
                LogUtils.i("runModel------>" + runModel);
                hideLoading();
                updateConfigData(new SiliconeWavebetterConfigModel());
                startProxy();
                updateRunData(runModel);
                // -100: 设备离线
                if (i != -100
                        && runModel != null
                        && runModel.getSiliconeFacecleannerConfig() != null
                        && runModel.getRecomondConfig() != null
                        && runModel.getSiliconeFacecleannerConfig().getBusiSwitch()==1
                        ) {
                    // A config is sent only when the device is not offline, the run model carries
                    // both its cleaner config and its recommended config, and busiSwitch is 1;
                    // otherwise nothing is sent.
                    sendConfig(toConfigModel(runModel));
                }
            }

            @Override
            public void onFailure(int code, String s, int id) {
                LogUtils.i("s------>" + s);
                hideLoading();
                updateConfigData(new SiliconeWavebetterConfigModel());
                startProxy();
            }
        }, deviceId);
    }

    private void sendConfig(SiliconeWavebetterConfigModel configModel) {
        // Results are only logged; a failed send is not retried and is not reported to the page.
        String json = GsonUtil.getInstance().toJson(configModel);
        DeviceApi.setDeviceConfig(new ICallback() {
            @Override
            public void onSuccess(Object o, int i) {
                String data = (String)o;
                LogUtils.i("sendConfigData Success:" + data);
            }

            @Override
            public void onFailure(int code, String s, int id) {
                LogUtils.i("sendConfigData Fail:" + s);
            }
        }, deviceId, json);
    }

    private SiliconeWavebetterConfigModel toConfigModel(SiliconeWavebetterRunModel runModel) {
        SiliconeWavebetterRunModel.SiliconeFacecleannerConfigBean facecleannerConfig = runModel.getSiliconeFacecleannerConfig();
        SiliconeWavebetterRunModel.RecomondConfigBean recomondConfig = runModel.getRecomondConfig();
        SiliconeWavebetterConfigModel  configModel = new SiliconeWavebetterConfigModel();
        // When both switches are 2, the cleaning switch is lowered to 1 while massage stays 2, so
        // clean 2/massage 2 is sent as clean 1/massage 2; every other pair is copied unchanged.
        int cleanSwitch = facecleannerConfig.getCleanSwitch();
        int massageSwitch = facecleannerConfig.getMassageSwitch();
        if (cleanSwitch == 2 && massageSwitch == 2) {
            cleanSwitch = 1;
        }
        // busiSwitch and the two switches come from the device's current cleaner config, while all
        // five gear and runtime pairs for both cleaning and massage come from the recommended
        // config.
        configModel.setBusiSwitch(facecleannerConfig.getBusiSwitch());
        configModel.setCleanSwitch(cleanSwitch);
        configModel.setMassageSwitch(massageSwitch);
        configModel.setGears1(recomondConfig.getGears1());
        configModel.setGears2(recomondConfig.getGears2());
        configModel.setGears3(recomondConfig.getGears3());
        configModel.setGears4(recomondConfig.getGears4());
        configModel.setGears5(recomondConfig.getGears5());
        configModel.setRuntime1(recomondConfig.getRuntime1());
        configModel.setRuntime2(recomondConfig.getRuntime2());
        configModel.setRuntime3(recomondConfig.getRuntime3());
        configModel.setRuntime4(recomondConfig.getRuntime4());
        configModel.setRuntime5(recomondConfig.getRuntime5());
        configModel.setMassageGears1(recomondConfig.getMassageGears1());
        configModel.setMassageGears2(recomondConfig.getMassageGears2());
        configModel.setMassageGears3(recomondConfig.getMassageGears3());
        configModel.setMassageGears4(recomondConfig.getMassageGears4());
        configModel.setMassageGears5(recomondConfig.getMassageGears5());
        configModel.setMassageRuntime1(recomondConfig.getMassageRuntime1());
        configModel.setMassageRuntime2(recomondConfig.getMassageRuntime2());
        configModel.setMassageRuntime3(recomondConfig.getMassageRuntime3());
        configModel.setMassageRuntime4(recomondConfig.getMassageRuntime4());
        configModel.setMassageRuntime5(recomondConfig.getMassageRuntime5());
        return  configModel;
    }
    @Override
    public byte[] encode(String json) {
        LogUtils.i("paserJson2Byte------>" + json );
        byte[] data = null;
        // The page's JSON is read into SiliconeWavebetterModel, which
        // SiliconeWavebetterOutputPacket turns into config bytes.
        SiliconeWavebetterModel wavebetterModel = GsonUtil.getInstance().fromJson(json, SiliconeWavebetterModel.class);
        data = SiliconeWavebetterOutputPacket.toConfigBytes(wavebetterModel);
        return data;
    }

    @Override
    public String parse(int resultCode, byte[] data) {
        String json = null;
        // 1: 配置数据, 2: 运行数据
        if(resultCode == 1){
            json = ModelUtils.toJson(SiliconeWavebetterInputPacket.toConfigModel(data));
        }else if(resultCode == 2){
            json = ModelUtils.toJson(SiliconeWavebetterInputPacket.toRunModel(data));
        }

        // Any result code other than 1 or 2 skips both branches, so null is logged and returned.
        LogUtils.i(resultCode + "------>" + json );
        return json;
    }


}
