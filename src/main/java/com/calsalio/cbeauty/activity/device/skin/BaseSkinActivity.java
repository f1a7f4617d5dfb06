/*
 * Runs a skin water, oil and elasticity test screen for one device. The device is reached over a
 * cloud link, or over BLE when its model map entry has dev type 1. Results arrive by one of three
 * routes: BLE frames parsed while m_blIsResult is set, cloud updates in updateSuccess while
 * waitingForResult is set, or a polling loop in requestRunData that reschedules itself through
 * stateHandler. The onWaterOilStep callbacks act as a shared state machine that sets these flags
 * and the overlay text: onWaterOilStepG resets to a "test again" prompt, onWaterOilStepI opens the
 * BLE path and onWaterOilStepJ closes a result. Subclasses supply the layout, event wiring and
 * scrollView, which onWaterOilStepF uses during initDataAndViews.
 */
package com.calsalio.cbeauty.activity.device.skin;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calsalio.ble2.ble.BleModel;
import com.calsalio.ble2.ble.commom.IBleScanListener;
import com.calsalio.ble2.ble.commom.IBleStateListener;
import com.calsalio.ble2.ble.helper.BleScannerHelper;
import com.calsalio.ble2.ble.util.BleUtil;
import com.calsalio.ble2.p1.P1BleDevice;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.device.base.BaseCBeautyDeviceActivity;
import com.calsalio.cbeauty.adapter.skin.SkinanalyDataShowAdapter;
import com.calsalio.cbeauty.api.CBeautyDeviceApi;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.listener.IWaterOilListener;
import com.calsalio.cbeauty.manager.CBeautyChartHelp;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.cbeauty.model.dev.BleSkinModel;
import com.calsalio.cbeauty.model.dev.BleSkinParse;
import com.calsalio.cbeauty.model.dev.SkinConfigDataModel;
import com.calsalio.cbeauty.model.dev.SkinDev;
import com.calsalio.cbeauty.model.device.SkinanalyDataModel;
import com.calsalio.cbeauty.model.device.WaterOilControlDataModel;
import com.calsalio.cbeauty.model.device.WaterOilRunDataModel;
import com.calsalio.cbeauty.model.packet.SkinInputPacket;
import com.calsalio.cbeauty.model.packet.SkinOutputPacket;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.cbeauty.util.SkinCalculateUtils;
import com.calsalio.cbeauty.widget.PromptDialog;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.model.DeviceModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 水油弹性度
 */

public abstract class BaseSkinActivity extends BaseCBeautyDeviceActivity implements IWaterOilListener {

    /**
     * Message codes for stateHandler. Each is sent with a delay and handled in handleMessage,
     * which ignores all of them once the activity is finishing.
     */
    protected static final int MSG_RUN_DATA = 0;//轮询运行数据
    protected static final int MSG_TEST_READY = 1;
    protected static final int MSG_SELECT_PART = 2;
    protected static final int MSG_TEST_PROCESS = 3;
    protected static final int MSG_TEST_TIMEOUT = 4;
    public static final String TAG = BaseSkinActivity.class.getSimpleName();

    protected SkinDev skinDev;
    /**
     * Cleared by onWaterOilStepI. While it is true, a BLE disconnect, MSG_TEST_TIMEOUT and device
     * change events leave the screen as it is.
     */
    protected boolean testStarted = false;
    protected int partIndex = 0;//部位检测
    /**
     * Counts run data responses in requestRunData, including ones with a null body. Nothing in
     * this class resets it.
     */
    protected int pollCount = 0;
    /**
     * Guards the start prompt in the polling path, just as startPromptShown guards it in
     * updateSuccess, so the text and the delayed "in progress" message are set only once.
     */
    protected boolean startShown = false;
    protected boolean startPromptShown = false;
    protected boolean selectPartPending = true;//选择部位弹窗
    protected boolean deviceOnline = false;
    protected boolean m_blIsSkinDevice = false;
    protected boolean m_blIsResult = false;
    /**
     * Gates the cloud result handling in updateSuccess. Every terminal outcome there clears it
     * before calling onWaterOilStepG or onWaterOilStepJ.
     */
    protected boolean waitingForResult = false;
    protected boolean bleConnected = false;
    protected boolean m_blIsFirstConnent = true;
    protected int stateCode = 0;
    /**
     * Delay in ms between one run data response and the next poll. It is also the delay before
     * MSG_TEST_READY publishes a result.
     */
    private static final int POLLED_TIME_INTERVAL = 1000;
    /**
     * Delay in ms between the "test start" text and the "in progress" text that MSG_TEST_PROCESS
     * sets.
     */
    private static final int TEST_PROCESS_TIME_INTERVAL = 3000;
    protected String testTimestamp;
    protected long m_lastUpdateTime = 0;//最后一次订阅更新时间
    protected long pollStartTime = 0;//订阅设备时间
    protected P1BleDevice bleDevice;
    protected String statusText = "";//当前提示文字

    protected ScrollView scrollView;//整个滚动布局

    protected LinearLayout offlineLayout;//离线布局
    protected ImageView offlineIcon;//离线布局Icon
    protected TextView offlineText;//离线布局IconText

    protected ImageView upArrow;//向上箭头
    protected TextView resetButton;//重新测试
    protected TextView noBattery;//电量低提示
    protected ListView listView;//显示水油弹性

    protected SkinanalyDataShowAdapter skinAdapter;

    protected LineChartView chartTop;//图表

    protected LinearLayout m_llWidgetElasticity;

    protected CBeautyChartHelp cBeautyHelp;

    protected TextView m_tvAnalysisGraphWater;//平均水分值

    protected TextView m_tvAnalysisGraphOil;//平均油分值

    protected TextView m_tvAnalysisGraphElasticity;//平均弹性值

    protected TextView m_tvAnalysisProblem;//平均问题分值

    protected String m_sOptTimestamp;//操作开启时间
    protected String modelCode;//控制参数
    protected WaterOilControlDataModel controlData;
    protected WaterOilRunDataModel runData;

    protected abstract int getLayoutId();

    protected abstract void initEvents();

    protected String m_sBleDeviceName;

    /**
     * Handles the polling loop and the delayed prompt changes. Every message goes through this one
     * handler, so onDestroy can cancel all of them with one call.
     */
    protected Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            if (msg.what == MSG_RUN_DATA) {
                // Polling stops after 20 counted responses. Each poll is rescheduled 1 s after a
                // response, so the loop gives up after at least about 20 s of waiting.
                if (pollCount >= 20) {
                    onWaterOilStepG();
                } else {
                    requestRunData();
                }
            } else if (msg.what == MSG_TEST_READY) {
                onWaterOilStepJ();
            } else if (msg.what == MSG_SELECT_PART) {
                statusText = getString(R.string.water_oil_device_select_part);
                offlineText.setText(getString(R.string.water_oil_device_select_part));
            } else if (msg.what == MSG_TEST_PROCESS) {
                statusText = getString(R.string.water_oil_device_test_process);
                offlineText.setText(getString(R.string.water_oil_device_test_process));
            } else if (msg.what == MSG_TEST_TIMEOUT && !testStarted) {
                onWaterOilStepG();
            }
        }
    };

    protected IBleStateListener m_lBleStateListener = new IBleStateListener() {
        @Override
        public void onDataReceived(byte[] data) {
            hideLoading();
            // BLE frames are parsed only while a test is awaiting a result. onWaterOilStepI sets
            // this flag, and onWaterOilStepJ, onWaterOilStepG and onWaterOilStepH clear it, so late
            // frames after a result are dropped.
            if (m_blIsResult && !isFinishing()) {
                // Each received frame is parsed separately, and the listener below maps the
                // parser's outcomes onto the state machine.
                BleSkinParse.receiveTestDataModel(activity, data, new BleSkinParse.IReceiveListener<BleSkinModel>() {
                    @Override
                    public void onTestSuccess(BleSkinModel model) {
                        // A null model does nothing, so the screen keeps waiting for another
                        // frame.
                        if (model != null) {
                            // Both values must lie strictly between 0 and 100. For example, water
                            // "45.2" with oil "30" is accepted, while water "0" or oil "100" ends
                            // the cycle as a failure.
                            if (Float.parseFloat(model.getWater()) > 0.0F && Float.parseFloat(model.getWater()) < 100.0F
                                    && Float.parseFloat(model.getOil()) > 0.0F && Float.parseFloat(model.getOil()) < 100.0F) {
                                runData.setWater(model.getWater());
                                runData.setOil(model.getOil());
                                // This path provides no elasticity value, so it is stored as "0".
                                // showAnalysisResult also omits the elasticity row for BLE
                                // devices.
                                runData.setElasticity(String.valueOf(0));
                                onWaterOilStepJ();
                            } else {
                                onWaterOilStepG();
                            }
                        }
                    }

                    @Override
                    public void onClearFinish() {
                        // When cleaning finishes, the start text is shown and the "in progress"
                        // text replaces it 3 s later.
                        offlineText.setText(getString(R.string.water_oil_device_test_start));
                        stateHandler.sendEmptyMessageDelayed(MSG_TEST_PROCESS, TEST_PROCESS_TIME_INTERVAL);
                    }

                    @Override
                    public void onClearError() {
                        onWaterOilStepG();
                    }

                    @Override
                    public void onWaterOilTestError() {
                        onWaterOilStepG();
                    }

                    @Override
                    public void onClearProcess() {
                    }

                    @Override
                    public void onElasticityError() {
                        onWaterOilStepG();
                    }
                });
            }
        }

        @Override
        public void onDisconnected() {
            // The device reference is dropped outside the UI runnable, so it is gone before the
            // flags below are updated.
            bleDevice = null;
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bleConnected = false;
                        hideLoading();
                        if (!testStarted) {
                            onWaterOilStepG();
                        }
                        // After a drop, the screen asks again for Bluetooth to be enabled, or
                        // tells the user BLE is not supported.
                        if (BleUtil.isBluetoothLeSupported(context)) {
                            BleUtil.requestEnable(activity);
                        } else {
                            ToastUtil.showLong(context, getString(R.string.device_is_not_support_prompt));
                        }
                    }
                });
            }
        }

        @Override
        public void onReady() {
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bleConnected = true;
                        hideLoading();
                        ToastUtil.showLong(context, getString(R.string.ble_connect_success));
                    }
                });
            }
        }

        @Override
        public void onConnecting() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BleScannerHelper.getInstance().init(context);
        try {
            // The model map key is "typeId_subtypeId", for example type 31 with subtype 6 gives
            // "31_6". An entry with dev type 1 selects link type 2 and the BLE path. Any other
            // device uses link type 1 only when its version is allowed, and the upgrade check runs
            // in both cases.
            if (deviceModel != null && CBeautyDeviceManager.getDeviceModelMap().get(deviceModel.getDeviceTypeId() + "_" + deviceModel.getDeviceSubtypeId()) != null
                    && CBeautyDeviceManager.getDeviceModelMap().get(deviceModel.getDeviceTypeId() + "_" + deviceModel.getDeviceSubtypeId()).getDevType() == 1) {

                m_blIsSkinDevice = true;
                // Only these two keys set a BLE name. Any other BLE-type key leaves
                // m_sBleDeviceName null, so onDeviceFound rejects every scanned device.
                if ("31_6".equals(deviceModel.getDeviceTypeId() + "_" + deviceModel.getDeviceSubtypeId()))
                    m_sBleDeviceName = "het-31-6";
                else if ("31_8".equals(deviceModel.getDeviceTypeId() + "_" + deviceModel.getDeviceSubtypeId()))
                    m_sBleDeviceName = "het-31-8";

                DeviceManager.getInstance().initLinkTypes((byte) 2, deviceModel);
            } else {
                if (CBeautyDeviceManager.isVersionAllowed(deviceModel)) {
                    DeviceManager.getInstance().initLinkTypes((byte) 1, deviceModel);
                    CBeautyDeviceManager.getInstance().checkDeviceUpgrade(activity, deviceId);
                } else {
                    CBeautyDeviceManager.getInstance().checkDeviceUpgrade(activity, deviceId);
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, so setContentView still runs even when link setup
            // fails.
            e.printStackTrace();
        }


        // The layout is set after link setup. The findViewById calls in initView depend on this
        // layout.
        setContentView(getLayoutId());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending navigation-hiding runnables and every delayed stateHandler message are dropped,
        // so no poll or prompt runs after destroy.
        handler.removeCallbacksAndMessages(null);
        stateHandler.removeCallbacksAndMessages(null);
        // Stops the device links that onCreate started with initLinkTypes.
        DeviceManager.getInstance().stopLinks();
        if (bleDevice != null) {
            // The listener is removed before disconnect, so the onDisconnected callback will not
            // trigger onWaterOilStepG on a finishing activity.
            bleDevice.removeStateListener(TAG);
            bleDevice.disconnect();
            bleDevice = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops re-hiding the navigation bar while paused. onResume posts the runnable again.
        handler.removeCallbacks(hideNavigationRunnable);

    }

    @Override
    protected void onResume() {
        super.onResume();

        handler.post(hideNavigationRunnable);
        // Each system UI change posts the hide again, so the navigation bar is hidden again
        // whenever it reappears.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                //系统栏显示状态变化时重新隐藏
                handler.post(hideNavigationRunnable);
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void initView() {
        super.initView();
        // Looks up the shared overlay, result list, chart and summary views that the step
        // callbacks and result methods update.
        resetButton = (TextView) findViewById(R.id.water_oil_reset_test);
        offlineLayout = (LinearLayout) findViewById(R.id.water_oil_offline_linear);
        offlineIcon = (ImageView) findViewById(R.id.device_offline_icon);
        offlineText = (TextView) findViewById(R.id.device_offline_text);
        upArrow = (ImageView) findViewById(R.id.water_oil_uparrow);
        noBattery = (TextView) findViewById(R.id.water_oil_no_battery);
        listView = (ListView) findViewById(R.id.cb_wo_info_listview);
        // The list is drawn without focus, fading edge, scrollbar, divider height or selector
        // highlight. The divider and selector both use a fully transparent color.
        listView.setFocusable(false);
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(getResources().getColor(R.color.cb_translate));
        listView.setDivider(new ColorDrawable(Color.parseColor("#00000000")));
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));

        chartTop = (LineChartView) findViewById(R.id.test_analysis_chart);
        m_llWidgetElasticity = (LinearLayout) findViewById(R.id.cb_widget_elasticity);
        m_tvAnalysisGraphWater = (TextView) findViewById(R.id.test_analysis_graph_water);
        m_tvAnalysisGraphOil = (TextView) findViewById(R.id.test_analysis_graph_oil);
        m_tvAnalysisGraphElasticity = (TextView) findViewById(R.id.test_analysis_graph_elasticity);
        m_tvAnalysisProblem = (TextView) findViewById(R.id.proglem_content);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Data and views are set up before the subclass wires its events, so those handlers find
        // the adapter, runData and controlData already created.
        initDataAndViews();
        initEvents();
    }

    @Override
    protected void initData() {
        super.initData();
    }


    @Override
    public void onWaterOilStepF() {
        // Clears the status and locks scrolling at the top. setTouchUnable(true) installs a
        // listener that consumes every touch.
        statusText = "";
        setTouchUnable(true);
        scrollView.smoothScrollTo(0, 0);
        upArrow.setVisibility(View.INVISIBLE);
        resetButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onWaterOilStepR() {
        statusText = "";
        // Marks the device offline and re-arms the one-time prompt in onWaterOilStepS, so the next
        // online event writes fresh text.
        selectPartPending = true;
        offlineLayout.setVisibility(View.VISIBLE);
        offlineIcon.setVisibility(View.VISIBLE);
        offlineText.setVisibility(View.VISIBLE);
        offlineText.setText(getString(R.string.water_oil_device_offline));


    }

    @Override
    public void onWaterOilStepS() {
        offlineLayout.setVisibility(View.VISIBLE);
        offlineIcon.setVisibility(View.INVISIBLE);
        // The prompt is rewritten only once per cycle. onWaterOilStepR and onWaterOilStepG re-arm
        // it, so repeated online events do not overwrite a running test's text.
        if (selectPartPending) {
            selectPartPending = false;
            offlineText.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty((CharSequence) statusText)) {
                offlineText.setText(getString(R.string.water_oil_device_select_part));
            } else {
                offlineText.setText(statusText);
            }
        }

    }

    @Override
    public void onWaterOilStepT() {
        // An electricity reading of 4 or less shows the low battery notice, and onWaterOilStepU
        // hides it again.
        noBattery.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWaterOilStepU() {
        noBattery.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onWaterOilStepH() {
        // Closes the BLE gate without changing the text on screen.
        m_blIsResult = false;
    }

    @Override
    public void onWaterOilStepI() {
        // Opens the BLE gate so onDataReceived parses frames, and shows the prepare text while the
        // device readies the test.
        testStarted = false;
        m_blIsResult = true;
        offlineLayout.setVisibility(View.VISIBLE);
        offlineIcon.setVisibility(View.INVISIBLE);
        offlineText.setVisibility(View.VISIBLE);
        statusText = getString(R.string.water_oil_device_test_prepare);
        offlineText.setText(getString(R.string.water_oil_device_test_prepare));
    }

    @Override
    public void onWaterOilStepG() {
        // Ends the current cycle: the prompt is re-armed, BLE frames are dropped and "test again"
        // is shown. After 3 s, MSG_SELECT_PART replaces that text with the select-part prompt. It
        // does not clear waitingForResult, so callers in updateSuccess clear it themselves.
        selectPartPending = true;
        m_blIsResult = false;
        offlineLayout.setVisibility(View.VISIBLE);
        offlineIcon.setVisibility(View.INVISIBLE);
        offlineText.setVisibility(View.VISIBLE);
        offlineText.setText(getString(R.string.water_oil_device_test_again));
        stateHandler.sendEmptyMessageDelayed(MSG_SELECT_PART, 3 * 1000);

    }

    @Override
    public void onWaterOilStepJ() {
        // In this class it only closes the BLE gate. Callers have already stored the values in
        // runData before calling it.
        m_blIsResult = false;
    }

    @Override
    public void updateSuccess(int tag, String s) {
        LogUtils.i("Skin" + "updateSuccess:" + s);
        // Each update refreshes m_lastUpdateTime. The one-minute limit is measured against
        // pollStartTime.
        m_lastUpdateTime = System.currentTimeMillis();
        // A test whose subscription started more than 60 s ago is ended on the next update. The
        // clock is pollStartTime, which subclasses are expected to set when they subscribe.
        if (waitingForResult && (m_lastUpdateTime - pollStartTime) >= 1 * 60 * 1000) {//订阅超过一分钟则结束本次测试
            waitingForResult = false;
            onWaterOilStepG();
        }
        Map<String, DeviceModel> deviceMap = DeviceManager.getInstance().getDeviceMap();
        // Only tag 1 or 2 payloads are used, and only while awaiting a result, with a non-null
        // payload and the map's entry for this device reporting online status "0".
        if (deviceMap != null && waitingForResult && (tag == 1 || tag == 2)
                && StringUtil.isNull(s) == false && "0".equals(deviceMap.get(deviceId).getOnlineStatus())) {
            // Both tags are decoded as SkinConfigDataModel from the JSON that parse produced.
            SkinConfigDataModel skinConfigModel = GsonUtil.getGson().fromJson(s, SkinConfigDataModel.class);
            // For example, electricity "3" shows the low battery notice and "5" hides it. An empty
            // value leaves the notice as it is.
            if (!StringUtil.isEmptyString(skinConfigModel.getElectricity())) {
                if (Integer.parseInt(skinConfigModel.getElectricity()) <= 4)
                    onWaterOilStepT();
                else
                    onWaterOilStepU();
            }
            // Work status 2 ends the test with a device-off toast. The checks below still run on
            // the same payload.
            if (Integer.parseInt(skinConfigModel.getWorkStatus()) == 2) {
                waitingForResult = false;
                onWaterOilStepG();
                ToastUtil.showShort(context, getString(R.string.skin_test_device_off));
            }
            // Status 2 means the test has started. The start prompt is shown once per test,
            // guarded by startPromptShown, and the "in progress" text follows after 3 s.
            if (Integer.valueOf(skinConfigModel.getRespAppStatusA()).intValue() == 2 && !startPromptShown) {
                startPromptShown = true;
                offlineText.setText(getString(R.string.water_oil_device_test_start));
                stateHandler.sendEmptyMessageDelayed(MSG_TEST_PROCESS, TEST_PROCESS_TIME_INTERVAL);
            } else if (Integer.valueOf(skinConfigModel.getRespAppStatusA()).intValue() == 5) {
                // Splits testTimestamp into year, month, day, hour, minute and second entries for
                // the comparison below.
                HashMap<String, Integer> timeMaps = SkinDev.testTimeConvert(testTimestamp);
                // A status 5 result is accepted only when its timestamp equals testTimestamp to the
                // second and its part code matches the selected part index. Results left over from
                // an earlier test are ignored without any message.
                if (timeMaps.get("year").intValue() == Integer.parseInt(skinConfigModel.getYear()) &&
                        timeMaps.get("month").intValue() == Integer.parseInt(skinConfigModel.getMonth()) &&
                        timeMaps.get("day").intValue() == Integer.parseInt(skinConfigModel.getDay()) &&
                        timeMaps.get("hour").intValue() == Integer.parseInt(skinConfigModel.getHour()) &&
                        timeMaps.get("minute").intValue() == Integer.parseInt(skinConfigModel.getMinute()) &&
                        timeMaps.get("second").intValue() == Integer.parseInt(skinConfigModel.getSecond()) &&
                        SkinCalculateUtils.getSkinCodeFromIndex(partIndex) == Integer.parseInt(skinConfigModel.getPart())) {//判断传送过来的部位和时间是否一致
                    waitingForResult = false;
                    // Each value is combined from its low and high fields before it is stored in
                    // runData.
                    runData.setWater(SkinDev.calculateWaterOilElasticity(skinConfigModel.getLowWater(), skinConfigModel.getHighWater()));
                    runData.setOil(SkinDev.calculateWaterOilElasticity(skinConfigModel.getLowOil(), skinConfigModel.getHighOil()));
                    runData.setElasticity(SkinDev.calculateWaterOilElasticity(skinConfigModel.getLowElasticity(), skinConfigModel.getHighElasticity()));
                    onWaterOilStepJ();
                }
            } else if ((m_lastUpdateTime - pollStartTime) >= 1 * 60 * 1000 ||
                    Integer.valueOf(skinConfigModel.getRespAppStatusA()).intValue() == 3 ||
                    Integer.valueOf(skinConfigModel.getRespAppStatusA()).intValue() == 4) {//超时或状态为3、4时结束测试
                waitingForResult = false;
                onWaterOilStepG();
            }
        }
    }

    @Override
    public void updateError(int tag, String s, int errCode) {
        // Update and submit failures are only logged and do not change the test state.
        LogUtils.i("Skin" + "updateError:" + s);
    }

    @Override
    public void submitFailure(int tag, String s, String s2) {
        LogUtils.i("Skin" + "submitFailure:" + s);
    }

    @Override
    public void submitSuccess(String s) {
        LogUtils.i("Skin" + "submitSuccess:" + s);
    }

    @Override
    public byte[] encode(String result) {
        SkinConfigDataModel skinConfigModel = GsonUtil.getGson().fromJson(result, SkinConfigDataModel.class);
        return SkinOutputPacket.toConfigBytes(skinConfigModel, 1);
    }

    @Override
    public String parse(int tag, byte[] s) {
        String result = null;
        if (tag == 1) {
            SkinConfigDataModel skinConfigModel = SkinInputPacket.toConfigModel(s, 1);
            result = ModelUtils.toJson(skinConfigModel);
        } else if (tag == 2) {
            Object waterOilRunDataModel = SkinInputPacket.toRunModel(s, 1);
            result = ModelUtils.toJson(waterOilRunDataModel);
        }
        return result;
    }

    protected void initDataAndViews() {
        // Fresh models are created for each setup. runData is later filled by the BLE path or
        // replaced by a polled model, and controlData supplies the part sent with each poll.
        skinDev = new SkinDev();
        cBeautyHelp = new CBeautyChartHelp(this);
        controlData = new WaterOilControlDataModel();
        runData = new WaterOilRunDataModel();
        skinAdapter = new SkinanalyDataShowAdapter(this);
        listView.setAdapter(skinAdapter);
        chartTop.setInteractive(true);//是否允许用户和图表互动，也就是点击

        chartTop.setZoomEnabled(false);//是否可以缩放

        initChart();

        // Starts in the locked, no-result state, then sets the overlay from the current online
        // status.
        onWaterOilStepF();
        refreshOnlineState();

        // BLE devices are asked to enable Bluetooth here. The scan starts from onActivityResult.
        if (m_blIsSkinDevice) {
            if (BleUtil.isBluetoothLeSupported(context)) {
                BleUtil.requestEnable(activity);
            } else {
                ToastUtil.showLong(context, getString(R.string.device_is_not_support_prompt));
            }
        }

    }

    protected void initChart() {


        // The chart starts with no data, using the same path showAnalysisResult uses for real
        // results.
        drawChart(null);

    }

    /**
     * 绘制趋势图表
     */
    protected void drawChart(SkinAnalysisDataListModel chartDatas) {
        // Builds the point lists for each series from the model, then draws them on chartTop with
        // the same model.
        List<List<com.calsalio.cbeauty.model.chart.LinePoint>> pointValues = cBeautyHelp.buildLinePoints(chartDatas);

        cBeautyHelp.drawLineChart(chartTop, chartDatas, pointValues);
    }


    protected void requestDeviceConfig() {
        // Sends the config for modelCode. A successful reply must carry optTimestamp, which scopes
        // the run data polling that follows.
        CBeautyDeviceApi.setElasticSkinConfig(new ICallback() {
            @Override
            public void onSuccess(Object o, int statusCode) {
                parseOptTimestamp((String) o, statusCode);
            }


            public void parseOptTimestamp(String result, int statusCode) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply without the key throws a JSONException, which leaves the
                        // timestamp null, and the cycle ends through onWaterOilStepG.
                        m_sOptTimestamp = String.valueOf(jsonObject.get("optTimestamp"));
                    } catch (JSONException e) {
                        m_sOptTimestamp = null;
                        e.printStackTrace();
                    }
                    if (!StringUtil.isNull(m_sOptTimestamp)) {
                        // Polling starts immediately. Later polls are spaced by
                        // POLLED_TIME_INTERVAL.
                        requestRunData();
                    } else {
                        onWaterOilStepG();
                    }
                } else {
                    onWaterOilStepG();
                }
            }

            @Override
            public void onFailure(int i, String msg, int errCode) {
                if (!StringUtil.isNull(msg)) {
                    ToastUtil.showLong(context, msg);
                }
                // An online device just resets the cycle. An offline one is handed to the subclass
                // through onRequestFailed.
                if (deviceOnline) {
                    onWaterOilStepG();
                } else {
                    onRequestFailed();
                }
            }
        }, deviceId, modelCode);
    }

    protected void requestRunData() {

        // Each poll sends the selected part and the operation timestamp, or "" when no timestamp
        // has been received.
        CBeautyDeviceApi.getWaterOilRunData(new ICallback<WaterOilRunDataModel>() {
            @Override
            public void onSuccess(WaterOilRunDataModel waterOilRunDataModel, int statusCode) {
                // Late responses after finishing are ignored, so no new messages are scheduled.
                if (isFinishing()) return;
                pollCount++;
                if (waterOilRunDataModel != null) {
                    if (!StringUtil.isEmptyString(waterOilRunDataModel.getElectricity())) {
                        if (Integer.parseInt(waterOilRunDataModel.getElectricity()) <= 4)
                            onWaterOilStepT();
                        else
                            onWaterOilStepU();
                    }
                    // The clean status is checked on the response. The result is taken only when
                    // the response's test status is 0 and both water and oil are above 0. It is
                    // then published after 1 s through MSG_TEST_READY.
                    if (waterOilRunDataModel.getCleanStatus() == 0 &&
                            waterOilRunDataModel.getTestStatus() == 0 &&
                            !StringUtil.isEmptyString(waterOilRunDataModel.getWater()) &&
                            !StringUtil.isEmptyString(waterOilRunDataModel.getOil())) {
                        // Both values must be above 0. For example, water "12.5" with oil "0"
                        // keeps polling. An accepted model replaces runData, and MSG_TEST_READY
                        // calls onWaterOilStepJ 1 s later, which ends the loop.
                        if (Float.parseFloat(waterOilRunDataModel.getWater()) > 0 && Float.parseFloat(waterOilRunDataModel.getOil()) > 0) {
                            runData = waterOilRunDataModel;
                            stateHandler.sendEmptyMessageDelayed(MSG_TEST_READY, POLLED_TIME_INTERVAL);
                        } else {
                            stateHandler.sendEmptyMessageDelayed(MSG_RUN_DATA, POLLED_TIME_INTERVAL);
                        }
                    } else if (waterOilRunDataModel.getTestStatus() == 1
                            && !StringUtil.isEmptyString(waterOilRunDataModel.getTestFailDescrip())) {
                        ToastUtil.showLong(context, waterOilRunDataModel.getTestFailDescrip());
                        onWaterOilStepG();
                    } else if (waterOilRunDataModel.getCleanStatus() == 0 && !startShown) {
                        startShown = true;
                        offlineText.setText(getString(R.string.water_oil_device_test_start));
                        stateHandler.sendEmptyMessageDelayed(MSG_RUN_DATA, POLLED_TIME_INTERVAL);
                        stateHandler.sendEmptyMessageDelayed(MSG_TEST_PROCESS, TEST_PROCESS_TIME_INTERVAL);
                    } else {
                        stateHandler.sendEmptyMessageDelayed(MSG_RUN_DATA, POLLED_TIME_INTERVAL);
                    }

                } else {
                    // A null body still counts toward pollCount, and polling continues.
                    stateHandler.sendEmptyMessageDelayed(MSG_RUN_DATA, POLLED_TIME_INTERVAL);
                }

            }

            @Override
            public void onFailure(int i, String s, int errCode) {
                // Any failed request ends the polling loop and resets the cycle.
                onWaterOilStepG();
            }
        }, deviceId, String.valueOf(controlData.getPart()), (StringUtil.isEmptyString(m_sOptTimestamp)) ? "" : m_sOptTimestamp);
    }

    /**
     * 设备是否离线
     */
    protected void refreshOnlineState() {
        // Online statuses "1" and "0" are both treated as online. Any other value, or no model,
        // shows the offline overlay.
        if (deviceModel != null) {
            if ("1".equals(deviceModel.getOnlineStatus())) {
                onWaterOilStepS();
                deviceOnline = true;
            } else if ("0".equals(deviceModel.getOnlineStatus())) {
                onWaterOilStepS();
                deviceOnline = true;
            } else {
                onWaterOilStepR();
                deviceOnline = false;
            }
        } else {
            onWaterOilStepR();
            deviceOnline = false;
        }
    }


    public void onEventMainThread(DeviceChangeEvent event) {
        //如果不是当前设备的返回设备信息，则直接返回
        if (event.deviceId == null || !event.deviceId.equals(deviceId)) return;
        Map<String, DeviceModel> deviceMap = DeviceManager.getInstance().getDeviceMap();
        if (deviceMap != null) {
            // If the map has no entry for this device, deviceModel becomes null, and
            // refreshOnlineState shows offline unless a test is running.
            DeviceModel newDeviceModel = deviceMap.get(deviceId);
            deviceModel = newDeviceModel;
            if (testStarted == false) {//如果没开始检测，则重设状态
                refreshOnlineState();
            }
        }
    }

    /**
     * Installs a new touch listener on each call. Returning true consumes touches so the scroll
     * view stays fixed, and false lets it scroll again.
     */
    private void setTouchUnable(final boolean disable) {
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return disable;
            }
        });
    }

    protected void showAnalysisResult(SkinAnalysisDataListModel model) {
        // A null model is replaced by an empty one, so every field shows its default value.
        if (model == null) {
            model = new SkinAnalysisDataListModel();
        }

        ArrayList<SkinanalyDataModel> skinanalyDataModelsList = new ArrayList<>();
        skinanalyDataModelsList.add(new SkinanalyDataModel(indicatorIcons[0], getString(R.string.skin_analysis_water),
                StringUtil.formatValue(model.getWaterAreaAvg()), StringUtil.formatValue(model.getAvgWater()),
                StringUtil.formatValue(model.getWaterTrend()), 1));
        skinanalyDataModelsList.add(new SkinanalyDataModel(indicatorIcons[1], getString(R.string.skin_analysis_oil),
                StringUtil.formatValue(model.getOilAreaAvg()), StringUtil.formatValue(model.getAvgOil()),
                StringUtil.formatValue(model.getOilTrend()), 1));

        // The elasticity row is added only for non-BLE devices. The BLE list therefore has two
        // rows and the cloud list has three.
        if (!m_blIsSkinDevice)
            skinanalyDataModelsList.add(new SkinanalyDataModel(indicatorIcons[2], getString(R.string.skin_analysis_elasticity),
                    StringUtil.formatValue(model.getElasticityAreaAvg()), StringUtil.formatValue(model.getAvgElasticity()),
                    StringUtil.formatValue(model.getElasticityTrend()), 1));


        skinAdapter.setDataList(skinanalyDataModelsList);


        m_tvAnalysisGraphWater.setText(String.format(getString(R.string.test_analysis_graph1), (StringUtil.formatValue(model.getAvgWater()) + "%")));
        m_tvAnalysisGraphOil.setText(String.format(getString(R.string.test_analysis_graph2), (StringUtil.formatValue(model.getAvgOil()) + "%")));
        // Elasticity at or below 0.1 shows "--". For example, 0.05 shows "--" and 3.2 shows its
        // formatted value.
        if (model.getAvgElasticity() > 0.1F)
            m_tvAnalysisGraphElasticity.setText(String.format(getString(R.string.test_analysis_graph5), StringUtil.formatValue(model.getAvgElasticity())));
        else
            m_tvAnalysisGraphElasticity.setText(String.format(getString(R.string.test_analysis_graph5), "\t--"));
        // The skin problem text is rendered as HTML. Empty text shows the no-data string.
        if (!StringUtil.isEmptyString(model.getSkinProblem()))
            m_tvAnalysisProblem.setText(Html.fromHtml(model.getSkinProblem()));
        else
            m_tvAnalysisProblem.setText(getResources().getString(R.string.no_data));
        drawChart(model);
    }

    protected void showResultView(SkinAnalysisDataListModel model) {

        // Unlocks scrolling and hides the status overlay so the result list and chart can be
        // viewed, then shows the reset button and arrow.
        setTouchUnable(false);

        offlineLayout.setVisibility(View.INVISIBLE);
        offlineIcon.setVisibility(View.INVISIBLE);
        offlineText.setVisibility(View.INVISIBLE);
        upArrow.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return for request code 1 is handled. The first one scans at once, and
        // later ones ask the user first through showConnectPrompt.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (m_blIsFirstConnent) {
                showLoadingWithMessage(getString(R.string.ble_device_connecting));
                startBleScan();
            } else {
                showConnectPrompt();
            }
            m_blIsFirstConnent = false;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    protected void showConnectPrompt() {
        // Confirming starts a scan on the UI thread with a loading message. Cancelling does
        // nothing.
        PromptDialog.showMessageDialogWithNegative(context, getString(R.string.device_is_connect_prompt),
                getString(R.string.cancel), getString(R.string.sure), new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int statusCode) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingWithMessage(getString(R.string.ble_device_connecting));
                                startBleScan();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, String msg, int errCode) {
                    }
                });
    }

    protected void startBleScan() {
        // Scans for devices named m_sBleDeviceName with a timeout argument of 5000.
        BleScannerHelper.getInstance().startScan(new IBleScanListener() {
            @Override
            public boolean onDeviceFound(BleModel model) {
                // Accepts only a device whose name exactly equals m_sBleDeviceName, so a null name
                // rejects everything.
                return model != null && model.getDev() != null && !StringUtil.isNull(m_sBleDeviceName)
                        && m_sBleDeviceName.equals(model.getDev().getName());
            }

            @Override
            public void onScanFinished(List<BleModel> list) {
                if (list != null && list.size() > 0) {
                    // The first matching device is used. Its state listener is registered under
                    // TAG before connect, so onReady, onDataReceived and onDisconnected reach
                    // m_lBleStateListener, and onDestroy removes it by the same key.
                    bleDevice = new P1BleDevice(list.get(0), "0000fff0-0000-1000-8000-00805f9b34fb",
                            "0000fff7-0000-1000-8000-00805f9b34fb");
                    bleDevice.addStateListener(TAG, m_lBleStateListener);
                    bleDevice.connect();
                } else {
                    // An empty or null result clears the loading message and asks the user to try
                    // connecting again.
                    hideLoading();
                    showConnectPrompt();
                }
            }
        }, m_sBleDeviceName, 5000);
    }

    protected abstract void onTestStarted();


    protected abstract void onTestFinished();

    protected abstract void onDeviceOffline();

    /**
     * Called by requestDeviceConfig when the request fails while the device is offline.
     */
    protected abstract void onRequestFailed();

    protected abstract void onReset();


    /**
     * Index 0 is water, 1 is oil and 2 is elasticity, matching the row order in
     * showAnalysisResult.
     */
    protected Integer[] indicatorIcons = {R.drawable.cb_syni_wearter, R.drawable.cb_syni_ilo, R.drawable.cb_syni_elastic};


    /**
     * Used only for the navigation-hiding runnable, separately from stateHandler's test messages.
     */
    Handler handler = new Handler();
    //隐藏导航栏
    final Runnable hideNavigationRunnable = new Runnable() {
        public void run() {
            // From API 19 the immersive flag keeps the navigation bar hidden while the user
            // interacts. Older versions hide it only until the next touch, which the visibility
            // listener in onResume corrects.
            int uiOption = Build.VERSION.SDK_INT >= 19 ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(uiOption);
        }
    };


}
