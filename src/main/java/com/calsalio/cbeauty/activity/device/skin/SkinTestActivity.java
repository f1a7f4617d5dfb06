/*
 * Runs a multi-part skin test for a water, oil and elasticity meter, measuring each selected face
 * part in turn, then uploading the averaged result and showing today's analysis. Tapping a part in
 * the part view starts its test on one of two paths. When the device map marks the device "0", an
 * encoded command is submitted over the local link and updateSuccess waits for the reply.
 * Otherwise a control config goes to the cloud and testHandler polls run data once a second. Both
 * paths end in onWaterOilStepJ on success or onWaterOilStepG on failure or timeout, and both
 * change the shared partList and currentPart and redraw the part view. A failed upload is cached
 * under "skinTestDataUpload" and resent by loadHistoryData or through a clickable retry link.
 */
package com.calsalio.cbeauty.activity.device.skin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.device.base.BaseCBeautyDeviceActivity;
import com.calsalio.cbeauty.adapter.skin.SkinanalyDataShowAdapter;
import com.calsalio.cbeauty.api.CBeautyDeviceApi;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.util.ViewUtil;
import com.calsalio.cbeauty.listener.IWaterOilListener;
import com.calsalio.cbeauty.manager.CBeautyChartHelp;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.cbeauty.model.dev.SkinConfigDataModel;
import com.calsalio.cbeauty.model.dev.SkinDev;
import com.calsalio.cbeauty.model.device.PartSelectModel;
import com.calsalio.cbeauty.model.device.PartWaterOilModel;
import com.calsalio.cbeauty.model.device.SkinCheckResultModelForUpload;
import com.calsalio.cbeauty.model.device.SkinanalyDataModel;
import com.calsalio.cbeauty.model.device.WaterOilControlDataModel;
import com.calsalio.cbeauty.model.device.WaterOilRunDataModel;
import com.calsalio.cbeauty.model.event.SkinTestSuccessEvent;
import com.calsalio.cbeauty.model.packet.SkinInputPacket;
import com.calsalio.cbeauty.model.packet.SkinOutputPacket;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.cbeauty.util.ClassPropertyUtil;
import com.calsalio.cbeauty.util.SkinCalculateUtils;
import com.calsalio.cbeauty.widget.skin.SkinPartSelectView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.model.DeviceModel;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.view.LineChartView;

//皮肤检测界面
public class SkinTestActivity extends BaseCBeautyDeviceActivity implements IWaterOilListener {
    private ScrollView scrollView;                            //整个测试界面的滚动容器
    SkinPartSelectView partSelectView;                        //部位选择视图
    private TextView resetText;                             //重新检测的按钮
    private TextView resultText;                            //查看分析结果，多半用于提示
    private LinearLayout offlineLayout;                     //设备不在线，导致手机无法连接到设备的提示和图片
    private ImageView offlineIcon;                          //设备不在线的图片
    TextView offlineText;                                   //设备状态及测试提示
    /**
     * Timestamp in "yyyy-MM-dd HH:mm:ss" sent with a local test command; updateSuccess splits it
     * with SkinDev.testTimeConvert and compares every field with the device reply, so only the
     * answer to this command is accepted.
     */
    private String testTimeText;
    private LinearLayout bottomLayout;                      //测试结果底部布局
    private ImageView upArrowIcon;                          //向上箭头
    private TextView noBatteryText;                         //电量低提示
    private ListView infoListView;                          //用户皮肤的信息
    private SkinanalyDataShowAdapter analysisAdapter;       //皮肤信息适配器
    private CBeautyChartHelp chartHelper;                    //图表显示
    public LineChartView analysisChart;                     //分析图表
    private TextView waterGraphText;                        //水分图表文本
    private TextView oilGraphText;                          //油分图表文本
    private TextView elasticityGraphText;                   //弹力图表文本
    private TextView problemText;                           //皮肤问题，用文字说明
    private SkinDev skinDev;                                //测肤仪
    /**
     * Cloud control parameters: the part is set to currentPart and the whole model is serialised
     * into controlJson before sendControlCommand, and queryTestStatus reads the part back for each
     * poll.
     */
    private WaterOilControlDataModel controlData;
    /**
     * Latest accepted reading, filled either from a cloud poll or from a local reply;
     * onWaterOilStepJ reads it, so it must be set before STAGE_ONE is handled or onWaterOilStepJ
     * is called.
     */
    WaterOilRunDataModel runData;
    /**
     * Averaged result of the last finished round; showTestFailed caches it and its retry link
     * uploads this same object again.
     */
    SkinCheckResultModelForUpload checkResult;
    private String controlJson;
    /**
     * Results whose upload failed, mirrored as a JSON list in the skinTestDataUpload cache;
     * entries are compared by toString to avoid duplicates and to drop uploaded ones.
     */
    List<SkinCheckResultModelForUpload> historyResults = new ArrayList<>();
    /**
     * One entry per successful part in test order; only onWaterOilStepH clears it, and its size is
     * the divisor for the round's averages.
     */
    private List<PartWaterOilModel> partResults = new ArrayList<>();             //各个部位的测试值
    /**
     * Taken from the part view by resetPartList and pushed back with setmPartList after each
     * change so the view redraws; onPartSelectionChanged works on the list the listener passes,
     * which shadows this field.
     */
    ArrayList<PartSelectModel> partList = new ArrayList<>();

    /**
     * Index into partList; the device is told the part through
     * SkinCalculateUtils.getSkinCodeFromIndex of this index.
     */
    int currentPart = 0;                                    //当前正在选择检测的部位

    private boolean allPartsDone = false;                        //各个部位是否已经选择测定完毕
    /**
     * Message codes handled by testHandler: STAGE_ZERO and STAGE_ONE drive cloud polling, while
     * STAGE_TWO and STAGE_THREE only swap the guidance text.
     */
    private final static int STAGE_ZERO = 0;                //查询测定值的网络请求
    private final static int STAGE_ONE = 1;                //测试成功，处理测定值
    private final static int STAGE_TWO = 2;                //选择检测部位的指导语轮播
    private final static int STAGE_THREE = 3;                //测试进行中的指导语轮播

    /**
     * The cloud path gives up after 20 counted polls, about 20 seconds at one per second; the
     * local path also increments it, but only the STAGE_ZERO branch compares it.
     */
    int pollCount = 0;                                      //轮询测定值次数、控制值次数，防止超时
    boolean startPrompted = false;                          //开始测试的提示是否已经交替提示过
    /**
     * Gate for onWaterOilStepS: the status line is written only while this is true and the flag is
     * then cleared, so repeated device-change events do not overwrite a running prompt;
     * onWaterOilStepR, G and H set it again.
     */
    private boolean showSelectPrompt = true;               //选择检测部位的指导语
    /**
     * True for status "1" or "0"; cloud failure callbacks use it to choose between offering a
     * retest and resetting the selection.
     */
    boolean deviceOnline = false;                           //设备是否在线
    /**
     * True only while a local test awaits its reply; updateSuccess ignores replies unless it is
     * set, and localTimeoutRunnable acts only if it is still set.
     */
    private boolean testing = false;
    /**
     * Makes the local "test start" prompt for status 2 appear once per test; cleared whenever a
     * local test is started.
     */
    private boolean startMessageShown = false;
    /**
     * Wall-clock milliseconds at which the local command was submitted; both one-minute checks in
     * updateSuccess measure from here.
     */
    private long testStartTime = 0;
    /**
     * Posted on testHandler one minute after a local submit; if no matching reply has cleared
     * testing by then, the part fails through onWaterOilStepG. Any new part selection or
     * onWaterOilStepG removes it together with all other testHandler messages.
     */
    private final Runnable localTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && testing) {
                testing = false;
                onWaterOilStepG();
            }
        }
    };

    /**
     * Icons for the water, oil and elasticity rows in showChartData, used in that index order.
     */
    private Integer[] partIcons = {R.drawable.
            cb_syni_wearter, R.drawable.cb_syni_ilo,
            R.drawable.cb_syni_elastic};


    /**
     * The link setup with type byte 1 sits in a try block so a failure there is only logged and
     * the screen still opens; the upgrade check runs either way.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_skin_test_layout);
        //1, 初始化连接管理者及监听者
        try {
            DeviceManager.getInstance().initLinkTypes((byte) 1, deviceModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CBeautyDeviceManager.getInstance().checkDeviceUpgrade(activity, deviceId);
    }

    /**
     * Static and replaced on every onResume; the first post and every later visibility change both
     * reuse it to reapply hideUiRunnable.
     */
    static Handler uiHandler;
    /**
     * Hiding the navigation bar is reapplied on each resume and again whenever the system UI
     * visibility changes, since the hide flag is cleared when the user interacts with the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        uiHandler = new Handler();
        uiHandler.post(hideUiRunnable);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        uiHandler.post(hideUiRunnable);
                    }
                });
    }
//隐藏导航条
    final Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            // SYSTEM_UI_FLAG_IMMERSIVE exists from KITKAT on; older versions get only
            // HIDE_NAVIGATION.
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION :
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    };
    /**
     * Stops the device links that initLinkTypes set up in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceManager.getInstance().stopLinks();
    }

    /**
     * initData2 uses the views bound in initView, so initView must already have run; the
     * cached-upload retry starts after the screen state is built.
     */
    @Override
    protected void initListener() {
        super.initListener();
        initData2();
        loadHistoryData();                                      //上传之前网络请求失败时在本地保存的测定结果
    }

    /**
     * The cache holds the JSON list written by uploadResult and showTestFailed; when present it
     * replaces historyResults wholesale and is sent at once, while a blank cache leaves the empty
     * list in place.
     */
    private void loadHistoryData() {
        Type listType = new TypeToken<List<SkinCheckResultModelForUpload>>() {
        }.getType();
        String cache = (String) MyApplication.getCache("skinTestDataUpload");
        LogUtils.i("cache history data:" + cache);
        if (!StringUtil.isNullOrEmpty(cache)) {
            historyResults = GsonUtil.getGson().fromJson(cache, listType);
            LogUtils.i("mSkinCheckResultModelForUpload:" + historyResults.toString());
            uploadHistoryData(historyResults);
        }

    }

    /**
     * Sends all cached results in one call; on success both the in-memory list and the cache are
     * cleared, and on failure both are kept for the next attempt.
     */
    private void uploadHistoryData(List<SkinCheckResultModelForUpload> results) {
        if (results == null || results.isEmpty()) {
            return;
        }
        CBeautyDeviceApi.addSkinHistoryData(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int flag) {
                handleUploadHistoryResult(data, flag);
            }

            public void handleUploadHistoryResult(String data, int flag) {
                if (historyResults != null) {
                    historyResults.clear();
                }
                MyApplication.removeCache("skinTestDataUpload");
                LogUtils.i("uploadHistoryData Success:" + data);
            }

            @Override
            public void onFailure(int errCode, String msg, int flag) {
                LogUtils.i("uploadHistoryData Fail:" + msg);
            }

        }, results);
    }

    /**
     * Builds the helpers and models, then puts the screen in its idle state: empty chart, every
     * part reset, result views hidden and the status line matching the device's online state.
     */
    private void initData2() {
        skinDev = new SkinDev();
        chartHelper = new CBeautyChartHelp(this);
        controlData = new WaterOilControlDataModel();
        runData = new WaterOilRunDataModel();
        checkResult = new SkinCheckResultModelForUpload();
        analysisAdapter = new SkinanalyDataShowAdapter(this);
        infoListView.setAdapter(analysisAdapter);
        analysisChart.setInteractive(true);
        analysisChart.setZoomEnabled(false);
        showDefaultAnalysis();                                  //设置图表的XY坐标轴
        resetPartList();                                        //初始化部位选择列表
        onWaterOilStepF();
        refreshDeviceState();
    }

    /**
     * Clears every per-part flag and reading to zero or false, except isShowTestData which is set
     * true for all, then hands the list back so the view redraws.
     */
    private void resetPartList() {
        partList = partSelectView.getmPartList();
        for (int i = 0; i < partList.size(); i++) {
            partList.get(i).setIsPartSelect(false);
            partList.get(i).setElastivityStatus(false);
            partList.get(i).setIsTesting(false);
            partList.get(i).setIsShowTestData(true);
            partList.get(i).setIsTestSuccess(false);
            partList.get(i).setWaterData(0);
            partList.get(i).setOilData(0);
            partList.get(i).setElasticityData(0);
        }
        partSelectView.setmPartList(partList);
    }

    @Override
    protected void initView() {
        super.initView();
        //初始化标题栏以及设置click事件
        getTitleBar().setTitleText(getString(R.string.skin_detection_test));
        scrollView = (ScrollView) findViewById(R.id.skin_test_scroll);
        partSelectView = (SkinPartSelectView) findViewById(R.id.skin_test_part_graph_icon);
        resetText = (TextView) findViewById(R.id.water_oil_reset_test);
        resultText = (TextView) findViewById(R.id.skin_test_result);
        offlineLayout = (LinearLayout) findViewById(R.id.water_oil_offline_linear);
        offlineIcon = (ImageView) findViewById(R.id.device_offline_icon);
        offlineText = (TextView) findViewById(R.id.device_offline_text);
        bottomLayout = (LinearLayout) findViewById(R.id.water_oil_bottom_linear);
        upArrowIcon = (ImageView) findViewById(R.id.water_oil_uparrow);
        noBatteryText = (TextView) findViewById(R.id.water_oil_no_battery);
        infoListView = (ListView) findViewById(R.id.cb_wo_info_listview);
        // Non-focusable, with transparent dividers and selector and no scrollbar or fading edge,
        // the list renders as plain rows inside the scroll view.
        infoListView.setFocusable(false);
        infoListView.setFadingEdgeLength(0);
        infoListView.setCacheColorHint(getResources().getColor(R.color.cb_translate));
        infoListView.setDivider(new ColorDrawable(Color.parseColor("#00000000")));
        infoListView.setDividerHeight(0);
        infoListView.setVerticalScrollBarEnabled(false);
        infoListView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        analysisChart = (LineChartView) findViewById(R.id.test_analysis_chart);
        waterGraphText = (TextView) findViewById(R.id.test_analysis_graph_water);
        oilGraphText = (TextView) findViewById(R.id.test_analysis_graph_oil);
        elasticityGraphText = (TextView) findViewById(R.id.test_analysis_graph_elasticity);
        problemText = (TextView) findViewById(R.id.proglem_content);
    }

    @Override
    protected void initData() {
        super.initData();
        // Both listeners feed the test flow: each selection change from the part view may start a
        // test, and the reset text starts a fresh round.
        partSelectView.setmPartSelectListener(new SkinPartSelectView.OnPartSelectListener() {
            @Override
            public void onPartSelected(ArrayList<PartSelectModel> partList) {
                onPartSelectionChanged(partList);
            }
        });
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWaterOilStepH();
            }
        });
    }

    /**
     * For each selected part that is neither finished nor under test, makes it current and starts
     * its test; done or running parts are skipped. Example: with parts 0 and 1 successful and part
     * 2 just tapped, i reaches 2, currentPart becomes 2 and only part 2 is marked testing.
     */
    private void onPartSelectionChanged(ArrayList<PartSelectModel> partList) {
        if (partList == null) {
            return;
        }
        for (int i = 0; i < partList.size(); i++) {
            if (partList.get(i).isPartSelect()) {
                if (partList.get(i).isTestSuccess() || partList.get(i).isTesting()) {
                    continue;
                }
                // Clearing statusText and every pending testHandler message cancels the previous
                // part's polling, guidance rotation and local timeout.
                statusText = "";
                testHandler.removeCallbacksAndMessages(null);
                currentPart = i;
                for (int j = 0; j < partList.size(); j++) {
                    if (currentPart == j) {                 //将当前要测试的部位设置为测试中，其他部位设置为非测试状态
                        partList.get(currentPart).setIsTesting(true);
                    } else {
                        partList.get(j).setIsTesting(false);
                    }
                }
                // Resetting these gives the new part a full budget of 20 polls and its own start
                // prompt.
                pollCount = 0;
                startPrompted = false;
                if (testHandler != null) {
                    testHandler.removeCallbacksAndMessages(null);
                }
                //准备控制参数，并尝试开始测试
                controlData.setPart(currentPart);
                controlData.setUpdateFlag(0);
                controlJson = ClassPropertyUtil.toJson(controlData);
                onWaterOilStepI();
                Map<String, DeviceModel> deviceMap = DeviceManager.getInstance().getDeviceMap();
                // Status "0" in the device map picks the local path and any other status the cloud
                // path; the map is assumed to hold deviceId.
                if (deviceMap != null && "0".equals(deviceMap.get(deviceId).getOnlineStatus())) {         //设备在内网中，尝试局域网测试
                    testing = true;
                    startMessageShown = false;
                    testStartTime = System.currentTimeMillis();
                    // The device identifies the part by skin code rather than index; skinTime is
                    // today's date at day precision, formatted as yyyy-MM-dd and parsed back.
                    String skinCode = String.valueOf(SkinCalculateUtils.getSkinCodeFromIndex(currentPart));
                    String skinTime = String.valueOf(DateTime.parseDate(DateTime.formatDate(new Date(), "yyyy-MM-dd")));
                    testTimeText = DateTime.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                    skinDev.setmConfigData(new SkinConfigDataModel());
                    String command = ModelUtils.toJson(skinDev.testSkin(skinCode, testTimeText, skinTime));
                    try {
                        // A submit exception is only logged, leaving the one-minute timeout below
                        // to end the test.
                        submitProxy.submit(command);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 1 * 60 * 1000 = 60000 ms, the same limit updateSuccess checks against
                    // testStartTime.
                    testHandler.postDelayed(localTimeoutRunnable, 1 * 60 * 1000);
                } else {                //否则尝试云端测试
                    // testing stays false on the cloud path, so stray local replies are ignored
                    // meanwhile.
                    testing = false;
                    sendControlCommand();
                }
            }
        }
    }

    /**
     * Status "1" and "0" both count as online and show the select prompt; a null model or any
     * other status shows the offline view. The local-versus-cloud choice is made from the device
     * map, not here.
     */
    final void refreshDeviceState() {
        if (deviceModel != null && "1".equals(deviceModel.getOnlineStatus())) {
            onWaterOilStepS();
            deviceOnline = true;
        } else if (deviceModel != null && "0".equals(deviceModel.getOnlineStatus())) {
            onWaterOilStepS();
            deviceOnline = true;
        } else {
            onWaterOilStepR();
            deviceOnline = false;
        }
    }

    /**
     * 设备状态监听
     */
    public void onEventMainThread(DeviceChangeEvent event) {
        // Events for other devices are ignored. deviceModel is refreshed even after all parts are
        // done, but the status line is then left alone so the offline and status views do not
        // cover the shown result.
        if (event.deviceId != null && event.deviceId.equals(deviceId)) {
            Map<String, DeviceModel> deviceMap = DeviceManager.getInstance().getDeviceMap();
            if (deviceMap != null) {
                deviceModel = deviceMap.get(deviceId);
                if (allPartsDone) {
                    return;
                }
                refreshDeviceState();
            }
        }
    }

    /**
     * Last guidance text shown; onWaterOilStepS restores it instead of the default select prompt
     * when the device is seen online. Empty means none.
     */
    String statusText = "";
    /**
     * Created during activity construction on the main thread, so messages run on the main looper
     * and may touch views; the isFinishing check drops messages that arrive after the activity
     * starts closing.
     */
    Handler testHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (msg.what == STAGE_ZERO) {
                // After 20 polls, about 20 seconds, without an accepted reading the part fails.
                if (pollCount >= 20) {
                    onWaterOilStepG();
                } else {
                    //轮询云端的测定值
                    queryTestStatus();
                }
            } else if (msg.what == STAGE_ONE) {
                onWaterOilStepJ();
            } else if (msg.what == STAGE_TWO) {
                statusText = getString(R.string.water_oil_device_select_part);
                offlineText.setText(getString(R.string.water_oil_device_select_part));
            } else if (msg.what == STAGE_THREE) {
                statusText = getString(R.string.water_oil_device_test_process);
                offlineText.setText(getString(R.string.water_oil_device_test_process));
            }
        }
    };


    /**
     * Fetches one run-data sample for the device, the part and the optTimestamp from
     * sendControlCommand. Each outcome either schedules the next STAGE_ZERO a second later,
     * schedules STAGE_ONE, or ends the test.
     */
    final void queryTestStatus() {
        CBeautyDeviceApi.getWaterOilRunData(new ICallback<WaterOilRunDataModel>() {
            @Override
            public void onSuccess(WaterOilRunDataModel data, int flag) {
                handleRunData(data, flag);
            }

            public void handleRunData(WaterOilRunDataModel data, int flag) {
                if (isFinishing()) {
                    return;
                }
                // Counted on every successful reply, including null data, so a device that never
                // reports still stops after 20 polls.
                pollCount++;
                if (data != null) {
                    if (!StringUtil.isEmpty(data.getElectricity())) {
                        // A battery level of 4 or below shows the low-battery notice and anything
                        // above hides it; non-numeric text makes Integer.parseInt throw.
                        if (Integer.parseInt(data.getElectricity()) <= 4) {
                            onWaterOilStepT();
                        } else {
                            onWaterOilStepU();
                        }
                    }
                    // The checks read the fields of the new data. A reading is accepted only when
                    // both water and oil are positive. A zero or negative value keeps polling.
                    if (data.getCleanStatus() == 0 && data.getTestStatus() == 0
                            && !StringUtil.isEmpty(data.getWater()) && !StringUtil.isEmpty(data.getOil())) {
                        if (Float.parseFloat(data.getWater()) > 0 && Float.parseFloat(data.getOil()) > 0) {
                            // runData is set before STAGE_ONE is posted because onWaterOilStepJ
                            // reads the reading from it.
                            runData = data;
                            testHandler.sendEmptyMessageDelayed(STAGE_ONE, 1000);
                        } else {
                            testHandler.sendEmptyMessageDelayed(STAGE_ZERO, 1000);
                        }
                    } else if (data.getTestStatus() == 1 && !StringUtil.isEmpty(data.getTestFailDescrip())) {
                        ToastUtil.showToast(context, data.getTestFailDescrip());
                        onWaterOilStepG();
                    } else if (data.getCleanStatus() == 0 && !startPrompted) {
                        startPrompted = true;
                        statusText = getString(R.string.water_oil_device_test_start);
                        offlineText.setText(getString(R.string.water_oil_device_test_start));
                        testHandler.sendEmptyMessageDelayed(STAGE_ZERO, 1000);
                        testHandler.sendEmptyMessageDelayed(STAGE_THREE, 3000);
                    } else {
                        testHandler.sendEmptyMessageDelayed(STAGE_ZERO, 1000);
                    }
                } else {
                    testHandler.sendEmptyMessageDelayed(STAGE_ZERO, 1000);
                }
            }

            @Override
            public void onFailure(int errCode, String msg, int flag) {
                // After a failed poll an online device gets a retest prompt; otherwise selections
                // fall back to the parts already done, the current part stops testing and the
                // status view is redrawn.
                if (deviceOnline) {                 //如果是设备下发测试指令，就重新检测
                    onWaterOilStepG();
                } else {
                    for (int i = 0; i < partList.size(); i++) {
                        partList.get(i).setIsPartSelect(partList.get(i).isTestSuccess());
                    }
                    partList.get(currentPart).setIsTesting(false);
                    partSelectView.setmPartList(partList);
                    refreshDeviceState();
                }
            }
        }, deviceId, String.valueOf(controlData.getPart()), optTimestamp);
    }

    /**
     * Operation stamp from the setElasticSkinConfig reply, sent with every poll in
     * queryTestStatus.
     */
    String optTimestamp;

    /**
     * Cloud start: sends controlJson and, on success, begins polling only when the reply yields a
     * non-empty optTimestamp; a null reply or missing stamp fails the part.
     */
    private void sendControlCommand() {
        CBeautyDeviceApi.setElasticSkinConfig(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int flag) {
                handleStatusResponse(data, flag);
            }

            public void handleStatusResponse(String data, int flag) {
                if (data != null) {
                    try {
                        JSONObject dataJsonObject = new JSONObject(data);
                        // A reply without the key throws JSONException, which is only logged;
                        // optTimestamp then keeps whatever value it already had.
                        optTimestamp = String.valueOf(dataJsonObject.get("optTimestamp"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!StringUtil.isNullOrEmpty(optTimestamp)) {
                        queryTestStatus();
                    } else {
                        onWaterOilStepG();
                    }
                } else {
                    onWaterOilStepG();
                }
            }

            @Override
            public void onFailure(int errCode, String msg, int flag) {
                // Any server message is shown before the same online/offline handling that
                // queryTestStatus uses on failure.
                if (!StringUtil.isNullOrEmpty(msg)) {
                    ToastUtil.showToast(context, msg);
                }
                if (deviceOnline) {                 //如果是设备下发测试指令，就重新检测
                    onWaterOilStepG();
                } else {
                    for (int i = 0; i < partList.size(); i++) {
                        partList.get(i).setIsPartSelect(partList.get(i).isTestSuccess());
                    }
                    partList.get(currentPart).setIsTesting(false);
                    partSelectView.setmPartList(partList);
                    refreshDeviceState();
                }
            }
        }, deviceId, controlJson);
    }

    /**
     * Uploads one finished round behind a loading indicator. Success prunes the failed-upload
     * list, rewrites the cache, shows the analysis, reloads today's chart and posts
     * SkinTestSuccessEvent; failure shows the retry view, which caches the result.
     */
    private void uploadResult(final SkinCheckResultModelForUpload result) {
        if (result == null) {
            return;
        }
        showLoading();
        CBeautyDeviceApi.addSkinMeasure(new ICallback<SkinAnalysisDataListModel>() {
            @Override
            public void onSuccess(SkinAnalysisDataListModel data, int flag) {
                handleUploadSuccess(data, flag);
            }

            public void handleUploadSuccess(SkinAnalysisDataListModel data, int flag) {
                if (historyResults != null) {
                    // Entries whose toString equals the uploaded result's are removed from the
                    // pending list.
                    for (int i = 0; i < historyResults.size(); i++) {
                        if (historyResults.get(i) != null) {
                            if (historyResults.get(i).toString().equals(result.toString())) {
                                historyResults.remove(i);
                            }
                        }
                    }
                }
                // The cache is removed and rewritten from what remains, so it always ends as the
                // JSON list of still-unsent results; with none left it holds "[]", which
                // loadHistoryData parses to an empty list and does not upload.
                MyApplication.removeCache("skinTestDataUpload");
                Type listType = new TypeToken<List<SkinCheckResultModelForUpload>>() {
                }.getType();
                MyApplication.putCache("skinTestDataUpload", GsonUtil.getGson().toJson(historyResults, listType), -1);                      //删除上传成功的每个数据历史
                showAnalysisResult(data);
                hideLoading();
                queryTodayRecords();
                EventBus.getDefault().post(new SkinTestSuccessEvent());
            }

            @Override
            public void onFailure(int errCode, String msg, int flag) {
                hideLoading();
                showTestFailed();
            }
        }, result);
    }

    /**
     * Shows the result area with a failure message and adds checkResult to the failed-upload list
     * unless an entry with the same toString is already there, then saves the list to the cache.
     */
    final void showTestFailed() {
        resultText.setVisibility(View.VISIBLE);
        offlineLayout.setVisibility(View.INVISIBLE);
        offlineIcon.setVisibility(View.INVISIBLE);
        offlineText.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        upArrowIcon.setVisibility(View.INVISIBLE);
        resetText.setVisibility(View.VISIBLE);
        if (checkResult != null && historyResults != null) {
            if (historyResults.isEmpty()) {
                historyResults.add(checkResult);
            } else {
                // temp counts toString matches; only zero matches adds the result, so retrying a
                // failed upload does not store it twice.
                int temp = 0;
                for (int i = 0; i < historyResults.size(); i++) {
                    if (historyResults.get(i) != null) {
                        if (historyResults.get(i).toString().equals(checkResult.toString())) {
                            temp++;
                        }
                    }
                }
                if (temp == 0) {
                    historyResults.add(checkResult);
                }
            }
            Type listType = new TypeToken<List<SkinCheckResultModelForUpload>>() {
            }.getType();
            MyApplication.putCache("skinTestDataUpload", GsonUtil.getGson().toJson(historyResults, listType), -1);
        }
        String string = getString(R.string.skin_analyze_result_fail);
        resultText.setText(string);
        final SpannableString value = new SpannableString(resultText.getText());
        // The last four characters of the message become an underlined clickable span that uploads
        // checkResult again, so the text resource must be at least four characters long.
        ViewUtil.applySpan(resultText, value, string.length() - 4, string.length(), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                uploadResult(checkResult);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                super.updateDrawState(ds);
            }
        }, 0xFF707070);
    }

    /**
     * Unlocks scrolling and reveals the results. A null model, or one with no skin type, falls
     * back to the name derived locally from checkResult's type; a null model also shows a rank of
     * 0.0%.
     */
    private void showAnalysisResult(SkinAnalysisDataListModel skinAnalyzeResult) {
        setTouchLocked(false);
        resultText.setVisibility(View.VISIBLE);
        offlineLayout.setVisibility(View.INVISIBLE);
        offlineIcon.setVisibility(View.INVISIBLE);
        offlineText.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        upArrowIcon.setVisibility(View.VISIBLE);
        resetText.setVisibility(View.VISIBLE);
        if (skinAnalyzeResult != null) {
            resultText.setText(String.format(getString(R.string.skin_analyze_result),
                    skinAnalyzeResult.getSkinType5() == null ? SkinCalculateUtils.getAnalysisNatureName(context, checkResult.getSkinType5()) : skinAnalyzeResult.getSkinType5(), StringUtil.formatValue(skinAnalyzeResult.getSkinAreaRank()) + "%"));

        } else {
            resultText.setText(String.format(getString(R.string.skin_analyze_result),
                    SkinCalculateUtils.getAnalysisNatureName(context, checkResult.getSkinType5()), "0.0%"));
        }
    }

    /**
     * Requests today only: start and end are both today's local date, converted into a UTC range
     * and sent with the city code and "1". Either outcome redraws the chart, with a null model on
     * failure.
     */
    final void queryTodayRecords() {
        String start = DateTime.formatDate(new Date(), "yyyy-MM-dd");
        String end = start;
        String[] times = DateTime.localToUtcRange(start, end);
        LogUtils.e(times[0] + "====local2utc=======" + times[1]);
        CBeautyDeviceApi.getSkinDetailNew(new ICallback<SkinAnalysisDataListModel>() {
            @Override
            public void onSuccess(SkinAnalysisDataListModel data, int flag) {
                handleHistoryResult(data, flag);

            }

            public void handleHistoryResult(SkinAnalysisDataListModel model, int flag) {

                showChartData(model);
            }

            @Override
            public void onFailure(int errCode, String msg, int flag) {

                showChartData(null);
            }
        }, MyApplication.getInstance().getCityCode(), String.valueOf(1), times[0], times[1]);
    }

    /**
     * A null model becomes an empty one so the rows, captions and chart still draw from its unset
     * fields. Water and oil averages get a % sign and elasticity does not.
     */
    private void showChartData(SkinAnalysisDataListModel model) {
        if (model == null) {
            model = new SkinAnalysisDataListModel();
        }
        ArrayList<SkinanalyDataModel> list = new ArrayList<>();
        list.add(new SkinanalyDataModel(partIcons[0], getString(R.string.skin_analysis_water),
                StringUtil.formatValue(model.getWaterAreaAvg()),
                StringUtil.formatValue(model.getAvgWater()),
                StringUtil.formatValue(model.getWaterTrend()), 1));
        list.add(new SkinanalyDataModel(partIcons[1], getString(R.string.skin_analysis_oil),
                StringUtil.formatValue(model.getOilAreaAvg()),
                StringUtil.formatValue(model.getAvgOil()),
                StringUtil.formatValue(model.getOilTrend()), 1));
        list.add(new SkinanalyDataModel(partIcons[2], getString(R.string.skin_analysis_elasticity),
                StringUtil.formatValue(model.getElasticityAreaAvg()),
                StringUtil.formatValue(model.getAvgElasticity()),
                StringUtil.formatValue(model.getElasticityTrend()), 1));
        analysisAdapter.setList(list);

        waterGraphText.setText(String.format(getString(R.string.test_analysis_graph1),
                StringUtil.formatValue(model.getAvgWater()) + "%"));
        oilGraphText.setText(String.format(getString(R.string.test_analysis_graph2),
                StringUtil.formatValue(model.getAvgOil()) + "%"));
        elasticityGraphText.setText(String.format(getString(R.string.test_analysis_graph5),
                StringUtil.formatValue(model.getAvgElasticity())));
        if (!StringUtil.isEmpty(model.getSkinProblem())) {
            // The skin problem text is rendered as HTML; an empty one shows the no-data string.
            problemText.setText(Html.fromHtml(model.getSkinProblem()));
        } else {
            problemText.setText(getResources().getString(R.string.no_data));
        }
        showAnalysis(model);

    }

    private void showDefaultAnalysis() {
        showAnalysis((SkinAnalysisDataListModel) null);
    }

    /**
     * buildLinePoints and drawLineChart get the same model, which is null before any data is
     * loaded.
     */
    protected void showAnalysis(SkinAnalysisDataListModel model) {
        chartHelper.drawLineChart(analysisChart, model, chartHelper.buildLinePoints(model));
    }

    /**
     * Returning true from the scroll view's touch listener consumes every touch and freezes
     * scrolling, while false passes touches on; each call replaces the previous listener.
     */
    private void setTouchLocked(final boolean value) {
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return value;
            }
        });
    }

    /**
     * Idle layout: scrolls to the top and locks scrolling so the result area below stays out of
     * reach until showAnalysisResult unlocks it.
     */
    @Override
    public void onWaterOilStepF() {
        statusText = "";
        setTouchLocked(true);
        scrollView.smoothScrollTo(0, 0);
        resultText.setVisibility(View.INVISIBLE);
        upArrowIcon.setVisibility(View.INVISIBLE);
        resetText.setVisibility(View.INVISIBLE);
    }

    /**
     * Offline view; showSelectPrompt is re-armed so the select prompt is written again once the
     * device is seen online.
     */
    @Override
    public void onWaterOilStepR() {
        statusText = "";
        showSelectPrompt = true;
        offlineLayout.setVisibility(View.VISIBLE);
        offlineIcon.setVisibility(View.VISIBLE);
        offlineText.setVisibility(View.VISIBLE);
        offlineText.setText(getString(R.string.water_oil_device_offline));
    }

    /**
     * Online view: the icon hides and, only on the first call after showSelectPrompt was armed,
     * the line shows statusText or the select prompt when that is empty. Example: after
     * onWaterOilStepH the flag is set and onWaterOilStepF cleared statusText, so the select prompt
     * shows.
     */
    @Override
    public void onWaterOilStepS() {
        offlineLayout.setVisibility(View.VISIBLE);
        offlineIcon.setVisibility(View.INVISIBLE);
        if (showSelectPrompt) {
            showSelectPrompt = false;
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
        // Low-battery notice, called from both test paths when the reported level is 4 or below.
        bottomLayout.setVisibility(View.VISIBLE);
        noBatteryText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWaterOilStepU() {
        // Counterpart of onWaterOilStepT for levels above 4; the bottom layout stays visible.
        bottomLayout.setVisibility(View.VISIBLE);
        noBatteryText.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts a new round: clears the collected part readings and all part flags, returns to the
     * locked idle layout, then redraws the status for the current online state.
     */
    @Override
    public void onWaterOilStepH() {
        allPartsDone = false;
        showSelectPrompt = true;
        if (partResults != null) {
            partResults.clear();
        }
        resetPartList();
        onWaterOilStepF();
        refreshDeviceState();
    }

    /**
     * Marks the start of a part's test: hides the result line and shows the prepare prompt,
     * storing it in statusText so onWaterOilStepS can restore it.
     */
    @Override
    public void onWaterOilStepI() {
        allPartsDone = false;
        resultText.setVisibility(View.INVISIBLE);
        offlineLayout.setVisibility(View.VISIBLE);
        offlineIcon.setVisibility(View.INVISIBLE);
        offlineText.setVisibility(View.VISIBLE);
        statusText = getString(R.string.water_oil_device_test_prepare);
        offlineText.setText(getString(R.string.water_oil_device_test_prepare));
    }

    /**
     * Fails the current part: cancels every pending testHandler message including the local
     * timeout, shows the retest prompt, and 3 seconds later the select prompt via STAGE_TWO.
     * Selections fall back to the finished parts, so the failed part can be tapped again.
     */
    @Override
    public void onWaterOilStepG() {
        showSelectPrompt = true;
        offlineLayout.setVisibility(View.VISIBLE);
        offlineIcon.setVisibility(View.INVISIBLE);
        offlineText.setVisibility(View.VISIBLE);
        offlineText.setText(getString(R.string.water_oil_device_test_again));
        testHandler.removeCallbacksAndMessages(null);
        testHandler.sendEmptyMessageDelayed(STAGE_TWO, 3000);
        partList.get(currentPart).setIsTesting(false);
        for (int i = 0; i < partList.size(); i++) {
            partList.get(i).setIsPartSelect(partList.get(i).isTestSuccess());
        }
        partSelectView.setmPartList(partList);
    }

    /**
     * Records a successful reading for currentPart: the part view gets the values after
     * StringUtil.toNumberString, and the PartWaterOilModel keeps runData's strings unchanged.
     */
    @Override
    public void onWaterOilStepJ() {
        offlineText.setText(getString(R.string.water_oil_device_test_success));
        partList.get(currentPart).setIsTestSuccess(true);
        partList.get(currentPart).setIsTesting(false);
        partList.get(currentPart).setWaterData(Float.parseFloat(StringUtil.toNumberString(runData.getWater())));
        partList.get(currentPart).setOilData(Float.parseFloat(StringUtil.toNumberString(runData.getOil())));
        partList.get(currentPart).setElasticityData(Float.parseFloat(StringUtil.toNumberString(runData.getElasticity())));
        // Elasticity status 0 maps to true on the part and any other value to false.
        if (runData.getElasticityStatus() == 0) {
            partList.get(currentPart).setElastivityStatus(true);
        } else {
            partList.get(currentPart).setElastivityStatus(false);
        }
        partSelectView.setmPartList(partList);

        PartWaterOilModel partModel = new PartWaterOilModel();
        partModel.setPart(String.valueOf(currentPart));
        partModel.setSkinMeterId(deviceId);
        partModel.setWater(runData.getWater());
        partModel.setOil(runData.getOil());
        partModel.setElasticity(runData.getElasticity());
        partModel.setSkinAgeType("");
        partModel.setSkinSubType("");
        partModel.setSkinType("");
        partModel.setMeasureTime(DateTime.convertTime(DateTime.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss")
                , "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
        partResults.add(partModel);
        // 判断当前是否已经是所有部位选择完毕状态,即所有部位都测试成功
        int count = 0;
        for (int j = 0; j < partList.size(); j++) {
            if (partList.get(j).isTestSuccess()) {
                count++;
            }
        }
        // allPartsDone makes the upload run once per round. It is cleared only by onWaterOilStepI or
        // onWaterOilStepH.
        if (count == partList.size() && !allPartsDone) {
            allPartsDone = true;
            offlineText.setVisibility(View.INVISIBLE);
            // The averages are plain means over partResults. Example: water readings 40, 50 and 60
            // from three parts sum to 150 and give avgWater "50.0".
            checkResult = new SkinCheckResultModelForUpload();
            // Storing a copy means a later partResults.clear() in onWaterOilStepH does not empty
            // the uploaded or cached record.
            checkResult.setMeasureRec(new ArrayList<>(partResults));
            float water = 0;
            float oil = 0;
            float elasticity = 0;
            for (int i = 0; i < partResults.size(); i++) {
                water += Float.parseFloat(StringUtil.formatDecimal(partResults.get(i).getWater()));
                oil += Float.parseFloat(StringUtil.formatDecimal(partResults.get(i).getOil()));
                elasticity += Float.parseFloat(StringUtil.formatDecimal(partResults.get(i).getElasticity()));
            }
            checkResult.setAvgWater(String.valueOf(water / partResults.size()));
            checkResult.setAvgOil(String.valueOf(oil / partResults.size()));
            checkResult.setAvgElasticity(String.valueOf(elasticity / partResults.size()));
            String measureTime = DateTime.convertTime(DateTime.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss")
                    , "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
            checkResult.setMeasureTime(measureTime);
            LogUtils.i("Upload Data:" + checkResult.toString());
            uploadResult(checkResult);
        }
    }

    @Override
    public void updateError(int errCode, String ex, int type) {
        // Local link errors are only logged; the one-minute timeout still ends the test.
        LogUtils.i("Skin updateError:" + ex);
    }

    // 客户端获取设备响应数据以后会回调这个函数
    @Override
    public void updateSuccess(int type, String result) {
        LogUtils.i("Skin updateSuccess:" + result);
        long tempTime = System.currentTimeMillis();
        // Local tests time out after one minute measured from testStartTime, the moment the
        // command was submitted. A silent device is timed out by localTimeoutRunnable instead.
        if (testing && (tempTime - testStartTime >= 1 * 60 * 1000)) {
            testing = false;
            onWaterOilStepG();
        }
        Map<String, DeviceModel> deviceMap = DeviceManager.getInstance().getDeviceMap();
        // A reply is handled only while a local test runs, for types 1 or 2, with a non-empty
        // body, and while the map still shows status "0"; the timeout check above may already have
        // cleared testing.
        if (deviceMap != null && testing && (type == 1 || type == 2) && !StringUtil.isNullOrEmpty(result) && "0".equals(deviceMap.get(deviceId).getOnlineStatus())) {
            pollCount++;
            // The body is read as a SkinConfigDataModel for both types.
            SkinConfigDataModel responseModel = GsonUtil.getGson().fromJson(result, SkinConfigDataModel.class);
            if (!StringUtil.isEmpty(responseModel.getElectricity())) {
                if (Integer.parseInt(responseModel.getElectricity()) <= 4) {
                    onWaterOilStepT();
                } else {
                    onWaterOilStepU();
                }
            }
            // Status 2 shows the start prompt once per test and schedules the in-progress text 3
            // seconds later.
            if (Integer.valueOf(responseModel.getRespAppStatusA()) == 2 && !startMessageShown) {
                startMessageShown = true;
                offlineText.setText(getString(R.string.water_oil_device_test_start));
                testHandler.sendEmptyMessageDelayed(STAGE_THREE, 3000);
            } else if (Integer.valueOf(responseModel.getRespAppStatusA()) == 5) {
                HashMap<String, Integer> testTime = SkinDev.testTimeConvert(testTimeText);
                // Status 5 counts only if the echoed year through second and the part code all
                // equal those sent; a reply for another command is ignored and the test keeps
                // waiting. The map's Integer values are unboxed for these == comparisons.
                if (testTime.get("year") == Integer.parseInt(responseModel.getYear()) &&
                        testTime.get("month") == Integer.parseInt(responseModel.getMonth()) &&
                        testTime.get("day") == Integer.parseInt(responseModel.getDay()) &&
                        testTime.get("hour") == Integer.parseInt(responseModel.getHour()) &&
                        testTime.get("minute") == Integer.parseInt(responseModel.getMinute()) &&
                        testTime.get("second") == Integer.parseInt(responseModel.getSecond()) &&
                        SkinCalculateUtils.getSkinCodeFromIndex(currentPart) == Integer.parseInt(responseModel.getPart())) {
                    testing = false;
                    // Each measure is computed from its low and high fields by
                    // SkinDev.calculateWaterOilElasticity, then onWaterOilStepJ records it like a
                    // cloud reading.
                    runData.setWater(SkinDev.calculateWaterOilElasticity(responseModel.getLowWater(), responseModel.getHighWater()));
                    runData.setOil(SkinDev.calculateWaterOilElasticity(responseModel.getLowOil(), responseModel.getHighOil()));
                    runData.setElasticity(SkinDev.calculateWaterOilElasticity(responseModel.getLowElasticity(), responseModel.getHighElasticity()));
                    onWaterOilStepJ();
                }
            } else if ((tempTime - testStartTime >= 1 * 60 * 1000) || Integer.valueOf(responseModel.getRespAppStatusA()) == 3 || Integer.valueOf(responseModel.getRespAppStatusA()) == 4) {     //设备测试失败或者超时就提示用户重新检测
                testing = false;
                onWaterOilStepG();
            }
        }
    }

    @Override
    public void submitFailure(int errCode, String ex, String result) {
        // Submit outcomes are only logged; the test result arrives through updateSuccess.
        LogUtils.i("Skin submitFailure:" + ex);
    }

    @Override
    public void submitSuccess(String result) {
        LogUtils.i("Skin submitSuccess:" + result);
    }

    // 收到设备端发送的透传数据时回调
    // 参数type是透传数据的类型，其中 1是配置数据，2是运行数据
    // byte[]是此次接收到的透传数据
    @Override
    public String parse(int type, byte[] data) {
        // Both converters receive the trailing 1; any type other than 1 or 2 yields null.
        if (type == 1) {
            return ModelUtils.toJson(SkinInputPacket.toConfigModel
                    (data, 1));
        }
        if (type == 2) {
            return ModelUtils.toJson(SkinInputPacket.toRunModel(data,
                    1));
        }
        return null;
    }

    // 将命令JSON转换为发送给设备的配置字节
    @Override
    public byte[] encode(String cmd) {
        // The command string is read as a SkinConfigDataModel and packed by SkinOutputPacket with
        // the same trailing 1 that parse uses.
        SkinConfigDataModel reqModel = GsonUtil.getGson().fromJson(cmd,
                SkinConfigDataModel.class);
        return SkinOutputPacket.toConfigBytes(reqModel, 1);
    }

}
