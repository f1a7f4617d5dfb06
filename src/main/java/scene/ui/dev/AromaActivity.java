/*
 * Lets the user set what an aroma device does as one action of a scene: mist level, light level,
 * light color, a delay and a close-time value. The action is then saved through SceneApi. Every
 * choice is kept as a string in configValues under the keys color, mist, light, delay and
 * timeClose. initDevice turns a restored map back into screen state, and submitSettings turns the
 * map into a UserActionModel. initView must find the views before initData attaches listeners to
 * them and initListeners reads the launch extras. Clicks and seek-bar touches rewind a countdown
 * on a background TimerThread, which posts back to the main-thread handler to set isReady again.
 */
package scene.ui.dev;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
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
 * Acts as its own click listener: initData registers this activity on every tappable view, and
 * onClick tells the views apart by id.
 */
public class AromaActivity extends BaseDeviceActivity {
    private LinearLayout mainLayout;
    private Button ignoreButton;
    private RelativeLayout notificationLayout;
    private Button orderButton;
    SeekBar orderSeekBar;
    private ImageView redImage;
    private ImageView pinkImage;
    private ImageView blueImage;
    private ImageView skyblueImage;
    private ImageView greenImage;
    private ImageView buffImage;
    private ImageView yellowImage;
    private Button togglePowerButton;
    private Button closedOrderButton;
    private ImageView aromaImage;
    private TextView timeTextView;
    private LinearLayout closedLayout;
    private LinearLayout openedLayout;
    private TextView closedTimeTextView;
    private Button openButton;
    private TextView notificationTextView;
    /**
     * Wheel picker entries filled in initListeners. hours holds "00" to "23" and minutes holds
     * "00" to "59", zero-padded so both pickers show two digits.
     */
    private ArrayList<String> hours = new ArrayList<String>();
    private ArrayList<String> minutes = new ArrayList<String>();
    /**
     * True while the opened layout is shown; showOpenedState and showClosedState keep it in step
     * with the visible layout.
     */
    private Boolean isOpened = true;

    /**
     * These levels serve two roles. As levels 1 to 3 they are passed to setLightState and
     * setMistState. As message codes for handler, 2 moves the seek bar, 3 and 4 are sent when a
     * scheduled time is cleared, and 5 marks the countdown finished.
     */
    private final int firstLevel = 1;
    private final int secondLevel = 2;
    private final int thirdLevel = 3;
    private final int fourthLevel = 4;
    private final int fifthLevel = 5;
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Last seek-bar position; it is copied into configValues under timeClose only when the finger
     * is lifted.
     */
    int progress = 0;
    /**
     * Toggle flags for the two schedule buttons; each press of orderBtn or closed_orderBtn flips
     * the matching one.
     */
    private Boolean isCloseTimeSet = false;
    private Boolean isOpenTimeSet = false;
    private TextView textView, textViewUnused;
    private String textA, textB, textC;
    private RelativeLayout relativeLayout, layoutUnused;
    private ImageView imageView, imageViewUnused;
    private List<Integer> integerList = new ArrayList<Integer>();
    private boolean pendingFlag = false;
    private boolean destroyed = false;
    private RelativeLayout lightLayout, mistLayout, timerLayout, timerLayout2;
    private TextView mistTextView, lightTextView;
    private ImageView mistImage, lightImage, timerImage, timerImage2;
    /**
     * 设置中
     */
    HetLoadingDialog loadingDialog3;
    CommonTopBar topBar;
    private Context context;

    /**
     * Scene identifiers taken from the launch extras and copied unchanged into the saved
     * UserActionModel.
     */
    String userSceneId;
    String subSceneIndex;
    String deviceId;
    String userActionsId;
    /**
     * Previously saved action passed in through start; when it is null, the defaults set in
     * initListeners stay on screen.
     */
    private UserSubActionsModel subActionsModel;

    /**
     * Level codes as stored in configValues and sent on save: "1" full, "2" half, "3" off. Mist
     * and light share these values, and mist off is written with LIGHT_OFF, so both off states
     * compare equal.
     */
    static final String MIST_FULL = "1";
    static final String MIST_HALF = "2";
    static final String LIGHT_FULL = "1";
    static final String LIGHT_HALF = "2";

    static final String LIGHT_OFF = "3";

    /**
     * The delay text appears in the opened layout (delayTextView) and in the closed layout
     * (delayTextView2). The picker, power, open and level toggles update both, while initDevice
     * fills only the one for the layout it shows.
     */
    TextView delayTextView, delayTextView2;/*延时时间*/

    /**
     * Set false by any click or seek-bar touch, and set true again only when TimerThread counts
     * down to zero and handler receives code 5.
     */
    boolean isReady = true;
    private String text = "";
    private boolean flagUnused = false;
    /**
     * Built with the default constructor while the activity is created, so it is bound to the main
     * thread's looper. Messages posted from TimerThread are therefore handled on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case secondLevel:
                    // obj is unboxed to int, so a sender of code 2, 3 or 4 must put an Integer in
                    // obj. Any other type throws ClassCastException, and a null obj throws
                    // NullPointerException.
                    int p = (Integer) msg.obj;
                    orderSeekBar.setProgress(p);
                    break;
                case thirdLevel:
                    int t = (Integer) msg.obj;
                    break;
                case fourthLevel:
                    int s = (Integer) msg.obj;
                    break;
                case fifthLevel://倒计时结束
                    isReady = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pending action settings, one string per key; a key that is absent is simply left out of the
     * saved action. Several click paths clear the map and refill only mist and light, which drops
     * color, delay and timeClose.
     */
    Map<String, String> configValues = new HashMap<>();

    final String colorKey = "color";
    final String mistKey = "mist";
    final String lightKey = "light";
    final String delayKey = "delay";
    final String timeCloseKey = "timeClose";

    /**
     * Join operator passed to setActivateExpression on save. It defaults to "||", but
     * initListeners overwrites it with the launch extra, which gives null when the bundle lacks
     * that key.
     */
    private String logicalExpression = "||";
    public static final String LOGICAL_EXPRESSION_KEY = "LogicalExpression";

    /**
     * Launches this screen with its scene context. The extra keys used here must match the ones
     * read back in initListeners, and subActionsModel travels as a Serializable.
     */
    public static void start(Context context,
                              String userSceneId, String subSceneIndex, String deviceId, String userActionsId,
                              UserSubActionsModel subActionsModel,
                              String logicalExpression) {
        Intent intent = new Intent(context, AromaActivity.class);
        intent.putExtra("userSceneId", userSceneId);
        intent.putExtra("subSceneIndex", subSceneIndex);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("userActionsId", userActionsId);
        intent.putExtra("UserSubActionsModel", subActionsModel);
        intent.putExtra(LOGICAL_EXPRESSION_KEY, logicalExpression);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; no findViewById call may run before this line, which is why
        // view lookup lives in initView.
        setContentView(R.layout.scene_aroma_layout);
    }

    @Override
    protected void initView() {
        // Kept for the AppPreferencesUtils calls in onClick and for setSwipeBackListener.
        context = this;
        /**
         * 设置中
         */
        loadingDialog3 = new HetLoadingDialog(this);
        loadingDialog3.setCancelable(true);
        mainLayout = (LinearLayout) findViewById(R.id.mainLl);
        togglePowerButton = (Button) findViewById(R.id.togglePowerBtn);
        orderSeekBar = (SeekBar) findViewById(R.id.orderSB);
        timeTextView = (TextView) findViewById(R.id.timeTv);
        orderButton = (Button) findViewById(R.id.orderBtn);
        closedLayout = (LinearLayout) findViewById(R.id.closedLl);
        openedLayout = (LinearLayout) findViewById(R.id.openedLl);
        openButton = (Button) findViewById(R.id.openBtn);
        ignoreButton = (Button) findViewById(R.id.ignoreBtn);
        aromaImage = (ImageView) findViewById(R.id.aromaIv);
        redImage = (ImageView) findViewById(R.id.redIv);
        pinkImage = (ImageView) findViewById(R.id.pinkIv);
        blueImage = (ImageView) findViewById(R.id.blueIv);
        skyblueImage = (ImageView) findViewById(R.id.skyblueIv);
        greenImage = (ImageView) findViewById(R.id.greenIv);
        buffImage = (ImageView) findViewById(R.id.buffIv);
        yellowImage = (ImageView) findViewById(R.id.yellowIv);
        notificationTextView = (TextView) findViewById(R.id.notificationTv);
        closedTimeTextView = (TextView) findViewById(R.id.closed_TimeTv);
        closedOrderButton = (Button) findViewById(R.id.closed_orderBtn);
        notificationLayout = (RelativeLayout) findViewById(R.id.notificationRe);
        delayTextView = (TextView) findViewById(R.id.txt_delay);
        timerImage = (ImageView) findViewById(R.id.img_timer);
        timerLayout = (RelativeLayout) findViewById(R.id.img_timer_rl);
        timerImage2 = (ImageView) findViewById(R.id.img_timer2);
        timerLayout2 = (RelativeLayout) findViewById(R.id.img_timer_rl2);
        delayTextView2 = (TextView) findViewById(R.id.txt_delay2);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        // Both delay rows are forced visible whatever the layout file says, so the delay picker
        // can be reached from the opened and the closed layout.
        timerLayout.setVisibility(View.VISIBLE);
        timerLayout2.setVisibility(View.VISIBLE);
        lightLayout = (RelativeLayout) findViewById(R.id.lightRe);
        lightImage = (ImageView) findViewById(R.id.lightIv);
        lightTextView = (TextView) findViewById(R.id.lightTv);
        mistLayout = (RelativeLayout) findViewById(R.id.mistRe);
        mistImage = (ImageView) findViewById(R.id.mistIv);
        mistTextView = (TextView) findViewById(R.id.mistTv);
    }

    @Override
    protected void initData() {
        // Each view registered here reports to onClick. The seek bar is not registered and gets
        // its own listener below.
        closedTimeTextView.setOnClickListener(this);
        closedOrderButton.setOnClickListener(this);
        togglePowerButton.setOnClickListener(this);
        timeTextView.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        redImage.setOnClickListener(this);
        pinkImage.setOnClickListener(this);
        blueImage.setOnClickListener(this);
        skyblueImage.setOnClickListener(this);
        greenImage.setOnClickListener(this);
        buffImage.setOnClickListener(this);
        yellowImage.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
        timerImage.setOnClickListener(this);
        timerLayout.setOnClickListener(this);
        timerImage2.setOnClickListener(this);
        timerLayout2.setOnClickListener(this);
        lightLayout.setOnClickListener(this);
        mistLayout.setOnClickListener(this);

        orderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int pro, boolean fromUser) {
                progress = pro;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar clears isReady and starts, or rewinds, a 10-second countdown,
                // twice the 5 seconds that resetTimer uses for taps.
                isReady = false;
                if (timerThread == null) {
                    timerThread = new TimerThread(10, handler);
                    timerThread.setRunning(true);
                    timerThread.start();
                } else {
                    timerThread.setRemainingSeconds(10);
                    timerThread.setRunning(true);
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // timeClose is written only on release. Dragging without lifting leaves the stored
                // value unchanged; releasing at 30, for example, stores "30".
                configValues.put(timeCloseKey, String.valueOf(progress));
            }
        });

        setSwipeBackListener(mainLayout, context);
    }

    @Override
    protected void initListeners() {
        topBar.setTitle(R.string.aroma);
        topBar.setBackground(getResources().getColor(R.color.aroma_bg_color));
        // The top bar's save option is the one place in this screen that calls submitSettings.
        topBar.setUpTextOption("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSettings();
            }
        });
        topBar.setUpNavigateMode();
        // Defaults for a fresh action are full mist and light off, with matching rows. They are
        // replaced when the passed model has at least one item, because the map is then cleared
        // and rebuilt from those items.
        configValues.put(mistKey, MIST_FULL);
        configValues.put(lightKey, LIGHT_OFF);

        setMistState(1);
        setLightState(3);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            this.userSceneId = bundle.getString("userSceneId");
            this.subSceneIndex = bundle.getString("subSceneIndex");
            this.deviceId = bundle.getString("deviceId");
            this.userActionsId = bundle.getString("userActionsId");
            subActionsModel = (UserSubActionsModel) bundle.getSerializable("UserSubActionsModel");
            this.logicalExpression = bundle.getString(LOGICAL_EXPRESSION_KEY);

            if (null != subActionsModel) {
                List<UserSubActionItemsModel> modelItems = subActionsModel.getUserSubActionItems();
                if (null != modelItems && modelItems.size() > 0) {

                    // Clearing first means only fields present in the saved items survive. A saved
                    // action with no mist item, for example, no longer falls back to full mist.
                    // Items whose field matches none of the four keys are skipped.
                    configValues.clear();
                    for (int k = 0; k < modelItems.size(); k++) {
                        if (modelItems.get(k).getConfigDataField().equals(mistKey)) {
                            configValues.put(mistKey, "" + modelItems.get(k).getActionParamValue());/*1-全，2-半，3-关*/
                        } else if (modelItems.get(k).getConfigDataField().equals(colorKey)) {
                            configValues.put(colorKey, "" + modelItems.get(k).getActionParamValue());
                        } else if (modelItems.get(k).getConfigDataField().equals(lightKey)) {
                            configValues.put(lightKey, "" + modelItems.get(k).getActionParamValue());/*1-全，2-半，3-关*/
                        } else if (modelItems.get(k).getConfigDataField().equals(timeCloseKey)) {
                            configValues.put(timeCloseKey, "" + modelItems.get(k).getActionParamValue());
                        }
                    }
                }

                // Delay lives on the model itself rather than as an item, and is held as a count
                // of seconds.
                if (!StringUtil.isEmpty(subActionsModel.getDelayTime())) {
                    configValues.put(delayKey, "" + subActionsModel.getDelayTime());
                }
                // initDevice runs only when a model was passed; without one, the defaults set
                // above remain on screen.
                initDevice();
            }
        }
        timeTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        closedTimeTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Three loops build the picker lists. 0 to 9 go into both lists as "00" to "09", 10 to 23
        // go into both, and 24 to 59 go into minutes only, giving 24 hour entries and 60 minute
        // entries.
        for (int i = 0; i < 10; i++) {
            hours.add("0" + i);
            minutes.add("0" + i);
        }
        for (int i = 10; i < 24; i++) {
            hours.add(String.valueOf(i));
            minutes.add(String.valueOf(i));
        }
        for (int i = 24; i < 60; i++) {
            minutes.add(String.valueOf(i));
        }
    }

    /**
     * 根据已保存的配置恢复界面状态
     */
    private void initDevice() {
        // Mist and light both at "3" means fully off. The closed layout is then shown and only the
        // delay is restored; color is not applied in this branch.
        if (configValues.containsKey(mistKey) && configValues.containsKey(lightKey) && configValues.get(mistKey).equals(LIGHT_OFF) && configValues.get(lightKey).equals(LIGHT_OFF)) {
            showClosedState();
            if (configValues.containsKey(delayKey) && !StringUtil.isEmpty(configValues.get(delayKey))) {
                // Seconds are split with integer division. 5400 gives 5400/3600 = 1 hour and (5400
                // % 3600)/60 = 30 minutes, shown as 延时1小时30分钟. Leftover seconds below a minute are
                // dropped, and a non-numeric value throws NumberFormatException.
                delayTextView2.setText("延时" + Integer.valueOf(configValues.get(delayKey)) / 3600 + "小时" + (Integer.valueOf(configValues.get(delayKey)) % 3600) / 60 + "分钟");
            }

        } else {
            // A level is applied only when its string is exactly "1", "2" or "3"; any other value
            // leaves that row as initListeners drew it.
            if (configValues.containsKey(mistKey)) {
                if (configValues.get(mistKey).equals(MIST_FULL)) {//开全
                    setMistState(1);
                } else if (configValues.get(mistKey).equals(MIST_HALF)) {//开半
                    setMistState(2);
                } else if (configValues.get(mistKey).equals(LIGHT_OFF)) {
                    setMistState(3);
                }
            }
            if (configValues.containsKey(lightKey)) {
                if (configValues.get(lightKey).equals(LIGHT_FULL)) {//开全
                    setLightState(1);
                } else if (configValues.get(lightKey).equals(LIGHT_HALF)) {//开半
                    setLightState(2);
                } else if (configValues.get(lightKey).equals(LIGHT_OFF)) {
                    setLightState(3);
                }
            }
            if (configValues.containsKey(delayKey) && !StringUtil.isEmpty(configValues.get(delayKey))) {
                delayTextView.setText("延时" + Integer.valueOf(configValues.get(delayKey)) / 3600 + "小时" + (Integer.valueOf(configValues.get(delayKey)) % 3600) / 60 + "分钟");
            }
            // Color codes "1" to "7" are passed straight through as selectColor indexes.
            if (configValues.containsKey(colorKey)) {
                if (configValues.get(colorKey).equals("1")) {
                    selectColor(1);
                } else if (configValues.get(colorKey).equals("2")) {
                    selectColor(2);
                } else if (configValues.get(colorKey).equals("3")) {
                    selectColor(3);
                } else if (configValues.get(colorKey).equals("4")) {
                    selectColor(4);
                } else if (configValues.get(colorKey).equals("5")) {
                    selectColor(5);
                } else if (configValues.get(colorKey).equals("6")) {
                    selectColor(6);
                } else if (configValues.get(colorKey).equals("7")) {
                    selectColor(7);
                }
            }
        }
    }

    private void showOpenedState() {
        // Animations are started first, then the layouts swap visibility and the top bar takes the
        // opened color; isOpened records the result.
        Animation topInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation topOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLayout.startAnimation(topOutAnimation);
        openedLayout.startAnimation(topInAnimation);
        closedLayout.setVisibility(View.GONE);
        openedLayout.setVisibility(View.VISIBLE);
        if (topBar != null) {
            topBar.setBackground(getResources().getColor(R.color.aroma_bg_color));
        }
        isOpened = true;
    }

    /**
     * Mirror of showOpenedState: the closed layout slides in, the top bar takes the closed color,
     * and isOpened becomes false.
     */
    private void showClosedState() {
        Animation topInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation topOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLayout.startAnimation(topInAnimation);
        openedLayout.startAnimation(topOutAnimation);
        openedLayout.setVisibility(View.GONE);
        closedLayout.setVisibility(View.VISIBLE);
        if (topBar != null) {
            topBar.setBackground(getResources().getColor(R.color.close_bg_color));
        }
        isOpened = false;
    }

    @Override
    public void onClick(View view) {
        // Every click, whatever its target, first clears isReady and rewinds the 5-second
        // countdown.
        resetTimer();
        if (view.getId() == R.id.togglePowerBtn) {
            // Power-off keeps only mist and light, both "3", and clears both delay labels. Color,
            // delay and timeClose are therefore absent from a save made after this.
            setLightState(3);
            showClosedState();
            delayTextView.setText("");
            delayTextView2.setText("");
            configValues.clear();
            configValues.put(mistKey, LIGHT_OFF);/*1-全，2-半，3-关*/
            configValues.put(lightKey, LIGHT_OFF);/*1-全，2-半，3-关*/
        } else if (view.getId() == R.id.timeTv) {
            // Builds a wheel dialog from the hours and minutes lists, targeting timeTextView and
            // sharing this activity's handler.
            TimeTools timeTools = new TimeTools(hours, minutes, this, handler, timeTextView, 3, 3);
            timeTools.createCustomDialog(R.style.CustomDialogNew);
        } else if (view.getId() == R.id.orderBtn) {
            // The first press shows the current time as HH:mm, padding values below 10 with a
            // zero, so 9:05 becomes "09:05". The second press hides it, removes the two
            // AromaCloseTime preference keys and sends code 3 with 0.
            if (!isCloseTimeSet) {
                Time t = new Time();
                t.setToNow();
                int hour = t.hour;
                int minute = t.minute;
                String hourString = String.valueOf(hour);
                String minuteString = String.valueOf(minute);
                if (hour < 10) {
                    hourString = "0" + hour;
                }
                if (minute < 10) {
                    minuteString = "0" + minute;
                }

                orderButton.setBackgroundResource(R.drawable.btn_selected);
                timeTextView.setVisibility(View.VISIBLE);
                timeTextView.setText(hourString + ":" + minuteString);
                isCloseTimeSet = true;
            } else {
                AppPreferencesUtils.remove(context, "AromaCloseTime");
                AppPreferencesUtils.remove(context, "AromaCloseTime_millis");
                orderButton.setBackgroundResource(R.drawable.btn_unselected);
                timeTextView.setVisibility(View.GONE);
                isCloseTimeSet = false;

                Message msg = new Message();
                msg.what = thirdLevel;
                msg.obj = 0;
                handler.sendMessage(msg);
            }
        } else if (view.getId() == R.id.openBtn) {
            // Open resets the map to full mist and full light, dropping color, delay and
            // timeClose, and redraws both rows to match.
            setLightState(1);
            showOpenedState();
            delayTextView.setText("");
            delayTextView2.setText("");
            configValues.clear();
            configValues.put(mistKey, MIST_FULL);/*1-全，2-半，3-关*/
            configValues.put(lightKey, LIGHT_FULL);/*1-全，2-半，3-关*/

            setMistState(1);
            setLightState(1);
        }  else if (view.getId() == R.id.closed_TimeTv) {
            // Same wheel dialog as for timeTextView, but targeting the closed layout's time text.
            TimeTools timeTools = new TimeTools(hours, minutes, this, handler, closedTimeTextView, 4, 2);
            timeTools.createCustomDialog(R.style.CustomDialogNew);
        }  else if (view.getId() == R.id.closed_orderBtn) {
            // Same toggle as orderBtn for the closed layout. Clearing removes the two
            // AromaOpenTime preference keys and sends code 4 instead of 3.
            if (!isOpenTimeSet) {
                Time t = new Time();
                t.setToNow();
                int hour = t.hour;
                int minute = t.minute;
                String hourString = String.valueOf(hour);
                String minuteString = String.valueOf(minute);
                if (hour < 10) {
                    hourString = "0" + hour;
                }
                if (minute < 10) {
                    minuteString = "0" + minute;
                }

                closedOrderButton.setBackgroundResource(R.drawable.btn_selected);
                closedTimeTextView.setVisibility(View.VISIBLE);
                closedTimeTextView.setText(hourString + ":" + minuteString);
                isOpenTimeSet = true;
            } else {
                AppPreferencesUtils.remove(context, "AromaOpenTime");
                AppPreferencesUtils.remove(context, "AromaOpenTime_millis");
                closedOrderButton.setBackgroundResource(R.drawable.btn_unselected);
                closedTimeTextView.setVisibility(View.GONE);
                isOpenTimeSet = false;

                Message msg = new Message();
                msg.what = fourthLevel;
                msg.obj = 0;
                handler.sendMessage(msg);
            }
        } else if (view.getId() == R.id.redIv) {
            // Swatches map to color codes that are not in screen order: red 1, buff 2, yellow 3,
            // green 4, sky blue 5, blue 6, pink 7. The selectColor index and the stored string
            // must use the same number.
            selectColor(1);
            configValues.put(colorKey, "1");
        } else if (view.getId() == R.id.pinkIv) {
            selectColor(7);
            configValues.put(colorKey, "7");
        } else if (view.getId() == R.id.blueIv) {
            selectColor(6);
            configValues.put(colorKey, "6");
        } else if (view.getId() == R.id.skyblueIv) {
            selectColor(5);
            configValues.put(colorKey, "5");
        } else if (view.getId() == R.id.greenIv) {
            selectColor(4);
            configValues.put(colorKey, "4");
        } else if (view.getId() == R.id.buffIv) {
            selectColor(2);
            configValues.put(colorKey, "2");
        } else if (view.getId() == R.id.yellowIv) {
            selectColor(3);
            configValues.put(colorKey, "3");
        } else if (view.getId() == R.id.ignoreBtn) {
            // Ignore only hides the notification bar; no setting changes.
            notificationLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.img_timer || view.getId() == R.id.img_timer_rl || view.getId() == R.id.img_timer2 || view.getId() == R.id.img_timer_rl2) {

            // Any of the four timer views opens the same hour and minute picker, and its confirm
            // result is written to both delay labels.
            WheelTool2 hourmList = new WheelTool2(thisActivity,hours, minutes, 0, 1, new WheelTool2.OnConfirmListener() {
                @Override
                public void onConfirm(String hour, String minute) {
                    // The picker returns strings such as "01" and "30", which Integer.valueOf
                    // reads as 1 and 30. That gives 90 minutes, and 90 * 60 = 5400 seconds is what
                    // gets stored under delay.
                    int onehour = Integer.valueOf(hour);
                    int oneminutes= Integer.valueOf(minute);
                    int onlyminute= onehour*60+oneminutes;//总的分钟数
                    int onlysecond=(onehour*60+oneminutes)*60;//总的秒数
                    delayTextView.setText("延时" + onehour + "小时" + oneminutes + "分钟");
                    delayTextView2.setText("延时" + onehour + "小时" + oneminutes + "分钟");
                    configValues.put(delayKey, onlysecond+"");/*设置延时，配置单位秒*/
                    Log.i("scene_log","1203--KEY_DELAY--onclike--all_seconds="+onlysecond);
                }
            });
            hourmList.createCustomDialog(R.style.CustomDialogNew).show();
        } else if (view.getId() == R.id.lightRe) {
            // Tapping the light row cycles full, half, off, then full again; with no light key at
            // all, the tap sets off.
            if (configValues.containsKey(lightKey)) {
                String value = configValues.get(lightKey);
                if (value.equals(LIGHT_FULL)) {
                    setLightState(2);
                    configValues.put(lightKey, LIGHT_HALF);
                } else if (value.equals(LIGHT_HALF)) {
                    setLightState(3);
                    configValues.put(lightKey, LIGHT_OFF);
                    // When light reaches off while mist is already off, the device counts as fully
                    // off. The closed layout is shown and the map is reset exactly as the power
                    // button does.
                    if (configValues.containsKey(mistKey) && configValues.get(mistKey).equals(LIGHT_OFF)) {
                        showClosedState();
                        delayTextView.setText("");
                        delayTextView2.setText("");
                        configValues.clear();
                        configValues.put(mistKey, LIGHT_OFF);/*1-全，2-半，3-关*/
                        configValues.put(lightKey, LIGHT_OFF);/*1-全，2-半，3-关*/
                    }
                } else {
                    // Off, or any other stored value, moves to full.
                    setLightState(1);
                    configValues.put(lightKey, LIGHT_FULL);
                }
            } else {
                setLightState(3);
                configValues.put(lightKey, LIGHT_OFF);
            }
        } else if (view.getId() == R.id.mistRe) {
            // Mist cycles the same way, full, half, off, then full, but a missing mist key starts
            // at full rather than off.
            if (configValues.containsKey(mistKey)) {
                String v = configValues.get(mistKey);
                if (v.equals(MIST_FULL)) {
                    setMistState(2);
                    configValues.put(mistKey, MIST_HALF);
                } else if (v.equals(MIST_HALF)) {
                    setMistState(3);
                    configValues.put(mistKey, LIGHT_OFF);
                    // Mirror of the light check: mist reaching off while light is already off
                    // switches to the closed layout and resets the map.
                    if (configValues.containsKey(lightKey) && configValues.get(lightKey).equals(LIGHT_OFF)) {
                        showClosedState();
                        delayTextView.setText("");
                        delayTextView2.setText("");
                        configValues.clear();
                        configValues.put(mistKey, LIGHT_OFF);/*1-全，2-半，3-关*/
                        configValues.put(lightKey, LIGHT_OFF);/*1-全，2-半，3-关*/
                    }
                } else {
                    setMistState(1);
                    configValues.put(mistKey, MIST_FULL);
                }
            } else {
                setMistState(1);
                configValues.put(mistKey, MIST_FULL);
            }
        }
    }

    /**
     * Marks exactly one swatch as selected, shows the other six as plain, and swaps the device
     * image to the matching tint; an index outside 1 to 7 changes nothing. It only touches views,
     * so callers must also write configValues for the choice to be saved.
     */
    private void selectColor(int index) {
        if (index == 1) {
            redImage.setBackgroundResource(R.drawable.iv_red_selected);
            buffImage.setBackgroundResource(R.drawable.iv_buff);
            yellowImage.setBackgroundResource(R.drawable.iv_yellow);
            greenImage.setBackgroundResource(R.drawable.iv_green);
            skyblueImage.setBackgroundResource(R.drawable.iv_skyblue);
            blueImage.setBackgroundResource(R.drawable.iv_blue);
            pinkImage.setBackgroundResource(R.drawable.iv_pink);
            aromaImage.setBackgroundResource(R.drawable.iv_humidifier_red);
        } else if (index == 2) {
            buffImage.setBackgroundResource(R.drawable.iv_buff_selected);
            redImage.setBackgroundResource(R.drawable.iv_red);
            yellowImage.setBackgroundResource(R.drawable.iv_yellow);
            greenImage.setBackgroundResource(R.drawable.iv_green);
            skyblueImage.setBackgroundResource(R.drawable.iv_skyblue);
            blueImage.setBackgroundResource(R.drawable.iv_blue);
            pinkImage.setBackgroundResource(R.drawable.iv_pink);
            aromaImage.setBackgroundResource(R.drawable.iv_humidifier_buff);
        } else if (index == 3) {
            yellowImage.setBackgroundResource(R.drawable.iv_yellow_selected);
            redImage.setBackgroundResource(R.drawable.iv_red);
            buffImage.setBackgroundResource(R.drawable.iv_buff);
            greenImage.setBackgroundResource(R.drawable.iv_green);
            skyblueImage.setBackgroundResource(R.drawable.iv_skyblue);
            blueImage.setBackgroundResource(R.drawable.iv_blue);
            pinkImage.setBackgroundResource(R.drawable.iv_pink);
            aromaImage.setBackgroundResource(R.drawable.iv_humidifier_yellow);
        } else if (index == 4) {
            greenImage.setBackgroundResource(R.drawable.iv_green_selected);
            redImage.setBackgroundResource(R.drawable.iv_red);
            buffImage.setBackgroundResource(R.drawable.iv_buff);
            yellowImage.setBackgroundResource(R.drawable.iv_yellow);
            skyblueImage.setBackgroundResource(R.drawable.iv_skyblue);
            blueImage.setBackgroundResource(R.drawable.iv_blue);
            pinkImage.setBackgroundResource(R.drawable.iv_pink);
            aromaImage.setBackgroundResource(R.drawable.iv_humidifier_green);
        } else if (index == 5) {
            skyblueImage.setBackgroundResource(R.drawable.iv_skyblue_selected);
            redImage.setBackgroundResource(R.drawable.iv_red);
            buffImage.setBackgroundResource(R.drawable.iv_buff);
            yellowImage.setBackgroundResource(R.drawable.iv_yellow);
            greenImage.setBackgroundResource(R.drawable.iv_green);
            blueImage.setBackgroundResource(R.drawable.iv_blue);
            pinkImage.setBackgroundResource(R.drawable.iv_pink);
            aromaImage.setBackgroundResource(R.drawable.iv_humidifier_skyblue);
        } else if (index == 6) {
            blueImage.setBackgroundResource(R.drawable.iv_blue_selected);
            redImage.setBackgroundResource(R.drawable.iv_red);
            buffImage.setBackgroundResource(R.drawable.iv_buff);
            yellowImage.setBackgroundResource(R.drawable.iv_yellow);
            greenImage.setBackgroundResource(R.drawable.iv_green);
            skyblueImage.setBackgroundResource(R.drawable.iv_skyblue);
            pinkImage.setBackgroundResource(R.drawable.iv_pink);
            aromaImage.setBackgroundResource(R.drawable.iv_humidifier_blue);
        } else if (index == 7) {
            pinkImage.setBackgroundResource(R.drawable.iv_pink_selected);
            redImage.setBackgroundResource(R.drawable.iv_red);
            buffImage.setBackgroundResource(R.drawable.iv_buff);
            yellowImage.setBackgroundResource(R.drawable.iv_yellow);
            greenImage.setBackgroundResource(R.drawable.iv_green);
            skyblueImage.setBackgroundResource(R.drawable.iv_skyblue);
            blueImage.setBackgroundResource(R.drawable.iv_blue);
            aromaImage.setBackgroundResource(R.drawable.iv_humidifier_pink);
        }
    }

    @Override
    protected void onDestroy() {
        // destroyed is set first. Any Throwable raised while stopping the timers is caught and
        // printed, so none escapes onDestroy.
        super.onDestroy();
        try {
            destroyed = true;

            if (null != timer) {
                if (null != timerTask) {
                    timerTask.cancel();
                }
                timer.cancel();
                timer = null;
            }
            if (timerThread != null) {
                // Clearing running lets TimerThread leave its loops after its current one-second
                // sleep ends; the thread is neither interrupted nor joined.
                timerThread.setRunning(false);
                if (timerThread.isAlive()) {
                    timerThread = null;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 重置倒计时5秒
     */
    private void resetTimer() {
        //倒计时
        isReady = false;
        // One TimerThread is reused. The first call starts it, and later calls only set
        // remainingSeconds back to 5 and running to true, so quick successive taps keep pushing
        // the zero point back.
        if (timerThread == null) {
            timerThread = new TimerThread(5, handler);
            timerThread.setRunning(true);
            timerThread.start();
        } else {
            timerThread.setRemainingSeconds(5);
            timerThread.setRunning(true);
        }

    }

    /**
     * Each present key is copied into the action: color, mist, light and timeClose each become one
     * ActionsItem in that order, delay goes to setDelayTime, and absent keys add nothing.
     * userActionsId is set only when non-empty. On success the screen closes. On failure it stays
     * open with its settings, so save can be pressed again.
     */
    final void submitSettings() {//保存设置
        UserActionModel actionModel = new UserActionModel();
        actionModel.setUserSceneId(userSceneId);
        actionModel.setSubSceneIndex(subSceneIndex);
        actionModel.setDeviceId(deviceId);
        if (!StringUtil.isEmpty(userActionsId)) {
            actionModel.setUserActionsId(userActionsId);
        }
        actionModel.setActivateExpression(logicalExpression);

        if (configValues.containsKey(colorKey)) {
            UserActionModel.ActionsItem actionItem = new UserActionModel.ActionsItem();
            actionItem.setConfigDataField(colorKey);
            actionItem.setActionParamValue(configValues.get(colorKey));
            actionModel.getUserActionsItems().add(actionItem);
        }
        if (configValues.containsKey(mistKey)) {
            UserActionModel.ActionsItem actionItem = new UserActionModel.ActionsItem();
            actionItem.setConfigDataField(mistKey);
            actionItem.setActionParamValue(configValues.get(mistKey));
            actionModel.getUserActionsItems().add(actionItem);
        }
        if (configValues.containsKey(lightKey)) {
            UserActionModel.ActionsItem actionItem = new UserActionModel.ActionsItem();
            actionItem.setConfigDataField(lightKey);
            actionItem.setActionParamValue(configValues.get(lightKey));
            actionModel.getUserActionsItems().add(actionItem);
        }
        if (configValues.containsKey(timeCloseKey)) {
            UserActionModel.ActionsItem actionItem = new UserActionModel.ActionsItem();
            actionItem.setConfigDataField(timeCloseKey);
            actionItem.setActionParamValue(configValues.get(timeCloseKey));
            actionModel.getUserActionsItems().add(actionItem);
        }
        if (configValues.containsKey(delayKey)) {
            actionModel.setDelayTime(configValues.get(delayKey));
        }
        Log.i("scene_log", "1203--UserActionModel=" + actionModel.toString());
        // The request is asynchronous: this method returns at once, and the callbacks below report
        // the outcome.
        new SceneApi().addOrUpdateUserActions(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int requestID) {
                ToastUtils.show(thisActivity, "保存成功！");
                finish();
            }

            @Override
            public void onFailure(int i, String s, int requestID) {
                ToastUtils.show(thisActivity, "保存失败！");
            }


        }, actionModel);
    }

    /**
     * Besides the row icon and label, the light level sets the device image alpha: 1 gives 1.0, 2
     * gives 0.5, and 3 gives 0, so the tinted image disappears when the light is off. Levels
     * outside 1 to 3 change nothing.
     */
    private void setLightState(int value) {
        if (value == firstLevel) {
            lightImage.setBackgroundResource(R.drawable.iv_humidifier_lighting_on);
            lightTextView.setText("全亮灯");
            aromaImage.setAlpha(1f);
        } else if (value == 2) {
            lightImage.setBackgroundResource(R.drawable.iv_humidifier_half_lighting_on);
            lightTextView.setText("半亮灯");
            aromaImage.setAlpha(0.5f);
        } else if (value == 3) {
            lightImage.setBackgroundResource(R.drawable.humidifier_on);
            lightTextView.setText("关闭灯");
            aromaImage.setAlpha(0f);
        }
    }

    /**
     * Mist levels change only the mist row icon and label: 1 full, 2 half, 3 off, others ignored.
     */
    private void setMistState(int value) {
        if (value == firstLevel) {
            mistImage.setBackgroundResource(R.drawable.iv_mist_all);
            mistTextView.setText("全雾化");
        } else if (value == secondLevel) {
            mistImage.setBackgroundResource(R.drawable.iv_mist_half);
            mistTextView.setText("半雾化");
        } else if (value == thirdLevel) {
            mistImage.setBackgroundResource(R.drawable.iv_mist_off);
            mistTextView.setText("关雾化");
        }
    }

    /**
     * Shared by resetTimer and the seek-bar listener; whichever runs first creates and starts it,
     * and later calls only rewind it.
     */
    TimerThread timerThread;

    /**
     * Countdown thread that posts code 5 to its handler when the count reaches zero.
     * remainingSeconds and running are volatile because the UI thread writes them while this
     * thread reads them.
     */
    class TimerThread extends Thread {
        private volatile int remainingSeconds;
        private volatile boolean running = true;
        private Handler handler;

        public TimerThread(int remainingSeconds, Handler handler) {
            this.remainingSeconds = remainingSeconds;
            this.handler = handler;
        }

        public int getRemainingSeconds() {
            return remainingSeconds;
        }

        public void setRemainingSeconds(int remainingSeconds) {
            this.remainingSeconds = remainingSeconds;
        }

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            super.run();
            // Each pass of the inner loop sleeps one second and then decrements remainingSeconds;
            // the pass that lands exactly on 0 sends code 5. The UI thread may rewind the count to
            // 5 or 10 at any moment, so zero comes 5 or 10 seconds after the latest rewind. The
            // inner loop exits only once running is false.
            for (int i = remainingSeconds; i > 0; i--) {
                while (running) {
                    if (remainingSeconds >= 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        remainingSeconds--;
                        if (remainingSeconds == 0) {
                            handler.sendEmptyMessage(fifthLevel);
                        }
                    }
                }
            }
        }
    }
}
