/*
 * Runs a water, oil and elasticity skin test and shows, uploads and analyses the result. Picking a
 * part on the radio group starts a test: when the device map gives status "0" the config goes over
 * the local link through submitProxy and replies arrive in updateSuccess; otherwise
 * setElasticSkinConfig is called and pollHandler polls run data once a second. Both paths end in
 * onWaterOilStepJ, which uploads the readings; success loads today's analysis into the list and
 * chart, while failure keeps the result in the "waterOilTestDataUpload" cache for upload on the
 * next start. Shared flags decide which prompt shows and when device events may repaint it.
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
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.calsalio.cbeauty.model.device.SkinanalyDataModel;
import com.calsalio.cbeauty.model.device.WaterOilCheckResultForUpload;
import com.calsalio.cbeauty.model.device.WaterOilControlDataModel;
import com.calsalio.cbeauty.model.device.WaterOilRunDataModel;
import com.calsalio.cbeauty.model.event.SkinTestSuccessEvent;
import com.calsalio.cbeauty.model.packet.SkinInputPacket;
import com.calsalio.cbeauty.model.packet.SkinOutputPacket;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.cbeauty.util.ClassPropertyUtil;
import com.calsalio.cbeauty.util.SkinCalculateUtils;
import com.calsalio.cbeauty.widget.waveview.WaveView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.model.DeviceModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import lecho.lib.hellocharts.view.LineChartView;

/***
 * 水油测试界面
 */
public class WaterOilTestActivity extends BaseCBeautyDeviceActivity implements IWaterOilListener{
	/**
	 * In pollHandler this message fetches run data again, or ends the test through onWaterOilStepG
	 * once pollCount has reached 20.
	 */
	private static final int PART_NONE_MSG = 0;//继续轮询
	/**
	 * In pollHandler this message calls onWaterOilStepJ, which builds and uploads a result from
	 * runData.
	 */
	private static final int MSG_POLL_RUN = 1;//测试完成
	/**
	 * Sent 3 seconds after onWaterOilStepG; it shows the select-part prompt and stores it in
	 * statusText so a later onWaterOilStepS can restore it.
	 */
	private static final int MSG_START_SUBMIT = 2;//提示选择部位
	/**
	 * Shows the test-in-progress text; it is scheduled 3 seconds after the start prompt in both
	 * the cloud and the local path.
	 */
	private static final int MSG_SHOW_PREPARE = 3;//测试中
	//跟皮肤有关
	SkinDev skinDev;
	/**
	 * Display name of the chosen part, set in the radio listener and inserted into the ranking
	 * sentence of showSavedResult.
	 */
	String partName;
	/**
	 * Second-precision time of a local test; updateSuccess compares the year-to-second fields
	 * echoed by the device with it to pick the reply that belongs to this test.
	 */
	String testTime;
	/**
	 * Latest readings: the polled reply in cloud mode, or values computed from the device reply in
	 * local mode; onWaterOilStepJ and both result views read it.
	 */
	WaterOilRunDataModel runData;
	/**
	 * Holds the part code and update flag; it is serialized into controlDataJson for the cloud
	 * config call, and its part is sent with every poll.
	 */
	WaterOilControlDataModel controlData;
	/**
	 * Returned by setElasticSkinConfig and passed to each run-data poll; an empty string is sent
	 * while it is unset.
	 */
	String optTimestamp;
	
	private TextView resetButton;
		
	private RadioGroup partRadioGroup;
	private ScrollView scrollView;
	//离线显示
	private LinearLayout offlineLayout;
	private ImageView offlineIcon;
	TextView offlineText;
	//数据结果显示
	private LinearLayout resultLayout;
	private TextView waterValueText;
	private ProgressBar waterProgress;
	private TextView oilValueText;
	private ProgressBar oilProgress;
	private TextView elasticityValueText;
	private ProgressBar elasticityProgress;
	private WaveView waveView;
	private TextView testResultText;
	//显示问题
	private ListView infoListView;
	private SkinanalyDataShowAdapter resultAdapter;
	public LineChartView analysisChart;
	private TextView waterGraphText;
	private TextView oilGraphText;
	private TextView elasticityGraphText;
	private TextView problemText;
	//底部提示
	private LinearLayout bottomLayout;
	private ImageView upArrow;
	private TextView noBatteryText;
	
	/**
	 * Results waiting for upload, mirrored as JSON in the "waterOilTestDataUpload" cache; entries
	 * are compared by toString so the same result is queued once.
	 */
	List<WaterOilCheckResultForUpload> uploadList=new ArrayList<WaterOilCheckResultForUpload>();
	/**数据处理帮助类*/
	private CBeautyChartHelp chartHelper;
	/**
	 * 11, 12 and 13 stand for eye, face and hands; the value is converted with
	 * getSkinCodeFromIndex before it goes to the device or the analysis API, but the upload record
	 * stores it unconverted.
	 */
	int partCode = 11; //默认是眼部0b1011
	/**
	 * Icons for the water, oil and elasticity rows of the analysis list, in that order.
	 */
	private Integer[] partIcons = new Integer[]
			{
			R.drawable.cb_syni_wearter,
			R.drawable.cb_syni_ilo,
			R.drawable.cb_syni_elastic,
			};
	  /**
	   * Incremented on each successful poll reply and reset when a part is chosen; with replies 1
	   * second apart the cloud test gives up after about 20 replies.
	   */
	  int pollCount = 0;//轮询次数
	  /**
	   * Last result built by onWaterOilStepJ; the retry link in showResult uploads it again.
	   */
	  WaterOilCheckResultForUpload checkResult;
	  String controlDataJson;
	  /**
	   * Makes the cloud-mode start prompt appear once per test; reset when a part is chosen.
	   */
	  boolean startPrompted = false;//标识已提示开始测试
	/**
	 * Set by refreshDeviceState; when an API call fails it chooses between the test-again prompt
	 * (true) and a full reset through onWaterOilStepH (false).
	 */
	boolean deviceOnline = false;
	/**
	 * While true, the next onWaterOilStepS writes the prompt text and then clears the flag, so
	 * repeated device events do not overwrite a prompt shown during a test; onWaterOilStepR and
	 * onWaterOilStepH set it again.
	 */
	private boolean offlinePrompted = true;
	/**
	 * True once a result has been built; while set, DeviceChangeEvent updates deviceModel but does
	 * not repaint the status area.
	 */
	private boolean resultReady = false;
	/**
	 * True while a local test waits for its device reply; cleared by a matched result, a failure
	 * status or the 60-second limit.
	 */
	boolean waitingForConfig = false;
	/**
	 * Local-mode counterpart of startPrompted: the start prompt for status 2 is shown only once
	 * per test.
	 */
	boolean startSignalled = false;
	int retryCount = 0;
	 /**
	  * Time at which the local test was sent; both the timeout runnable and updateSuccess measure
	  * the 60-second limit from it.
	  */
	 long waitStartMillis=0;
	 /** Ends a local test whose device sends no reply within 60 seconds. */
	 final Runnable localTimeoutRunnable=new Runnable(){
		@Override
		public void run() {
			// A reply that already ended the test cleared waitingForConfig, which turns this into
			// a no-op; choosing a new part also removes the runnable from pollHandler.
			if (!isFinishing() && waitingForConfig) {
				waitingForConfig = false;
				onWaterOilStepG();
			}
		}
	 };
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_water_oil_test_layout);
		// Link setup failures are only printed, so the screen still opens.
		try {
			DeviceManager.getInstance().initLinkTypes((byte) 1, deviceModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CBeautyDeviceManager.getInstance().checkDeviceUpgrade(activity, deviceId);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// A new Handler is made on each resume and stored in the static field that the system UI
		// runnable and the listener use.
		uiHandler=new Handler();
		// The navigation bar is hidden at once, and the listener below hides it again whenever the
		// system shows it.
		uiHandler.post(hideSystemUiRunnable);
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// Re-apply the hidden system UI whenever its visibility changes.
				uiHandler.post(hideSystemUiRunnable);
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Device links are stopped when the activity is destroyed, so no further replies reach
		// updateSuccess.
		DeviceManager.getInstance().stopLinks();
	}


	@Override
	protected void initListener() {
		super.initListener();
		// initData3 attaches the adapter to infoListView and configures analysisChart, so initView
		// must already have bound those views.
		initData3();
		// Cached uploads are loaded after the screen is set up; if the cache is empty, uploadList
		// stays the empty list created at field level.
		loadCachedUploads();
	}
	
	private void loadCachedUploads() {
		Type type = new TypeToken<List<WaterOilCheckResultForUpload>>() {}.getType();
		String waterOilTestDataUpload = (String) MyApplication.getCache("waterOilTestDataUpload");
		LogUtils.i("cache history data:"+waterOilTestDataUpload);
		if (!StringUtil.isNullOrEmpty(waterOilTestDataUpload)) {//有缓存
			// The cached list replaces uploadList, so results queued in an earlier session are
			// sent together with later ones.
			uploadList = GsonUtil.getGson().fromJson(waterOilTestDataUpload, type);
			LogUtils.i("mWaterOilCheckResultForUploadList:"+ uploadList.toString());
			uploadCachedData();
		}
	}
	
	/**
	 * Sends the whole queue in one call; success empties both the list and the cache, while
	 * failure leaves both so the next start tries again.
	 */
	private void uploadCachedData() {
		if (uploadList != null && !uploadList.isEmpty()) {
			CBeautyDeviceApi.addPartHistoryData(new ICallback<String>() {
				@Override
				public void onSuccess(String result, int code) {
					if(uploadList!=null) {
						uploadList.clear();
					}
					MyApplication.removeCache("waterOilTestDataUpload");
					LogUtils.i("uploadHistoryData Success:"+result);
				}

				@Override
				public void onFailure(int code, String msg, int extra) {
					LogUtils.i("uploadHistoryData Fail:"+msg);
				}
			}, uploadList);
		}
	}
	
	private void initData3() {
		// Creates the helpers and the adapter, draws an empty chart, locks the page at its top
		// through onWaterOilStepF and then shows the device status.
		skinDev = new SkinDev();
		chartHelper = new CBeautyChartHelp(this);
		controlData = new WaterOilControlDataModel();
		runData = new WaterOilRunDataModel();
		resultAdapter = new SkinanalyDataShowAdapter(this);
		infoListView.setAdapter(resultAdapter);
		
		// The chart accepts touch but cannot be zoomed.
		analysisChart.setInteractive(true);
		analysisChart.setZoomEnabled(false);
		
		showEmptyAnalysis();

		onWaterOilStepF();
		refreshDeviceState();
	}
	
	@Override
	protected void initView() {
		super.initView();
		getTitleBar().setTitleText(getString(R.string.skin_detection_water_oil_test));
		getTitleBar().setTitleStyle(17, 17);
		
		partRadioGroup=(RadioGroup)findViewById(R.id.wateroil_radiogroup);
		eyeRadio=(RadioButton)findViewById(R.id.wateroil_radiobutton_eye);
		faceRadio=(RadioButton)findViewById(R.id.wateroil_radiobutton_face);
		handsRadio=(RadioButton)findViewById(R.id.wateroil_radiobutton_hands);
		
		resetButton=(TextView)findViewById(R.id.water_oil_reset_test);
		scrollView=(ScrollView)findViewById(R.id.water_oil_test_scroll);
		resultLayout=(LinearLayout)findViewById(R.id.water_oil_result_linear);
		waterValueText=(TextView)findViewById(R.id.water_value);
		waterProgress=(ProgressBar)findViewById(R.id.water_value_progress);
		oilValueText=(TextView)findViewById(R.id.oil_value);
		oilProgress=(ProgressBar)findViewById(R.id.oil_value_progress);
		elasticityValueText=(TextView)findViewById(R.id.elasticity_value);
		elasticityProgress=(ProgressBar)findViewById(R.id.elasticity_value_progress);
		waveView=(WaveView)findViewById(R.id.water_oil_dynamicWave);
		waveView.setDragView(findViewById(R.id.duck_img));
		offlineLayout=(LinearLayout)findViewById(R.id.water_oil_offline_linear);
		offlineIcon=(ImageView)findViewById(R.id.device_offline_icon);
		offlineText=(TextView)findViewById(R.id.device_offline_text);
		bottomLayout=(LinearLayout)findViewById(R.id.water_oil_bottom_linear);
		upArrow=(ImageView)findViewById(R.id.water_oil_uparrow);
		testResultText=(TextView)findViewById(R.id.water_oil_test_result);
		noBatteryText=(TextView)findViewById(R.id.water_oil_no_battery);
		
		infoListView = (ListView)findViewById(R.id.cb_wo_info_listview);
		infoListView.setFocusable(false);
		infoListView.setFadingEdgeLength(0);
		// A transparent cache hint, divider and selector with zero divider height make the rows
		// sit flush with no highlight.
		infoListView.setCacheColorHint(getResources().getColor(R.color.cb_translate));
		infoListView.setDivider(new ColorDrawable(Color.parseColor("#00000000")));
		infoListView.setDividerHeight(0);
		infoListView.setVerticalScrollBarEnabled(false);
		infoListView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		
		analysisChart = (LineChartView)findViewById(R.id.test_analysis_chart);
		waterGraphText = (TextView)findViewById(R.id.test_analysis_graph_water);
		oilGraphText = (TextView)findViewById(R.id.test_analysis_graph_oil);
		elasticityGraphText = (TextView)findViewById(R.id.test_analysis_graph_elasticity);
		problemText = (TextView)findViewById(R.id.proglem_content);
	}
	/**
	 * Used only to check after a change whether any part is still checked.
	 */
	RadioButton eyeRadio;
	RadioButton faceRadio;
	RadioButton handsRadio;
	
	@Override
	protected void initData() {
		super.initData();

		partRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Clearing statusText makes the next onWaterOilStepS show the default select-part
				// prompt.
				statusText = "";
				if (checkedId == R.id.wateroil_radiobutton_eye) {
					partCode = 11;
					partName = getString(R.string.home_skin_data_part_eye);
				} else if (checkedId == R.id.wateroil_radiobutton_face) {
					partCode = 12;
					partName = getString(R.string.home_skin_data_part_face);
				} else if (checkedId == R.id.wateroil_radiobutton_hands) {
					partCode = 13;
					partName = getString(R.string.home_skin_data_part_hand);
				}
				// clearCheck also calls this listener with no button checked; this guard keeps a
				// reset from starting a test.
				if (eyeRadio.isChecked() || faceRadio.isChecked() || handsRadio.isChecked()) {
					pollCount = 0;
					retryCount = 0;
					startPrompted=false;
					// Removes pending polls, prompts and the local timeout left by a previous test
					// before a new one starts.
					if(pollHandler!=null){
						pollHandler.removeCallbacksAndMessages(null);
					}
					// Part and update flag 0 are serialized now, so sendControlData sends the part
					// that was just chosen.
					controlData.setPart(partCode);
					controlData.setUpdateFlag(0);
					controlDataJson = ClassPropertyUtil.toJson(controlData);
					// onWaterOilStepF locks and scrolls the page to the top, then onWaterOilStepI
					// starts the wave and shows the prepare text.
					onWaterOilStepF();
					onWaterOilStepI();

					Map<String, DeviceModel> map = DeviceManager.getInstance().getDeviceMap();
					// Online status "0" sends the test over the local link through submitProxy,
					// and results come back through updateSuccess. Any other status goes through
					// the cloud API and then polls run data.
					if (map != null && "0".equals(map.get(deviceId).getOnlineStatus())) {
						waitingForConfig = true;
						startSignalled = false;
						waitStartMillis = System.currentTimeMillis();
						// The device expects the converted skin code, not the 11-13 index.
						String part = String.valueOf(SkinCalculateUtils.getSkinCodeFromIndex(partCode));
						// Built from today's date with no time part, so every test on the same day
						// sends the same value.
						String timestemp = String.valueOf(DateTime.toTimestamp(DateTime.format(new Date(), "yyyy-MM-dd")));
						// Kept with second precision so updateSuccess can match the reply to this
						// test.
						testTime = DateTime.format(new Date(), "yyyy-MM-dd HH:mm:ss");
						// A fresh config model is set before testSkin builds the request.
						skinDev.setmConfigData(new SkinConfigDataModel());
						String configJson = ModelUtils.toJson(skinDev.testSkin(part, testTime, timestemp));
						try {
							// A submit failure is only printed; the 60-second timeout below still
							// ends the test.
							submitProxy.submit(configJson);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Posted on pollHandler so the removeCallbacksAndMessages call of the next
						// part selection cancels it.
						pollHandler.postDelayed(localTimeoutRunnable, 60 * 1000);
					} else {
						// Cloud path: waitingForConfig is cleared so that stray local replies are
						// ignored.
						waitingForConfig = false;
						sendControlData();
					}
				}
			}
		});
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reset button clears the part choice and restores the idle screen.
				onWaterOilStepH();
			}
		});
	}
	
    Runnable hideSystemUiRunnable=new Runnable(){
		@Override
		public void run() {
			// From API 19 the immersive flag keeps the bar hidden until the user swipes; below
			// that only the hide flag is set, and the listener in onResume re-applies it.
			int newUiOptions = Build.VERSION.SDK_INT >= 19 ? (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide the nav bar
					// Navigation bar is hidden by default. Can be shown by swiping up ("immersive" mode)
					| View.SYSTEM_UI_FLAG_IMMERSIVE) : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
		}
    };
    static Handler uiHandler;
    
    /**
     * Last status prompt; onWaterOilStepS shows it again when it repaints and falls back to the
     * select-part text when it is empty.
     */
    String statusText = "";
    /**
     * Receives device changes on the main thread through EventBus; events for other devices are
     * ignored.
     */
    public void onEventMainThread(DeviceChangeEvent event) {
    	if (event.deviceId == null || !event.deviceId.equals(deviceId)) return;
    	final Map<String, DeviceModel> map = DeviceManager.getInstance().getDeviceMap();
    	if (map != null) {
    		deviceModel = map.get(deviceId);
    		// After a result is shown, device events must not replace the result screen with a
    		// status prompt.
    		if (!resultReady) refreshDeviceState();
    	}
    }
    
    private void refreshDeviceState(){
    	// Status "1" and "0" both lead to the online display; any other status, or no model,
    	// counts as offline.
    	if (deviceModel != null && "1".equals(deviceModel.getOnlineStatus())) {//在线
        	onWaterOilStepS();
        	deviceOnline = true;
    	} else if (deviceModel != null && "0".equals(deviceModel.getOnlineStatus())) {
        	onWaterOilStepS();
        	deviceOnline = true;
    	} else {//离线
    		onWaterOilStepR();
    		deviceOnline = false;
    	}
    }
    
    /**
     * Each call replaces the scroll view's touch listener; returning true consumes every touch, so
     * the page cannot be scrolled while a test runs.
     */
    private void setTouchBlocked(final boolean block){
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return block;
			}
    	});
    }
	/**
	 * Main-thread handler that drives the cloud test and the delayed prompts; since everything is
	 * queued here, one removeCallbacksAndMessages call clears a test's pending steps.
	 */
	Handler pollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after the activity starts finishing are dropped.
			if(isFinishing()){
				return;
			}
			if (msg.what == PART_NONE_MSG) {
				if (pollCount>= 20) {
					onWaterOilStepG();
				} else {
					pollRunData();
				}

			} else if (msg.what == MSG_POLL_RUN) {
				onWaterOilStepJ();
			}else if(msg.what == MSG_START_SUBMIT){
			    offlineText.setText(getString(R.string.water_oil_device_select_part));
			    statusText=getString(R.string.water_oil_device_select_part);
			} else if(msg.what == MSG_SHOW_PREPARE){
			    statusText=getString(R.string.water_oil_device_test_process);
				offlineText.setText(getString(R.string.water_oil_device_test_process));
			}
		}
	};

    /**
     * Makes one run-data request; each reply either schedules the next poll 1 second later, hands
     * a result to MSG_POLL_RUN, or ends the test.
     */
    final void pollRunData() {
        CBeautyDeviceApi.getWaterOilRunData(new ICallback<WaterOilRunDataModel>() {
			@Override
			public void onSuccess(WaterOilRunDataModel data, int arg1) {
				if(!isFinishing()){
					pollCount++;
					if (data != null) {
						// A battery level of 4 or less shows the low-battery text, 5 or more hides
						// it, and an empty level leaves it unchanged.
						if (!StringUtil.isEmpty(data.getElectricity())) {
							if (Integer.parseInt(data.getElectricity()) <= 4) {
								onWaterOilStepT();
							} else {
								onWaterOilStepU();
							}
						}
						// This checks the status of the new reply. A result is taken only when
						// both water and oil parse above 0.
						// Otherwise polling continues.
						if (data.getCleanStatus() == 0 && data.getTestStatus() == 0 && !StringUtil.isEmpty(data.getWater()) && !StringUtil.isEmpty(data.getOil())) {
							if (Float.parseFloat(data.getWater()) > 0 && Float.parseFloat(data.getOil()) > 0) {
								runData = data;
								// The result is handled 1 second later through MSG_POLL_RUN.
								pollHandler.sendEmptyMessageDelayed(MSG_POLL_RUN, 1000);
							} else {
								pollHandler.sendEmptyMessageDelayed(PART_NONE_MSG, 1000);
							}
						} else if (data.getTestStatus() == 1 && !StringUtil.isEmpty(data.getTestFailDescrip())) {
							ToastUtil.showToast(context, data.getTestFailDescrip());
							onWaterOilStepG();
						} else if (data.getCleanStatus() == 0 && !startPrompted) {
							startPrompted = true;
							offlineText.setText(getString(R.string.water_oil_device_test_start));
							pollHandler.sendEmptyMessageDelayed(PART_NONE_MSG, 1000);
							pollHandler.sendEmptyMessageDelayed(MSG_SHOW_PREPARE, 3000);
						} else {
							pollHandler.sendEmptyMessageDelayed(PART_NONE_MSG, 1000);
						}
					} else {
						pollHandler.sendEmptyMessageDelayed(PART_NONE_MSG, 1000);
					}
				}
			}

			@Override
			public void onFailure(int arg0, String arg1, int arg2) {
				// A failed request ends the test when the device was online and resets the whole
				// screen when it was not.
				if (deviceOnline) {
					onWaterOilStepG();
				} else {
					onWaterOilStepH();
				}
			}
		}, deviceId, String.valueOf(controlData.getPart()), StringUtil.isEmpty(optTimestamp) ? "" : optTimestamp);
        
    }
    
    /**
     * Sends controlDataJson; a successful reply must be JSON holding optTimestamp, which the
     * polling that follows needs.
     */
    final void sendControlData() {
    	CBeautyDeviceApi.setElasticSkinConfig(new ICallback<String>() {
			@Override
			public void onSuccess(String result, int arg1) {
				if(result!=null){
					JSONObject resultObj;
					try {
						resultObj = new JSONObject(result);
						// A missing optTimestamp key throws JSONException, which ends the test
						// through the catch below.
						optTimestamp=String.valueOf(resultObj.get("optTimestamp"));
						if (!StringUtil.isEmpty(optTimestamp)) {
							pollRunData();
			            } else {
							onWaterOilStepG();
			            }
					} catch (JSONException ex) {
						ex.printStackTrace();
						onWaterOilStepG();
					}
				}else{
					onWaterOilStepG();
				}
			}

			@Override
			public void onFailure(int arg0, String arg1, int arg2) {
				// Any message from the server is shown before the test ends.
				if (!StringUtil.isNullOrEmpty(arg1)) {
					ToastUtil.showToast(context, arg1);
				}
				if (deviceOnline) {
					onWaterOilStepG();
				} else {
					onWaterOilStepH();
				}
			}
		}, deviceId, controlDataJson);
    	
    }
    
	/**
	 * Uploads one result under a loading view; success removes matching queue entries, rewrites
	 * the cache, shows the ranking, reloads today's analysis and posts SkinTestSuccessEvent, while
	 * failure shows the readings locally.
	 */
	private void uploadResult(final WaterOilCheckResultForUpload waterOilCheckResultForUpload) {
		if (waterOilCheckResultForUpload != null) {
			showLoading();
			CBeautyDeviceApi.addPartMeasure(new ICallback<SkinAnalysisDataListModel>() {
				@Override
				public void onSuccess(SkinAnalysisDataListModel result, int code) {
					if(uploadList!=null){
						for(int i=0;i<uploadList.size();i++){
							// Entries are matched by toString, the same test used when queuing in
							// showResult.
							if(uploadList.get(i)!=null&&uploadList.get(i).toString().equals(waterOilCheckResultForUpload.toString())){
								uploadList.remove(i);
							}
						}
					}
					// The cache is rewritten with the entries still queued, so results waiting
					// from earlier attempts are kept.
					MyApplication.removeCache("waterOilTestDataUpload");
					Type type = new TypeToken<List<WaterOilCheckResultForUpload>>() {}.getType();
					MyApplication.putCache("waterOilTestDataUpload", GsonUtil.getGson().toJson(uploadList,type), -1);
					
					showSavedResult(result);
					fetchDailyAnalysis();
					EventBus.getDefault().post(new SkinTestSuccessEvent());
					hideLoading();
				}
				@Override
				public void onFailure(int code, String msg, int p3) {
					hideLoading();
					showResult();
				}
			}, waterOilCheckResultForUpload);
			
		}
	}
	
    /**
     * Shows the readings without a ranking, queues the result for a later upload and turns the
     * last 4 characters of the failure text into a retry link.
     */
    final void showResult() {
    	resultLayout.setVisibility(View.VISIBLE);
    	offlineLayout.setVisibility(View.INVISIBLE);
    	offlineIcon.setVisibility(View.INVISIBLE);
    	offlineText.setVisibility(View.INVISIBLE);
    	bottomLayout.setVisibility(View.VISIBLE);
    	upArrow.setVisibility(View.INVISIBLE);
    	resetButton.setVisibility(View.VISIBLE);
   
    	// Parsing and appending show "45" as "45.0%", and the cast truncates 45.7 to a bar value
    	// of 45.
    	waterValueText.setText(Float.parseFloat(runData.getWater()) + "%");
		waterProgress.setProgress((int) Float.parseFloat(runData.getWater()));
		oilValueText.setText(Float.parseFloat(runData.getOil()) + "%");
		oilProgress.setProgress((int) Float.parseFloat(runData.getOil()));
		// A non-zero elasticity status shows "Err" with an empty bar instead of the value.
		if (runData.getElasticityStatus() == 0) {
			elasticityValueText.setText(StringUtil.formatDecimal(runData.getElasticity()));
			elasticityProgress.setProgress((int) Float.parseFloat(runData.getElasticity()));
		} else {
			elasticityValueText.setText("Err");
			elasticityProgress.setProgress(0);
		}
		// checkResult is added unless an entry with the same toString is already queued, then the
		// list is saved so loadCachedUploads can send it on the next start.
		if(checkResult!=null&&uploadList!=null){
			if(uploadList.isEmpty()){
				uploadList.add(checkResult);
			}else{
				int nullCount = 0;
				for(int i=0;i<uploadList.size();i++){
					if(uploadList.get(i)!=null&&uploadList.get(i).toString().equals(checkResult.toString())){
			    		nullCount++;
			    	}
				}
				if(nullCount==0){
					uploadList.add(checkResult);
				}
			}
			Type type = new TypeToken<List<WaterOilCheckResultForUpload>>() {}.getType();
			MyApplication.putCache("waterOilTestDataUpload", GsonUtil.getGson().toJson(uploadList,type), -1);
		}
		
		String skin_analyze_result_fail = getString(R.string.skin_analyze_result_fail);
		testResultText.setText(skin_analyze_result_fail);
		
		SpannableString stringBuilder = new SpannableString(testResultText.getText());
		// The span covers the last 4 characters, for example positions 16 to 20 of a 20-character
		// text; the opaque grey colour and the click run uploadResult on checkResult again.
		ViewUtil.applySpan(testResultText, stringBuilder, skin_analyze_result_fail.length() - 4, skin_analyze_result_fail.length(), new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				uploadResult(checkResult);
			}
			@Override
			public void updateDrawState(TextPaint paint) {
				// Underlines the link text.
				paint.setUnderlineText(true);
				super.updateDrawState(paint);
			}
			
		}, 0xFF707070);
    
    }
    
    /**
     * Asks for today's analysis of the chosen part for the app's city code; a failure passes null,
     * so the list and chart still show default values.
     */
    final void fetchDailyAnalysis() {
    	String curdate = DateTime.format(new Date(), "yyyy-MM-dd");
		// The same date is passed as start and end, so day holds the bounds of today only.
		String[] day = DateTime.getDayRange(curdate, curdate);
		CBeautyDeviceApi.getSkinDetailNew(new ICallback<SkinAnalysisDataListModel>(){

			@Override
			public void onSuccess(SkinAnalysisDataListModel result, int code) {
				showAnalysisData(result);
			}

			@Override
			public void onFailure(int code, String msg, int arg2) {
				showAnalysisData(null);
			}
		}, MyApplication.getInstance().getCityCode(), String.valueOf(SkinCalculateUtils.getSkinCodeFromIndex(partCode)), day[0], day[1]);
    }
    
    /**
     * 显示分析参考数据和建议
     * @param result
     */
    private void showAnalysisData(SkinAnalysisDataListModel result) {
    	// A null result is replaced by an empty model, so the rows, texts and chart still render.
    	if (result == null) {
    		result = new SkinAnalysisDataListModel();
    	}
    	ArrayList<SkinanalyDataModel> listSkinData = new ArrayList<SkinanalyDataModel>();
		// Each row carries an icon, a label, the area average, the user's average and the trend,
		// all formatted by StringUtil.formatNumber.
		listSkinData.add(new SkinanalyDataModel(partIcons[0], getString(R.string.skin_analysis_water), StringUtil.formatNumber(result.getWaterAreaAvg()), StringUtil.formatNumber(result.getAvgWater()), StringUtil.formatNumber(result.getWaterTrend()), 1));
		listSkinData.add(new SkinanalyDataModel(partIcons[1], getString(R.string.skin_analysis_oil), StringUtil.formatNumber(result.getOilAreaAvg()), StringUtil.formatNumber(result.getAvgOil()), StringUtil.formatNumber(result.getOilTrend()), 1));
		listSkinData.add(new SkinanalyDataModel(partIcons[2], getString(R.string.skin_analysis_elasticity), StringUtil.formatNumber(result.getElasticityAreaAvg()), StringUtil.formatNumber(result.getAvgElasticity()), StringUtil.formatNumber(result.getElasticityTrend()), 1));
		resultAdapter.setData(listSkinData);
		waterGraphText.setText(String.format(getString(R.string.test_analysis_graph1),StringUtil.formatNumber(result.getAvgWater()) + "%"));
		oilGraphText.setText(String.format(getString(R.string.test_analysis_graph2), StringUtil.formatNumber(result.getAvgOil()) + "%"));
		elasticityGraphText.setText(String.format(getString(R.string.test_analysis_graph5),StringUtil.formatNumber(result.getAvgElasticity())));
		// The skin problem text is rendered as HTML; when it is empty the no-data text is shown.
		if (!StringUtil.isEmpty(result.getSkinProblem())) {
			problemText.setText(Html.fromHtml(result.getSkinProblem()));
		} else {
			problemText.setText(getResources().getString(R.string.no_data));
		}
		updateChart(result);
    }
    
    /**
     * 上传成功后显示测试结果和排名
     */
    private void showSavedResult(SkinAnalysisDataListModel result) {
    	// Unlocks scrolling and shows the up arrow and reset button along with the readings.
    	setTouchBlocked(false);
		resultLayout.setVisibility(View.VISIBLE);
		offlineLayout.setVisibility(View.INVISIBLE);
		offlineIcon.setVisibility(View.INVISIBLE);
		offlineText.setVisibility(View.INVISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		upArrow.setVisibility(View.VISIBLE);
		resetButton.setVisibility(View.VISIBLE);

		waterValueText.setText(Float.parseFloat(runData.getWater())+"%");
		waterProgress.setProgress((int) Float.parseFloat(runData.getWater()));
		oilValueText.setText(Float.parseFloat(runData.getOil()) + "%");
		oilProgress.setProgress((int) Float.parseFloat(runData.getOil()));
		if (runData.getElasticityStatus() == 0) {
			elasticityValueText.setText(StringUtil.formatDecimal(runData.getElasticity()));
			elasticityProgress.setProgress((int) Float.parseFloat(runData.getElasticity()));
		} else {
			elasticityValueText.setText("Err");
			elasticityProgress.setProgress(0);
		}

		// The ranking percentage comes from the upload reply; without a reply "0.0%" is shown.
		if (result != null) {
			testResultText.setText(String.format(getString(R.string.water_oil_analyze_result), partName, StringUtil.formatNumber(result.getSkinAreaRank()) + "%"));
		}else {
			testResultText.setText(String.format(getString(R.string.water_oil_analyze_result), partName, "0.0%"));
		}
    }
    
    private void showEmptyAnalysis(){
    	updateChart(null);
    }
    /**
     * 绘制图表
     */
	protected void updateChart(SkinAnalysisDataListModel skinAnalysisDataListModel) {
		// The line points are built from the same model, which is null for the empty chart drawn
		// by showEmptyAnalysis.
		chartHelper.drawLineChart(analysisChart, skinAnalysisDataListModel, chartHelper.buildLinePoints(skinAnalysisDataListModel));
	}

	@Override
	public void onWaterOilStepF() {
		statusText = "";
    	setTouchBlocked(true);
    	scrollView.smoothScrollTo(0, 0);
    	resultLayout.setVisibility(View.INVISIBLE);
    	upArrow.setVisibility(View.INVISIBLE);
    	resetButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onWaterOilStepR() {
		offlinePrompted = true;
    	offlineLayout.setVisibility(View.VISIBLE);
    	offlineIcon.setVisibility(View.VISIBLE);
    	offlineText.setVisibility(View.VISIBLE);
    	offlineText.setText(getString(R.string.water_oil_device_offline));
    	statusText="";
	}

	@Override
	public void onWaterOilStepS() {
    	offlineLayout.setVisibility(View.VISIBLE);
    	offlineIcon.setVisibility(View.INVISIBLE);
    	if (offlinePrompted) {
    		offlinePrompted = false;
	    	offlineText.setVisibility(View.VISIBLE);
	    	if (StringUtil.isTextEmpty(statusText)) {
	    		offlineText.setText(getString(R.string.water_oil_device_select_part));
	    	} else {
	    		offlineText.setText(statusText);
	    	}
    	}
	}

	@Override
	public void onWaterOilStepT() {
    	bottomLayout.setVisibility(View.VISIBLE);
    	noBatteryText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onWaterOilStepU() {
		bottomLayout.setVisibility(View.VISIBLE);
    	noBatteryText.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onWaterOilStepH() {
		partRadioGroup.clearCheck();
		waveView.resetWave();
		resultReady = false;
		offlinePrompted = true;
		onWaterOilStepF();
		refreshDeviceState();
	}

	@Override
	public void onWaterOilStepI() {
    	resultReady = false;
    	resultLayout.setVisibility(View.INVISIBLE);
    	offlineLayout.setVisibility(View.VISIBLE);
    	offlineIcon.setVisibility(View.INVISIBLE);
    	offlineText.setVisibility(View.VISIBLE);
    	waveView.startWave();
    	offlineText.setText(getString(R.string.water_oil_device_test_prepare));
	}

	@Override
	public void onWaterOilStepG() {
		offlineLayout.setVisibility(View.VISIBLE);
		offlineIcon.setVisibility(View.INVISIBLE);
        offlineText.setVisibility(View.VISIBLE);
        offlineText.setText(getString(R.string.water_oil_device_test_again));
        pollHandler.sendEmptyMessageDelayed(MSG_START_SUBMIT, 3000);
        partRadioGroup.clearCheck();
        waveView.resetWave();
        
	}

	@Override
	public void onWaterOilStepJ() {
		resultReady = true;
        offlineText.setVisibility(View.INVISIBLE);
        String measureTime = DateTime.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        measureTime = DateTime.convertFormat(measureTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        checkResult = new WaterOilCheckResultForUpload();
        checkResult.setMeasureTime(measureTime);
        checkResult.setPart(String.valueOf(partCode));
        checkResult.setSkinMeterId(deviceId);
        checkResult.setWater(runData.getWater());
        checkResult.setOil(runData.getOil());
        checkResult.setElasticity(runData.getElasticity());
        // Upload runs before the wave finishes; its callbacks decide which result view appears.
        uploadResult(checkResult);
        waveView.completeWave();
    }

	

	@Override
	public void updateError(int resultType, String errorMessage, int sessionId) {
		LogUtils.i("Skin updateError:"+errorMessage);
	}

	@Override
	public void updateSuccess(int resultType, String resultData) {
		 LogUtils.i("Skin updateSuccess:"+resultData);
		 SkinConfigDataModel mConfigData;
		 long currentTimeMillis = System.currentTimeMillis();
		 // This runs on every reply, so a late reply past 60 seconds ends the test and the block
		 // below is skipped.
		 if (waitingForConfig && currentTimeMillis - waitStartMillis >= 60 * 1000) {
				waitingForConfig = false;
				onWaterOilStepG();
		 }
		Map<String, DeviceModel> map = DeviceManager.getInstance().getDeviceMap();
		 // Only config (1) or run (2) replies with data are used, and only while a local test
		 // waits and the device still reports status "0".
		 if(map!=null
				 &&waitingForConfig
				 &&(resultType==1||resultType==2)
				  && !StringUtil.isNullOrEmpty(resultData)
				  &&"0".equals(map.get(deviceId).getOnlineStatus())){
			 mConfigData=GsonUtil.getGson().fromJson(resultData, SkinConfigDataModel.class);
			 if (!StringUtil.isEmpty(mConfigData.getElectricity())) {
					if (Integer.parseInt(mConfigData.getElectricity()) <= 4) {
						onWaterOilStepT();
					} else {
						onWaterOilStepU();
					}
			  }
			    // Status 2 shows the start prompt once and the in-progress text 3 seconds later.
			    if (Integer.valueOf(mConfigData.getRespAppStatusA()) == 2 && !startSignalled) {
			    	startSignalled = true;
			    	offlineText.setText(getString(R.string.water_oil_device_test_start));
                    pollHandler.sendEmptyMessageDelayed(MSG_SHOW_PREPARE, 3000);
			    } else if (Integer.valueOf(mConfigData.getRespAppStatusA()) == 5) {
			    	HashMap<String, Integer> testTimeConvert = SkinDev.testTimeConvert(testTime);
			        if (
		        		(testTimeConvert.get("year") == Integer.parseInt(mConfigData.getYear())) &&
		        		(testTimeConvert.get("month") == Integer.parseInt(mConfigData.getMonth())) &&
		        		(testTimeConvert.get("day") == Integer.parseInt(mConfigData.getDay())) &&
		        		(testTimeConvert.get("hour") == Integer.parseInt(mConfigData.getHour())) &&
		        		(testTimeConvert.get("minute") == Integer.parseInt(mConfigData.getMinute())) &&
		        		(testTimeConvert.get("second") == Integer.parseInt(mConfigData.getSecond())) &&
		        		SkinCalculateUtils.getSkinCodeFromIndex(partCode) == Integer.parseInt(mConfigData.getPart())) {
			            waitingForConfig = false;
			            // Each reading is computed by calculateWaterOilElasticity from its low and
			            // high values.
			            runData.setWater(SkinDev.calculateWaterOilElasticity(mConfigData.getLowWater(), mConfigData.getHighWater()));
			            runData.setOil(SkinDev.calculateWaterOilElasticity(mConfigData.getLowOil(), mConfigData.getHighOil()));
			            runData.setElasticity(SkinDev.calculateWaterOilElasticity(mConfigData.getLowElasticity(), mConfigData.getHighElasticity()));
			            onWaterOilStepJ();
			        }
			    }else if (currentTimeMillis - waitStartMillis >= 60 * 1000
			    		||Integer.valueOf(mConfigData.getRespAppStatusA()) == 3
			    		||Integer.valueOf(mConfigData.getRespAppStatusA()) == 4) {
			        waitingForConfig = false;
			        onWaterOilStepG();
			    }
		 }
		 
	}

	@Override
	public void submitFailure(int resultType, String errorMessage,String sessionId) {
		LogUtils.i("Skin submitFailure:"+errorMessage);
	}

	@Override
	public void submitSuccess(String sessionId) {
		LogUtils.i("Skin submitSuccess:"+sessionId);
	}

	@Override
	public String parse(int resultType, byte[] returnData) {
		String json=null;
		if (resultType == 1) {// 配置基本信息
			json=ModelUtils.toJson(SkinInputPacket.toConfigModel(returnData, 1));
		} else if (resultType == 2) {
			json=ModelUtils.toJson(SkinInputPacket.toRunModel(returnData, 1));
		}
		return json;
	}

	@Override
	public byte[] encode(String entityJson) {
		 return SkinOutputPacket.toConfigBytes(GsonUtil.getGson().fromJson(entityJson,SkinConfigDataModel.class),1);
	}

}
