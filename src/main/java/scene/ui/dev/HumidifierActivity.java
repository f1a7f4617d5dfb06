/*
 * Edits one humidifier action inside a user scene: the user's choices for mist, mist level, light,
 * colour, delay and preset timer are kept as strings in stateMap, keyed by the config field names
 * declared further down. When the launch intent carries a saved UserSubActionsModel, initListeners
 * copies its items into stateMap and initDevice redraws the controls from it. Click handlers then
 * edit stateMap and the views together. saveSettings turns whatever keys are present into a
 * UserActionModel and sends it through SceneApi. A background TimerThread counts idle seconds and
 * posts message 5 to the handler. The views bound in initView are used by initData and
 * initListeners, so initView has to run before them.
 */
package scene.ui.dev;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import scene.View.HetLoadingDialog;
import scene.View.WheelTool2;
import scene.View.wheeltools.TimeTools;
import scene.api.SceneApi;
import scene.model.actions.UserActionModel;
import scene.model.custom.UserSubActionItemsModel;
import scene.model.custom.UserSubActionsModel;
import scene.utils.AppPreferencesUtils;
import scene.utils.StringUtil;
import scene.utils.ToastUtils;

/**
 * onClick is an override and `this` is passed to every setOnClickListener call, so
 * BaseDeviceActivity must supply the View.OnClickListener contract that routes all clicks here.
 */
public class HumidifierActivity extends BaseDeviceActivity {
	static final String TAG = "HumidifierActivity";

	/**
	 * These values are compared with equals against stateMap strings, never parsed, so a saved
	 * value such as "01" would match none of them.
	 */
	static final String MODE_ONE = "1";
	static final String MODE_TWO = "2";
	static final String LIGHT_ONE = "1";
	static final String LIGHT_TWO = "2";
	static final String LIGHT_THREE = "3";
	/**
	 * Created lazily by resetIdleTimer (5 s) or by the seek bar touch (10 s), then reused by
	 * setting a new remaining count.
	 */
	TimerThread timerThread;
	private LinearLayout mainLayout, closedLayout, openedLayout;
	private Button togglePowerButton, openButton, orderButton, hulueButton;
	private TextView timeText;
	private ImageView humidifierImage, redImage, buffImage, yellowImage, greenImage, skyblueImage, blueImage, pinkImage;
	private Context context;
	/**
	 * Filled in initListeners only when the intent has extras; hourList then holds "00".."23" (24
	 * entries) and minuteList holds "00".."59" (60 entries).
	 */
	private ArrayList<String> hourList = new ArrayList<String>(), minuteList = new ArrayList<String>();
	private Button closedOrderButton;
	private TextView closedTimeText;
	private RelativeLayout notificationLayout;
	private TextView notificationText;
	public static final String EXTRA_LOGICAL_EXPRESSION = "LogicalExpression";
	/**
	 * Set true by showOpenedPanel and false by showClosedPanel.
	 */
	private Boolean powerOn = true;
	/**
	 * Overwritten by the intent extra; Bundle.getString yields null when the extra is absent, and
	 * that value goes straight into setActivateExpression.
	 */
	private String logicalExpression = "||";
	/**
	 * Packs the scene identifiers and the existing action model into the intent; initListeners
	 * reads them back under the same keys, and the model is read with getSerializable, so it must
	 * travel as a Serializable.
	 */
	public static void start(Context context, String userSceneId, String subSceneIndex, String deviceId, String userActionsId, UserSubActionsModel usam, String logicalExpression) {
		Intent intent = new Intent(context, HumidifierActivity.class);
		intent.putExtra("userSceneId", userSceneId);
		intent.putExtra("subSceneIndex", subSceneIndex);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("userActionsId", userActionsId);
		intent.putExtra("UserSubActionsModel", usam);
		intent.putExtra(EXTRA_LOGICAL_EXPRESSION, logicalExpression);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The findViewById calls in initView resolve against this layout, so it must be set before
		// those lookups run.
		setContentView(R.layout.scene_humidifier_layout);
	}
	@Override
	protected void initView() {
		context = this;
		loadingDialog4 = new HetLoadingDialog(this);
		loadingDialog4.setCancelable(true);
		mainLayout = (LinearLayout)findViewById(R.id.mainLl);
		closedLayout = (LinearLayout) findViewById(R.id.closedLl);
		openedLayout = (LinearLayout) findViewById(R.id.openedLl);
		togglePowerButton = (Button) findViewById(R.id.togglePowerBtn);
		openButton = (Button) findViewById(R.id.openBtn);
		timeText = (TextView) findViewById(R.id.timeTv);
		orderSeekBar = (SeekBar) findViewById(R.id.orderSB);
		orderButton = (Button) findViewById(R.id.orderBtn);
		humidifierImage = (ImageView) findViewById(R.id.humidifierIv);
		redImage = (ImageView) findViewById(R.id.redIv);
		pinkImage = (ImageView) findViewById(R.id.pinkIv);
		blueImage = (ImageView) findViewById(R.id.blueIv);
		skyblueImage = (ImageView) findViewById(R.id.skyblueIv);
		greenImage = (ImageView) findViewById(R.id.greenIv);
		buffImage = (ImageView) findViewById(R.id.buffIv);
		yellowImage = (ImageView) findViewById(R.id.yellowIv);
		closedTimeText = (TextView) findViewById(R.id.closed_TimeTv);
		closedOrderButton = (Button) findViewById(R.id.closed_orderBtn);
		hulueButton = (Button) findViewById(R.id.hulueBtn);
		notificationText = (TextView) findViewById(R.id.notificationTv);
		notificationLayout = (RelativeLayout) findViewById(R.id.notificationRe);

		delayText = (TextView) findViewById(R.id.txt_delay);
		timerImage = (ImageView) findViewById(R.id.img_timer);
		timerLayout = (RelativeLayout) findViewById(R.id.img_timer_rl);

		timerImage2 = (ImageView) findViewById(R.id.img_timer2);
		timerLayout2 = (RelativeLayout) findViewById(R.id.img_timer_rl2);
		delayText2 = (TextView) findViewById(R.id.txt_delay2);
		topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
		// Both delay rows are forced visible, because either panel may be the one shown.
		timerLayout.setVisibility(View.VISIBLE);
		timerLayout2.setVisibility(View.VISIBLE);
		lightLayout = (RelativeLayout) findViewById(R.id.lightRe);
		
		lightImage = (ImageView) findViewById(R.id.lightIv);
		lightText = (TextView) findViewById(R.id.lightTv);
		
		mistLayout = (RelativeLayout) findViewById(R.id.mistRe);
		mistImage = (ImageView) findViewById(R.id.mistIv);
		mistText = (TextView) findViewById(R.id.mistTv);
	}

	@Override
	protected void initData() {
		closedTimeText.setOnClickListener(this);
		closedOrderButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		togglePowerButton.setOnClickListener(this);
		openButton.setOnClickListener(this);
		timeText.setOnClickListener(this);
		redImage.setOnClickListener(this);
		pinkImage.setOnClickListener(this);
		blueImage.setOnClickListener(this);
		skyblueImage.setOnClickListener(this);
		greenImage.setOnClickListener(this);
		buffImage.setOnClickListener(this);
		yellowImage.setOnClickListener(this);
		hulueButton.setOnClickListener(this);
		timerImage.setOnClickListener(this);
		timerLayout.setOnClickListener(this);
		timerImage2.setOnClickListener(this);
		timerLayout2.setOnClickListener(this);
		mistLayout.setOnClickListener(this);
		lightLayout.setOnClickListener(this);
		
		// The preset value reaches stateMap only when a touch ends; onProgressChanged just records
		// the latest progress, so setProgress calls from the handler or initDevice do not by
		// themselves write the key.
		orderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				stateMap.put(keyTimerPresetTime, String.valueOf(seekProgress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Touching the bar restarts the idle countdown at 10 seconds rather than the 5
				// that resetIdleTimer uses.
				timerIdle = false;
				if(timerThread == null) {
					timerThread = new TimerThread(10, handler);
					timerThread.setRunning(true);
					timerThread.start();
				}else {
					timerThread.setRemaining(10);
					timerThread.setRunning(true);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				seekProgress = progress;
			}
		});
		
		setSwipeBackListener(mainLayout, context);
	}

	@Override
	protected void initListeners() {
		topBar.setTitle(R.string.humidifier);
		topBar.setBackground(getResources().getColor(R.color.humidifier_bg_color));

		topBar.setUpTextOption("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSettings();
			}
		});
		topBar.setUpNavigateMode();

		// These defaults describe a new action; they survive only if no saved items are restored
		// below, because a non-empty saved list clears the map first.
		stateMap.put(keyMist, MODE_ONE);		//全雾化
		stateMap.put(keyLevel, MODE_ONE);		//全雾化1
		stateMap.put(keyLight, LIGHT_THREE);	//关灯
		// The views are set to match the defaults, so an unedited new action saves mist 1, level 1
		// and light 3.
		setLightState(Integer.valueOf(LIGHT_THREE));
		setMistState(Integer.valueOf(MODE_ONE));
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			userSceneId = bundle.getString("userSceneId");
			subSceneIndex = bundle.getString("subSceneIndex");
			deviceId = bundle.getString("deviceId");
			userActionsId = bundle.getString("userActionsId");
			userSubActionsModel = (UserSubActionsModel) bundle.getSerializable("UserSubActionsModel");
			logicalExpression = bundle.getString(EXTRA_LOGICAL_EXPRESSION);

			//转成map用于view回显
			if (null != userSubActionsModel) {
				List<UserSubActionItemsModel> lst = userSubActionsModel.getUserSubActionItems();
				if(lst != null && lst.size()>0){
					// The map is cleared so that defaults are not mixed with saved values; items
					// with any other field name are skipped, and each value is turned into a
					// string with + "".
					stateMap.clear();

					for (int i = 0; i < lst.size(); i++) {
						if (lst.get(i).getConfigDataField().equals(keyMist)) {
							stateMap.put(keyMist, lst.get(i).getActionParamValue() + "");
						}else if (lst.get(i).getConfigDataField().equals(keyColor)) {
							stateMap.put(keyColor, lst.get(i).getActionParamValue() + "");
						}else if (lst.get(i).getConfigDataField().equals(keyLight)) {
							stateMap.put(keyLight, lst.get(i).getActionParamValue() + "");
						}else if (lst.get(i).getConfigDataField().equals(keyTimerPresetTime)) {
							stateMap.put(keyTimerPresetTime, lst.get(i).getActionParamValue() + "");
						}else if (lst.get(i).getConfigDataField().equals(keyLevel)) {
							stateMap.put(keyLevel, lst.get(i).getActionParamValue() + "");
						}
					}
					// The delay lives on the sub-action model, not in its item list, so it is
					// copied separately; it is stored in seconds.
					if (!StringUtil.isEmpty(userSubActionsModel.getDelayTime())){
						stateMap.put(keyDelay, userSubActionsModel.getDelayTime()+"");
					}
					// initDevice runs only on this path, so a new action keeps the default view
					// state.
					initDevice();
				}
			}
			timeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			closedTimeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// Zero-pads 0..9 (for example 7 becomes "07"); 10..23 go into both lists, and 24..59
			// go only into minutes.
			for (int i = 0; i < 10; ++i) {
				hourList.add("0" + i);
				minuteList.add("0" + i);
			}
			for (int i = 10; i < 24; ++i) {
				hourList.add(String.valueOf(i));
				minuteList.add(String.valueOf(i));
			}
			for (int i = 24; i < 60; ++i) {
				minuteList.add(String.valueOf(i));
			}
		}
	}
	/**
	 * A saved mist of 2 together with light 3 is shown as the closed panel, and only the delay is
	 * redrawn there. Every other combination updates the mist, light, delay, seek bar and colour
	 * controls one by one. Values outside the known codes leave their control unchanged.
	 */
	private void initDevice() {
		if(stateMap.containsKey(keyMist) && stateMap.containsKey(keyLight)
				&& stateMap.get(keyMist).equals(MODE_TWO) && stateMap.get(keyLight).equals(LIGHT_THREE)) {
			showClosedPanel();
			if (stateMap.containsKey(keyDelay) && !StringUtil.isEmpty(stateMap.get(keyDelay))){
				// Delay is in seconds: 5400 gives 5400/3600 = 1 hour and (5400%3600)/60 = 30
				// minutes; Integer.valueOf throws NumberFormatException on non-numeric text.
				delayText2.setText("延时" + Integer.valueOf(stateMap.get(keyDelay)) / 3600 +"小时"+ (Integer.valueOf(stateMap.get(keyDelay))%3600)/60 + "分钟");
			}
		}else {
			// Mist 1 picks the view state from the level, 1 → state 1 and 2 → state 2; mist 2 maps
			// to state 3 even though the light is on here.
			if(stateMap.containsKey(keyMist) && stateMap.get(keyMist).equals(MODE_ONE)){
				if(stateMap.containsKey(keyLevel) && stateMap.get(keyLevel).equals(MODE_ONE)){
					setMistState(1);	//全雾化
				}else if(stateMap.containsKey(keyLevel) && stateMap.get(keyLevel).equals(MODE_TWO)){
					setMistState(2);	//半雾化
				}
			}else if (stateMap.containsKey(keyMist) && stateMap.get(keyMist).equals(MODE_TWO)){
				setMistState(3);		//雾关闭
			}
			
			if (stateMap.containsKey(keyDelay) && !StringUtil.isEmpty(stateMap.get(keyDelay))){
				delayText.setText("延时" + Integer.valueOf(stateMap.get(keyDelay)) / 3600 +"小时"+ (Integer.valueOf(stateMap.get(keyDelay))%3600)/60 + "分钟");
			}
			
			if (stateMap.containsKey(keyLight)) {
				if(stateMap.get(keyLight).equals(LIGHT_ONE)) {
					setLightState(1);
				}else if(stateMap.get(keyLight).equals(LIGHT_TWO)) {
					setLightState(2);
				}else if(stateMap.get(keyLight).equals(LIGHT_THREE)) {
					setLightState(3);
				}
			}
			
			if (stateMap.containsKey(keyTimerPresetTime)){
				// Goes through setProgress, so onProgressChanged also updates seekProgress to the
				// restored value.
				orderSeekBar.setProgress(Integer.valueOf(stateMap.get(keyTimerPresetTime)));
			}
			if (stateMap.containsKey(keyColor)) {
				if(stateMap.get(keyColor).equals("1")) {
					setColorSelected(1);
				}else if(stateMap.get(keyColor).equals("2")) {
					setColorSelected(2);
				}else if (stateMap.get(keyColor).equals("3")) {
					setColorSelected(3);
				}else if (stateMap.get(keyColor).equals("4")) {
					setColorSelected(4);
				}else if (stateMap.get(keyColor).equals("5")) {
					setColorSelected(5);
				}else if (stateMap.get(keyColor).equals("6")) {
					setColorSelected(6);
				}else if (stateMap.get(keyColor).equals("7")) {
					setColorSelected(7);
				}	
			}
		}
	}
	
	/**
	 * Sets destroyed and stops any timers; clearing running lets TimerThread leave its inner loop,
	 * and its outer loop then ends after at most its starting count of passes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			destroyed = true;
			if (null != refreshTimer) {
				if (null != timerTask) {
					timerTask.cancel();
				}
				refreshTimer.cancel();
				refreshTimer = null;
			}
			if (timerThread != null){
				timerThread.setRunning(false);
				if (timerThread.isAlive()) {
					timerThread = null;
				}
			}
		}catch (final Throwable e) {
			e.printStackTrace();
		}
	}

	private Timer refreshTimer;
	private TimerTask timerTask;
	/**
	 * valueThree and valueFour are used as Message.what codes in onClick, matching cases 3 and 4
	 * in handleMessage.
	 */
	private final int valueOne = 1, valueTwo = 2, valueThree = 3, valueFour = 4, valueFive = 5;
	private ImageView timerImage, timerImage2;
	TextView delayText, delayText2;
	private List<Integer> integerList = new ArrayList<Integer>();
	private boolean spareFlag = false, destroyed = false;
	/**
	 * Cleared on every interaction and set back to true only when TimerThread's count reaches zero
	 * and message 5 arrives.
	 */
	boolean timerIdle = true;
	private String spareString;

	@Override
	public void onClick(View v) {
		// Every click, whatever the view, restarts the 5 second idle countdown first.
		resetIdleTimer();
		if (v.getId() == R.id.togglePowerBtn) { 		//togglePowerButton
			setLightState(Integer.valueOf(LIGHT_THREE));
			showClosedPanel();
			delayText.setText("");
			delayText2.setText("");
			// Turning off discards colour, delay, level and preset; only mist 2 and light 3 remain
			// to be saved.
			stateMap.clear();
			stateMap.put(keyMist, MODE_TWO);
			stateMap.put(keyLight, LIGHT_THREE);
			
		} else if (v.getId() == R.id.openBtn) 			//打开加湿器
		{
			setLightState(Integer.valueOf(LIGHT_ONE));
			showOpenedPanel();
			delayText.setText("");
			delayText2.setText("");
			// Opening likewise starts from an empty map, giving mist 1, level 1 and light 1.
			stateMap.clear();
			stateMap.put(keyMist, MODE_ONE);
			stateMap.put(keyLevel, MODE_ONE);
			stateMap.put(keyLight, LIGHT_ONE);
			setLightState(Integer.valueOf(LIGHT_ONE));
			setMistState(Integer.valueOf(MODE_ONE));
		} else if (v.getId() == R.id.timeTv) {
			new TimeTools(hourList, minuteList, this, handler, timeText,3,4).createCustomDialog(R.style.CustomDialogNew);
		} else if (v.getId() == R.id.orderBtn) {
			// The first press shows the current time zero-padded, for example 9:05 becomes
			// "09:05"; the second press clears the stored time preferences, hides the text and
			// posts message 3 with 0, which handleMessage reads without touching the view.
			if (!openTimeSet){
				Time time = new Time();
				time.setToNow();
				int hour = time.hour;
				int minute = time.minute;
				String open_hour = String.valueOf(hour);
				String open_minute = String.valueOf(minute);
				if(hour< 10){
					open_hour = "0"+hour;
				}
				if(minute< 10){
					open_minute = "0"+minute;
				}
				orderButton.setBackgroundResource(R.drawable.btn_selected);
				timeText.setVisibility(View.VISIBLE);
				timeText.setText(open_hour + ":" + open_minute);
				openTimeSet = true;
			}else{
				AppPreferencesUtils.remove(context, "HumidifierCloseTime");
				AppPreferencesUtils.remove(context, "HumidifierCloseTime_millis");
				orderButton.setBackgroundResource(R.drawable.btn_unselected);
				timeText.setVisibility(View.GONE);
				openTimeSet = false;
				Message message = new Message();
				message.what = valueThree;
				message.obj = 0;
				handler.sendMessage(message);
			}
		} else if (v.getId() == R.id.closed_TimeTv) {
			new TimeTools(hourList, minuteList, this, handler, closedTimeText,4,1).createCustomDialog(R.style.CustomDialogNew);
		} else if (v.getId() == R.id.closed_orderBtn) {
			// Same toggle for the closed panel, tracked by closeTimeSet and reported as message 4.
			if (!closeTimeSet){
				Time time = new Time();
				time.setToNow();
				int hour = time.hour;
				int minute = time.minute;
				String open_hour = String.valueOf(hour);
				String open_minute = String.valueOf(minute);
				if(hour< 10){
					open_hour = "0"+hour;
				}
				if(minute< 10){
					open_minute = "0"+minute;
				}
				closedOrderButton.setBackgroundResource(R.drawable.btn_selected);
				closedTimeText.setVisibility(View.VISIBLE);
				closedTimeText.setText(open_hour + ":" + open_minute);
				closeTimeSet = true;
			}else{
				AppPreferencesUtils.remove(context, "HumidifierOpenTime");
				AppPreferencesUtils.remove(context, "HumidifierOpenTime_millis");
				closedOrderButton.setBackgroundResource(R.drawable.btn_unselected);
				closedTimeText.setVisibility(View.GONE);
				closeTimeSet = false;
				Message message = new Message();
				message.what = valueFour;
				message.obj = 0;
				handler.sendMessage(message);
			}
			
		} else if (v.getId() == R.id.redIv) {
			// Swatch codes are red 1, buff 2, yellow 3, green 4, sky blue 5, blue 6, pink 7; the
			// same code is drawn by setColorSelected and saved under keyColor.
			setColorSelected(1);
			stateMap.put(keyColor, "1");
		} else if (v.getId() == R.id.pinkIv) {
			setColorSelected(7);
			stateMap.put(keyColor, "7");
		} else if (v.getId() == R.id.blueIv) {
			setColorSelected(6);
			stateMap.put(keyColor, "6");
		}else if (v.getId() == R.id.skyblueIv) {
			setColorSelected(5);
			stateMap.put(keyColor, "5");
		}else if (v.getId() == R.id.greenIv) {
			setColorSelected(4);
			stateMap.put(keyColor, "4");
		}else if (v.getId() == R.id.buffIv) {
			setColorSelected(2);
			stateMap.put(keyColor, "2");
		}else if (v.getId() == R.id.yellowIv) {
			setColorSelected(3);
			stateMap.put(keyColor, "3");
		}else if (v.getId() == R.id.hulueBtn) {
			notificationLayout.setVisibility(View.GONE);
		}else if (v.getId() == R.id.img_timer || v.getId() == R.id.img_timer_rl 
				|| v.getId() == R.id.img_timer2 || v.getId() == R.id.img_timer_rl2) {
			// All four timer views open the same wheel dialog, and the chosen delay is mirrored in
			// both panels' labels.
			new WheelTool2(thisActivity, hourList, minuteList, 0, 1, new WheelTool2.OnConfirmListener() {
				@Override
				public void onConfirm(String hour, String minute) {
					int hour1 = Integer.valueOf(hour);
					int minute1 = Integer.valueOf(minute);
					// Converted to seconds for storage: "01" and "30" give 90 minutes, stored as
					// "5400", which initDevice turns back into 1 hour 30 minutes.
					int sss = hour1*60 + minute1;
					delayText.setText("延时" + hour1 +"小时"+ minute1 + "分钟");
					delayText2.setText("延时" + hour1 +"小时"+ minute1 + "分钟");
					stateMap.put(keyDelay, sss*60+"");
				}
			}).createCustomDialog(R.style.CustomDialogNew).show();
		}else if (v.getId() == R.id.mistRe) {
			// Clicks cycle mist 1 level 1 → mist 1 level 2 → mist 2 with no level → back to mist 1
			// level 1; a missing level counts as 1.
			if(stateMap.containsKey(keyMist)) {
				String m = stateMap.get(keyMist);
				String l = MODE_ONE;
				if (stateMap.containsKey(keyLevel)) {
					l = stateMap.get(keyLevel);
				}
				if (m.equals(MODE_ONE) && l.equals(MODE_ONE)) {
					setMistState(2);		// 半雾化
					stateMap.put(keyMist, MODE_ONE);
					stateMap.put(keyLevel, MODE_TWO);
				}else if(m.equals(MODE_ONE) && l.equals(MODE_TWO)){
					setMistState(3);		//雾关闭
					stateMap.put(keyMist, MODE_TWO);
					if (stateMap.containsKey(keyLevel)) {
						stateMap.remove(keyLevel);
					}
					// Mist off with light already off means the device is off, so the closed panel
					// is shown and the map is cut back to those two keys.
					if (stateMap.containsKey(keyLight) && stateMap.get(keyLight).equals(LIGHT_THREE)) {
						showClosedPanel();
						delayText.setText("");
						delayText2.setText("");
						stateMap.clear();
						stateMap.put(keyMist, MODE_TWO);
						stateMap.put(keyLight, LIGHT_THREE);
					}
				}else if(m.equals(MODE_TWO)){
					setMistState(1);		//全雾化
					stateMap.put(keyMist, MODE_ONE);
					stateMap.put(keyLevel, MODE_ONE);
				}
			}else {
				setMistState(1);		//全雾化
				stateMap.put(keyMist, MODE_ONE);
				stateMap.put(keyLevel, MODE_ONE);
			}
		}else if(v.getId() == R.id.lightRe) {
			// Light cycles 1 → 2 → 3 → 1, and any stored value other than 1 or 2 goes to 1; with
			// no key the first click sets 3.
			if (stateMap.containsKey(keyLight)) {
				String l = stateMap.get(keyLight);
				if(l.equals(LIGHT_ONE)) {
					setLightState(Integer.valueOf(LIGHT_TWO));
					stateMap.put(keyLight, LIGHT_TWO);
				}else if(l.equals(LIGHT_TWO)) {
					setLightState(Integer.valueOf(LIGHT_THREE));
					stateMap.put(keyLight, LIGHT_THREE);
					// Reaching light 3 while mist is 2 switches to the closed panel, just as the
					// mist cycle does.
					if(stateMap.containsKey(keyMist) && stateMap.get(keyMist).equals(MODE_TWO)) {
						showClosedPanel();
						delayText.setText("");
						delayText2.setText("");
						stateMap.clear();
						stateMap.put(keyMist, MODE_TWO);
						stateMap.put(keyLight, LIGHT_THREE);
					}
				}else {
					setLightState(Integer.valueOf(LIGHT_ONE));
					stateMap.put(keyLight, LIGHT_ONE);
				}
			}else {
				setLightState(Integer.valueOf(LIGHT_THREE));
				stateMap.put(keyLight, LIGHT_THREE);
			}
		}
	}

	// 选中颜色并切换加湿器图标
	private void setColorSelected(int position) {
		// Draws exactly one swatch as selected, resets the other six and swaps the humidifier icon
		// to the matching colour; a position outside 1..7 changes nothing, and stateMap is left
		// for the caller to update.
		if(position == 1){
			redImage.setBackgroundResource(R.drawable.iv_red_selected);
			buffImage.setBackgroundResource(R.drawable.iv_buff);
			yellowImage.setBackgroundResource(R.drawable.iv_yellow);
			greenImage.setBackgroundResource(R.drawable.iv_green);
			skyblueImage.setBackgroundResource(R.drawable.iv_skyblue);
			blueImage.setBackgroundResource(R.drawable.iv_blue);
			pinkImage.setBackgroundResource(R.drawable.iv_pink);
			humidifierImage.setBackgroundResource(R.drawable.humidifier_red_icon);
		}else if(position == 2){
			buffImage.setBackgroundResource(R.drawable.iv_buff_selected);
			redImage.setBackgroundResource(R.drawable.iv_red);
			yellowImage.setBackgroundResource(R.drawable.iv_yellow);
			greenImage.setBackgroundResource(R.drawable.iv_green);
			skyblueImage.setBackgroundResource(R.drawable.iv_skyblue);
			blueImage.setBackgroundResource(R.drawable.iv_blue);
			pinkImage.setBackgroundResource(R.drawable.iv_pink);
			humidifierImage.setBackgroundResource(R.drawable.humidifier_orange_icon);
		}else if(position == 3){
			yellowImage.setBackgroundResource(R.drawable.iv_yellow_selected);
			redImage.setBackgroundResource(R.drawable.iv_red);
			buffImage.setBackgroundResource(R.drawable.iv_buff);
			greenImage.setBackgroundResource(R.drawable.iv_green);
			skyblueImage.setBackgroundResource(R.drawable.iv_skyblue);
			blueImage.setBackgroundResource(R.drawable.iv_blue);
			pinkImage.setBackgroundResource(R.drawable.iv_pink);
			humidifierImage.setBackgroundResource(R.drawable.humidifier_yellow_icon);
		} else if(position == 4){
			greenImage.setBackgroundResource(R.drawable.iv_green_selected);
			redImage.setBackgroundResource(R.drawable.iv_red);
			buffImage.setBackgroundResource(R.drawable.iv_buff);
			yellowImage.setBackgroundResource(R.drawable.iv_yellow);
			skyblueImage.setBackgroundResource(R.drawable.iv_skyblue);
			blueImage.setBackgroundResource(R.drawable.iv_blue);
			pinkImage.setBackgroundResource(R.drawable.iv_pink);
			humidifierImage.setBackgroundResource(R.drawable.humidifier_green_icon);
		}else if(position == 5){
			skyblueImage.setBackgroundResource(R.drawable.iv_skyblue_selected);
			redImage.setBackgroundResource(R.drawable.iv_red);
			buffImage.setBackgroundResource(R.drawable.iv_buff);
			yellowImage.setBackgroundResource(R.drawable.iv_yellow);
			greenImage.setBackgroundResource(R.drawable.iv_green);
			blueImage.setBackgroundResource(R.drawable.iv_blue);
			pinkImage.setBackgroundResource(R.drawable.iv_pink);
			humidifierImage.setBackgroundResource(R.drawable.humidifier_cyan_icon);
		}else if(position == 6){
			blueImage.setBackgroundResource(R.drawable.iv_blue_selected);
			redImage.setBackgroundResource(R.drawable.iv_red);
			buffImage.setBackgroundResource(R.drawable.iv_buff);
			yellowImage.setBackgroundResource(R.drawable.iv_yellow);
			greenImage.setBackgroundResource(R.drawable.iv_green);
			skyblueImage.setBackgroundResource(R.drawable.iv_skyblue);
			pinkImage.setBackgroundResource(R.drawable.iv_pink);
			humidifierImage.setBackgroundResource(R.drawable.humidifier_blue_icon);
		}else if(position == 7){
			pinkImage.setBackgroundResource(R.drawable.iv_pink_selected);
			redImage.setBackgroundResource(R.drawable.iv_red);
			buffImage.setBackgroundResource(R.drawable.iv_buff);
			yellowImage.setBackgroundResource(R.drawable.iv_yellow);
			greenImage.setBackgroundResource(R.drawable.iv_green);
			skyblueImage.setBackgroundResource(R.drawable.iv_skyblue);
			blueImage.setBackgroundResource(R.drawable.iv_blue);
			humidifierImage.setBackgroundResource(R.drawable.humidifier_violet_icon);
		}
	}

	
	
	/**
	 * Created on the activity's main thread, so messages from TimerThread are handled on the UI
	 * thread. Case 2 moves the seek bar to an Integer payload, and case 5 marks the screen idle.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 2:
					int progress = (Integer)msg.obj;
					orderSeekBar.setProgress(progress);
					break;
				case 3:
					// 只取出数值，不刷新界面
					int s = (Integer)msg.obj;
					break;
				case 4:
					int s4 = (Integer)msg.obj;
					break;
				case 5:
					timerIdle = true;
					return;
				default:
					break;
				}
			}
		};
	/**
	 * Slides the opened panel in and the closed one out and restores the humidifier colour on the
	 * top bar; it changes views only, not stateMap.
	 */
	private void showOpenedPanel() {
		Animation slideUpIn = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		Animation slideDownOut = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		closedLayout.startAnimation(slideDownOut);
		openedLayout.startAnimation(slideUpIn);
		closedLayout.setVisibility(View.GONE);
		openedLayout.setVisibility(View.VISIBLE);
		if (null != topBar) {
			topBar.setBackground(getResources().getColor(R.color.humidifier_bg_color));
		}
		powerOn = true;
	}

	/**
	 * Mirror of showOpenedPanel that uses the closed colour; callers decide separately whether to
	 * reset stateMap.
	 */
	private void showClosedPanel() {
		Animation slideUpIn = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		Animation slideDownOut = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		closedLayout.startAnimation(slideUpIn);
		openedLayout.startAnimation(slideDownOut);
		openedLayout.setVisibility(View.GONE);
		closedLayout.setVisibility(View.VISIBLE);
		if (null != topBar) {
			topBar.setBackground(getResources().getColor(R.color.close_bg_color));
		}
		powerOn = false;
	}
	
	/* 重新开始5秒空闲倒计时 */
	private void resetIdleTimer() {
		// A running thread is reused: setRemaining(5) restarts its countdown instead of starting a
		// second thread.
		timerIdle=false;
		if (timerThread == null) {
			timerThread = new TimerThread(5, handler);
			timerThread.setRunning(true);
			timerThread.start();
		} else {
			timerThread.setRemaining(5);
			timerThread.setRunning(true);
		}
	}
	/**
	 * Counts down in one second steps and posts message 5 through the handler when remaining
	 * reaches exactly 0. Both fields are volatile because the UI thread writes them while this
	 * thread reads them.
	 */
	class TimerThread extends Thread {
		private volatile int remaining;
		private Handler handler;
		private volatile boolean running = true;
		
		public TimerThread(int remaining, Handler handler) {
			this.remaining = remaining;
			this.handler = handler;
		}
		
		public int getRemaining() {
			return remaining;
		}
		
		public void setRemaining(int remaining) {
			this.remaining = remaining;
		}
		
		public boolean getRunning() {
			return running;
		}
		
		public void setRunning(boolean running) {
			this.running = running;
		}
		
		/**
		 * While running is true and remaining is at least 0, it sleeps one second and decrements,
		 * so a count of 5 posts message 5 after about five seconds. A setRemaining call during the
		 * loop restarts the count in the same thread.
		 */
		@Override
		public void run() {
			super.run();
			for (int count = remaining; count > 0; count--) {
				while (running) {
					if (remaining >= 0) {
						try {
							Thread.sleep(1 * 1 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						remaining--;
						if (remaining == 0) {
							handler.sendEmptyMessage(5);
						}
					}
				}
			}
		}
	};
	
	private String spareString2, pendingText = "";
	private boolean spareFlag2 = false;
	private RelativeLayout spareLayout, spareLayout2, spareLayout3;
	private ImageView spareImage, spareImage2, spareImage3;
	private TextView spareText, spareText2, spareText3;
	
	/**
	 * Latest seek bar progress, copied into stateMap under keyTimerPresetTime when a touch ends.
	 */
	int seekProgress = 0;
	
	
 	final String keyColor = "color";							//颜色
	final String keyMist = "mist";								//雾化 1-开启 2-关闭
	final String keyDelay = "delay"; 							//延时，秒
	final String keyLight = "light";							//灯 1-全亮 2-半亮 3-全灭
	final String keyLevel = "level";							//全雾化1，半雾化2
	/**
	 * Holds the seek bar progress as a decimal string, read back with Integer.valueOf in
	 * initDevice.
	 */
	final String keyTimerPresetTime = "timerPresetTime";
	
	private RelativeLayout timerLayout;
	private RelativeLayout timerLayout2;
	private RelativeLayout lightLayout;
	private RelativeLayout mistLayout;
	private ImageView lightImage,mistImage;
	private TextView lightText,mistText;
	
	/**
	 * Also sets the humidifier image alpha to 1.0, 0.5 or 0.0 for status 1, 2 or 3; any other
	 * status leaves the views unchanged.
	 */
	private void setLightState(int status) {
		if (status == 1) {			//全亮
			lightImage.setBackgroundResource(R.drawable.iv_humidifier_lighting_on);
			lightText.setText("全亮灯");
			humidifierImage.setAlpha(1.0f);
		}else if(status == 2) {		//半亮
			lightImage.setBackgroundResource(R.drawable.iv_humidifier_half_lighting_on);
			lightText.setText("半亮灯");
			humidifierImage.setAlpha(0.5f);
		}else if(status == 3) {		//关灯
			lightImage.setBackgroundResource(R.drawable.humidifier_on);
			lightText.setText("关灯");
			humidifierImage.setAlpha(0.0f);
		}
	}
	
	/**
	 * Updates only the mist icon and label; callers keep keyMist and keyLevel in step.
	 */
	private void setMistState(int status) {
		if(status == 1) {			//全雾化
			mistImage.setBackgroundResource(R.drawable.iv_mist_all);
			mistText.setText("全雾化");
		}else if (status == 2) {	//半雾化
			mistImage.setBackgroundResource(R.drawable.iv_mist_half);
			mistText.setText("半雾化");
		}else if (status == 3) {	//雾关闭
			mistImage.setBackgroundResource(R.drawable.iv_mist_off);
			mistText.setText("关闭");
		}
	}

	private Boolean openTimeSet = false, closeTimeSet = false;
	String userSceneId, subSceneIndex, deviceId, userActionsId;
	CommonTopBar topBar;
	private UserSubActionsModel userSubActionsModel;
	/**
	 * Only the keys present here are saved, so removing a key, as the mist cycle does with the
	 * level, drops that field from the saved action.
	 */
	Map<String, String> stateMap = new HashMap<>();// 存储拼装后的数据
	HetLoadingDialog loadingDialog4;
	SeekBar orderSeekBar;

	//保存
	final void saveSettings() {
		// Builds the request from the launch identifiers; userActionsId is sent only when
		// non-empty, which is the only difference between a request for a new action and one for
		// an existing one.
		UserActionModel userActionModel = new UserActionModel();
		userActionModel.setUserSceneId(userSceneId);
		userActionModel.setSubSceneIndex(subSceneIndex);
		userActionModel.setDeviceId(deviceId);
		if(!StringUtil.isEmpty(userActionsId)){
			userActionModel.setUserActionsId(userActionsId);
		}
		userActionModel.setActivateExpression(logicalExpression);

		// Items are appended in the fixed order colour, mist, light, level, preset, each only when
		// its key exists; this relies on getUserActionsItems returning a list that can be added
		// to.
		if (stateMap.containsKey(keyColor)) {
			UserActionModel.ActionsItem executingColor = new UserActionModel.ActionsItem();
			executingColor.setConfigDataField(keyColor);
			executingColor.setActionParamValue(stateMap.get(keyColor));
			userActionModel.getUserActionsItems().add(executingColor);
		}
		if (stateMap.containsKey(keyMist)) {
			UserActionModel.ActionsItem executingColor = new UserActionModel.ActionsItem();
			executingColor.setConfigDataField(keyMist);
			executingColor.setActionParamValue(stateMap.get(keyMist));
			userActionModel.getUserActionsItems().add(executingColor);
		}
		if (stateMap.containsKey(keyLight)) {
			UserActionModel.ActionsItem executingColor = new UserActionModel.ActionsItem();
			executingColor.setConfigDataField(keyLight);
			executingColor.setActionParamValue(stateMap.get(keyLight));
			userActionModel.getUserActionsItems().add(executingColor);
		}
		if (stateMap.containsKey(keyLevel)) {
			UserActionModel.ActionsItem executingColor = new UserActionModel.ActionsItem();
			executingColor.setConfigDataField(keyLevel);
			executingColor.setActionParamValue(stateMap.get(keyLevel));
			userActionModel.getUserActionsItems().add(executingColor);
		}
		if(stateMap.containsKey(keyTimerPresetTime)) {
			UserActionModel.ActionsItem executingColor = new UserActionModel.ActionsItem();
			executingColor.setConfigDataField(keyTimerPresetTime);
			executingColor.setActionParamValue(stateMap.get(keyTimerPresetTime));
			userActionModel.getUserActionsItems().add(executingColor);
		}
		// Delay goes on the model itself rather than into the item list, matching where
		// initListeners reads it back.
		if (stateMap.containsKey(keyDelay)){
			userActionModel.setDelayTime(stateMap.get(keyDelay));
		}
		SceneApi sceneApi = new SceneApi();
		// On success the screen closes; on failure only a toast is shown, and the activity and its
		// stateMap stay as they were so the user can save again.
		sceneApi.addOrUpdateUserActions(new ICallback<String>() {
			@Override
			public void onSuccess(String result, int id) {
				ToastUtils.show(thisActivity, "保存成功！");
				finish();
			}
			@Override
			public void onFailure(int code, String errorCode, int id) {
				ToastUtils.show(thisActivity, "保存失败！");
			}
		}, userActionModel);
	}
}
