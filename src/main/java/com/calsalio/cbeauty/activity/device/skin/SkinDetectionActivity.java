/*
 * Shows the skin tester's home screen. On every resume it asks the server for the latest skin type
 * and the latest water/oil readings of eye, face and hand, then fills two text views from them.
 * The three buttons open the full-face test, the water/oil test or the records, and the test
 * screen is chosen by the device's type and subtype key. encode and parse turn configuration JSON
 * into device bytes, and device bytes back into JSON, for the channel the base device screen
 * shares with its test screens.
 */
package com.calsalio.cbeauty.activity.device.skin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.device.base.BaseCBeautyDeviceActivity;
import com.calsalio.cbeauty.api.CBeautyDeviceApi;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.cbeauty.model.device.SkinDetectionTestModel;
import com.calsalio.cbeauty.model.device.SkinDetectionWaterOilModel;
import com.calsalio.cbeauty.model.dev.SkinConfigDataModel;
import com.calsalio.cbeauty.model.packet.SkinInputPacket;
import com.calsalio.cbeauty.model.packet.SkinOutputPacket;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;

/**
 * 肤质测试仪首页（31_2、31_6、31_7、31_8）：最近一次结果，进入全脸测试、水油测试和测试记录
 */
public class SkinDetectionActivity extends BaseCBeautyDeviceActivity {
    private TextView skinText;
    private TextView partText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_detection_layout);
    }

    @Override
    protected void initView() {
        super.initView();
        // Falls back to the generic skin tester name when no device model was passed in.
        getTitleBar().setTitleText(deviceModel != null ? deviceModel.getDeviceName() : getString(R.string.cbeauty_device_skin_name));
        skinText = (TextView) findViewById(R.id.skin_detection_skin_text);
        partText = (TextView) findViewById(R.id.skin_detection_part_text);
        findViewById(R.id.skin_detection_test_btn).setOnClickListener(this);
        findViewById(R.id.skin_detection_water_oil_btn).setOnClickListener(this);
        findViewById(R.id.skin_detection_history_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched in onResume rather than onCreate, so coming back from a test screen shows the
        // new result. The two requests run independently, and a failure leaves the text that was
        // already shown.
        CBeautyDeviceApi.getSkinHomeData(new ICallback<SkinDetectionTestModel>() {
            @Override
            public void onSuccess(SkinDetectionTestModel model, int id) {
                // The skin text changes only when a skin type came back; otherwise the layout's
                // text stays.
                if (model != null && model.getSkinType5() != null) skinText.setText(model.getSkinType5());
            }

            @Override
            public void onFailure(int code, String msg, int id) {
            }
        }, deviceId);
        CBeautyDeviceApi.getPartHomeData(new ICallback<SkinDetectionWaterOilModel>() {
            @Override
            public void onSuccess(SkinDetectionWaterOilModel m, int id) {
                // The six values fill the format arguments in this order: eye water, eye oil, face
                // water, face oil, hand water, hand oil.
                if (m != null) partText.setText(getString(R.string.skin_detection_parts, shown(m.getEyeWater()),
                        shown(m.getEyeOil()), shown(m.getFaceWater()), shown(m.getFaceOil()), shown(m.getHandWater()), shown(m.getHandOil())));
            }

            @Override
            public void onFailure(int code, String msg, int id) {
            }
        }, deviceId);
    }

    /** A part not measured yet shows "--". */
    private static String shown(String value) {
        return value == null ? "--" : value;
    }

    @Override
    public void onClick(View v) {
        // Without a device model the key is empty, so it matches none of the three known keys and
        // the generic screens open.
        String key = deviceModel == null ? "" : deviceModel.getDeviceTypeId() + "_" + deviceModel.getDeviceSubtypeId();
        boolean tcl = CBeautyDeviceManager.SKIN_TCL_KEY.equals(key), bt = CBeautyDeviceManager.SKIN_QSXX_KEY.equals(key),
                xx = CBeautyDeviceManager.SKIN_XX_KEY.equals(key);
        Bundle data = new Bundle();
        data.putString("device_id", deviceId);
        data.putSerializable("deviceModel", deviceModel);
        if (v.getId() == R.id.skin_detection_test_btn) {
            // The keys are tried in order TCL, then BT, then XX, with the generic screen last; the
            // water/oil button below uses the same order.
            AppTools.startActivity(this, tcl ? TCLSkinTestActivity.class : bt ? BTSkinTestActivity.class
                    : xx ? XXBTSkinTestActivity.class : SkinTestActivity.class, data, false);
        } else if (v.getId() == R.id.skin_detection_water_oil_btn) {
            AppTools.startActivity(this, tcl ? TCLWaterOilTestActivity.class : bt ? BTWaterOilTestActivity.class
                    : xx ? XXBTWaterOilTestActivity.class : WaterOilTestActivity.class, data, false);
        } else if (v.getId() == R.id.skin_detection_history_btn) {
            // The record screen is the same for every device kind; only the type extra tells it to
            // show skin records.
            data.putInt("type", AnalysisDetailActivity.TYPE_SKIN);
            AppTools.startActivity(this, AnalysisDetailActivity.class, data, false);
        } else {
            // Clicks on any view other than the three buttons go to the base screen.
            super.onClick(v);
        }
    }

    @Override
    public void updateSuccess(int tag, String s) {
    }

    @Override
    public void updateError(int tag, String s, int errCode) {
    }

    @Override
    public void submitFailure(int tag, String s, String s2) {
    }

    @Override
    public void submitSuccess(String s) {
    }

    @Override
    public byte[] encode(String s) {// 测试页与本页共用设备的收发通道，按测肤仪的配置包编码
        // The JSON is read as a skin configuration model before the packet helper packs it into
        // bytes.
        return SkinOutputPacket.toConfigBytes(GsonUtil.getGson().fromJson(s, SkinConfigDataModel.class), 1);
    }

    @Override
    public String parse(int tag, byte[] bytes) {
        // Tag 1 decodes a configuration packet and tag 2 a run packet, each returned as JSON; any
        // other tag yields null.
        return tag == 1 ? ModelUtils.toJson(SkinInputPacket.toConfigModel(bytes, 1)) : tag == 2 ? ModelUtils.toJson(SkinInputPacket.toRunModel(bytes, 1)) : null;
    }
}
