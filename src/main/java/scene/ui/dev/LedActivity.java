/*
 * Lets a user set up an LED device action inside a scene and save it. The action is either on,
 * with optional brightness, color temperature and one of three modes, or off, and either state can
 * carry a delay. Every choice is kept as a string in the shared settings map under fixed keys. The
 * click, seek-bar and timer handlers write into that map, refreshState reads it back to restore
 * the controls from an existing action passed through the launch intent, and saveAction turns it
 * into a UserActionModel sent through SceneManager. Switching on or off clears the map first, so
 * values chosen before the switch are dropped.
 */
package scene.ui.dev;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import scene.View.WheelTool2;
import scene.manager.SceneManager;
import scene.model.actions.UserActionModel;
import scene.model.custom.UserSubActionItemsModel;
import scene.model.custom.UserSubActionsModel;
import scene.utils.StringUtil;
import scene.utils.ToastUtils;

/**
 * Screen for one LED action. initView, initData and initListeners override hooks from
 * BaseDeviceActivity, and initData and initListeners use the views that initView looks up.
 */
public class LedActivity extends BaseDeviceActivity{
    /**
     * Intent extra key shared by start and initListeners; the other extra keys are plain literals
     * that must stay identical in both places.
     */
    public static final String EXTRA_LOGICAL_EXPRESSION = "LogicalExpression";
    static ArrayList<String> hours = new ArrayList<>();//新建一个list用来存储小时
    static ArrayList<String> minutes = new ArrayList<>();//新建一个list用来存储分钟

    private LinearLayout closedLayout, openedLayout, mainLayout;
    private Button openButton, closeButton, extraButton;
    CommonTopBar topBar;
    private RelativeLayout readLayout, restLayout, yedengLayout,timerLayout,timerLayout2;
    private ImageView readIcon, restIcon, yedengIcon, colorClosedIcon,timerIcon,timerIcon2;
    ImageView lightIcon;
    private TextView readText, restText, yedengText;
    TextView delayText,delayText2;

    private SeekBar lightSeekBar,colorSeekBar;

    /**
     * Keys of the settings map. The same strings serve as config data field names when
     * initListeners reads saved items and when saveAction writes items, so renaming one breaks the
     * round trip.
     */
    final String keyColorTemp = "colorTemp";
    final String keyLightness = "lightness";
    final String keySwitchStatus = "switchStatus";
    final String keyDelay = "delay";
    final String keySceneMode = "sceneMode";
    /**
     * Switch status values compared with equals in refreshState and saveAction; a stored status
     * matching neither restores nothing and saves no switch item.
     */
    final String valueOn = "165";
    final String valueOff = "90";
    final String valueMode1 = "1";
    final String valueMode2 = "2";
    final String valueMode3 = "3";
    final String valueZero = "0";

    /**
     * Current choice state, every value a string: delay in seconds, lightness and color
     * temperature as raw seek-bar progress, and scene mode as "1" to "3".
     */
    Map<String, String> settings = new HashMap<String, String>();

    private UserSubActionsModel subActionsModel;

    String userSceneId, subSceneIndex, userActionsId;
    String deviceId;
    /**
     * Default expression, replaced in initListeners by the extra whenever extras exist.
     * Bundle.getString returns null for an absent key, so a bundle without that extra leaves null
     * here.
     */
    private String logicalExpression = "||";
    boolean flag = false;
    private Context context = this;

    static {
        for (int i = 0; i < 24; i++) {
            hours.add(String.valueOf(i));
        }
        for (int j = 0; j < 60; j++) {
            minutes.add(String.valueOf(j));
        }
    }

    /**
     * Launch helper. subActionsModel travels as a Serializable extra and, when non-null, makes the
     * screen open in the state of that existing action.
     */
    public static void start(Context context, String userSceneId, String subSceneIndex, String deviceId, String userActionsId,
                             UserSubActionsModel subActionsModel, String logicalExpression) {
        Intent intent = new Intent(context, LedActivity.class);
        intent.putExtra("userSceneId", userSceneId);
        intent.putExtra("subSceneIndex", subSceneIndex);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("userActionsId", userActionsId);
        intent.putExtra("UserSubActionsModel", subActionsModel);
        intent.putExtra(EXTRA_LOGICAL_EXPRESSION, logicalExpression);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets only the layout; view lookup and listener setup happen in the overridden init
        // hooks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_led_layout);
    }

    @Override
    protected void initView() {

        closedLayout = (LinearLayout) findViewById(R.id.closedLl);
        openButton = (Button) findViewById(R.id.openBtn);
        openedLayout = (LinearLayout) findViewById(R.id.openedLl);
        closeButton = (Button) findViewById(R.id.closeBtn);

        lightSeekBar = (SeekBar) findViewById(R.id.lightSB);
        colorSeekBar = (SeekBar) findViewById(R.id.colorSB);


        lightIcon = (ImageView) findViewById(R.id.lightIv);
        readLayout = (RelativeLayout) findViewById(R.id.readRe);
        restLayout = (RelativeLayout) findViewById(R.id.restRe);
        yedengLayout = (RelativeLayout) findViewById(R.id.yedengRe);

        readIcon = (ImageView) findViewById(R.id.readIv);
        restIcon = (ImageView) findViewById(R.id.restIv);
        yedengIcon = (ImageView) findViewById(R.id.yedengIv);

        readText = (TextView) findViewById(R.id.readTv);
        restText = (TextView) findViewById(R.id.restTv);
        yedengText = (TextView) findViewById(R.id.yedengTv);

        delayText = (TextView) findViewById(R.id.txt_delay);
        mainLayout = (LinearLayout) findViewById(R.id.mainLl);

        colorClosedIcon = (ImageView) findViewById(R.id.colorClosedIv);

        timerIcon =  (ImageView) findViewById(R.id.img_timer);
        timerLayout = (RelativeLayout) findViewById(R.id.img_timer_rl);

        timerIcon2 =  (ImageView) findViewById(R.id.img_timer2);
        timerLayout2 = (RelativeLayout) findViewById(R.id.img_timer_rl2);
        delayText2 = (TextView) findViewById(R.id.txt_delay2);
        timerLayout.setVisibility(View.VISIBLE);
        timerLayout2.setVisibility(View.VISIBLE);

        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
    }

    @Override
    protected void initData() {


        // The activity itself handles these clicks in onClick, branching on the view id.
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        readLayout.setOnClickListener(this);
        restLayout.setOnClickListener(this);
        yedengLayout.setOnClickListener(this);
        timerIcon.setOnClickListener(this);
        timerLayout.setOnClickListener(this);
        timerIcon2.setOnClickListener(this);
        timerLayout2.setOnClickListener(this);
        // Consumes every touch on the closed-state color icon by returning true, so no click
        // reaches it; only the release shows the hint toast.
        colorClosedIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // 松开事件发生后执行代码的区域
                    Toast.makeText(context,R.string.read_color_not_change,Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Alpha rises by a tenth per progress step from a floor of 0.2, so progress 0
                // gives 0.2 and progress 5 gives 0.7.
                lightIcon.setAlpha(((float)progress/10)+0.2f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("trace", "1124--light=" + seekBar.getProgress());
                // Only the final position on release is stored, so partial drags do not change
                // settings, and setProgress calls from refreshState never reach this callback.
                settings.put(keyLightness, ""+seekBar.getProgress());
            }
        });
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("trace", "1222--arg1=" + progress);

                // Icon levels start at 1, so progress 0 shows iv_led_1 and progress 12 shows
                // iv_led_13; progress above 12 matches no case and leaves the icon as it is.
                setLightLevelIcon(progress+1);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


                Log.i("trace", "1222--color=" + seekBar.getProgress());
                // As with lightness, the raw progress is saved only when the user lets go.
                settings.put(keyColorTemp, ""+seekBar.getProgress());

            }
        });
    }

    @Override
    protected void initListeners() {
        topBar.setTitle(R.string.led);
        topBar.setBackground(getResources().getColor(R.color.led_bg_color));

        // The text option on the top bar is the only path to saveAction in this class.
        topBar.setUpTextOption("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });
        topBar.setUpNavigateMode();


        // Default for a new action: switched on with nothing else set, so saving without touching
        // anything stores only the switch item.
        settings.put(keySwitchStatus, valueOn);



        // Restores the caller's ids and, if an existing action was passed, replaces settings with
        // its saved fields.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userSceneId = bundle.getString("userSceneId");
            subSceneIndex = bundle.getString("subSceneIndex");
            deviceId = bundle.getString("deviceId");
            userActionsId = bundle.getString("userActionsId");
            subActionsModel = (UserSubActionsModel) bundle.getSerializable("UserSubActionsModel");
            logicalExpression = bundle.getString(EXTRA_LOGICAL_EXPRESSION);
            if (subActionsModel != null) {
                List<UserSubActionItemsModel> userSubActionItems = subActionsModel.getUserSubActionItems();
                if (userSubActionItems != null && userSubActionItems.size() > 0) {
                    // Clearing drops the default on status. If the saved items carry no
                    // switchStatus field, refreshState changes nothing, and saveAction writes no
                    // switch, color, lightness or mode items.
                    settings.clear();
                    for (int i = 0; i < userSubActionItems.size(); i++) {

                        // Fields other than the four known keys are ignored, and a later item with
                        // the same field overwrites an earlier one.
                        if (userSubActionItems.get(i).getConfigDataField().equals(keySwitchStatus)) {
                            settings.put(keySwitchStatus, "" + userSubActionItems.get(i).getActionParamValue());
                        } else if (userSubActionItems.get(i).getConfigDataField().equals(keyColorTemp)) {
                            settings.put(keyColorTemp, "" + userSubActionItems.get(i).getActionParamValue());
                        } else if (userSubActionItems.get(i).getConfigDataField().equals(keyLightness)) {
                            settings.put(keyLightness, "" + userSubActionItems.get(i).getActionParamValue());
                        } else if (userSubActionItems.get(i).getConfigDataField().equals(keySceneMode)) {
                            settings.put(keySceneMode, "" + userSubActionItems.get(i).getActionParamValue());
                        }
                    }
                }

                // Delay lives on the sub-actions model rather than in its items, so it is copied
                // even when the item list is empty.
                if (!StringUtil.isEmpty(subActionsModel.getDelayTime())) {
                    settings.put(keyDelay, "" + subActionsModel.getDelayTime());
                }
                // Runs only when a model was passed, and only after settings has been filled from
                // it.
                refreshState();
            }

        }

        if (flag) {
        }
    }

    @Override
    public void onClick(View view) {

        // Turning on shows the opened panel and resets settings to the on status alone. This
        // discards lightness, color, mode and delay and blanks both delay labels.
        if (view.getId() == R.id.openBtn) {
            initDevice();
            delayText.setText("");
            delayText2.setText("");
            settings.clear();
            delayText.setText("");
            settings.put(keySwitchStatus, valueOn);
        } else if (view.getId() == R.id.closeBtn) {
            showClosedPanel();
            delayText.setText("");
            delayText2.setText("");
            settings.clear();
            delayText.setText("");
            settings.put(keySwitchStatus, valueOff);

        } else if (view.getId() == R.id.readRe) {
            // Each mode row highlights its mode and stores its number. The value survives later
            // brightness or delay changes but is lost when the switch is toggled.
            updateModeView(1);
            settings.put(keySceneMode, valueMode1);
        } else if (view.getId() == R.id.restRe) {
            updateModeView(2);
            settings.put(keySceneMode, valueMode2);
        } else if (view.getId() == R.id.yedengRe) {
            updateModeView(3);
            settings.put(keySceneMode, valueMode3);
        }else if(view.getId() == R.id.img_timer||view.getId() == R.id.img_timer_rl
                ||view.getId() == R.id.img_timer2||view.getId() == R.id.img_timer_rl2){
            // The picker gets the shared hour and minute lists. On confirm, both delay labels show
            // the same text and the delay is stored in seconds; for example, 1 hour 30 minutes
            // gives (1*60+30)*60 = 5400.
            WheelTool2 wheelTool = new WheelTool2(context,hours,minutes,0,1,new WheelTool2.OnConfirmListener(){

                @Override
                public void onConfirm(String hour, String minute) {
                    // Parsing relies on the picker returning entries from the numeric lists it was
                    // given, because Integer.valueOf throws on anything else.
                    int hours = Integer.valueOf(hour);
                    int minutes = Integer.valueOf(minute);
                    int sumMin = hours*60+minutes;

                    delayText.setText("延时"+hours+"小时"+minutes+"分钟");
                    delayText2.setText("延时"+hours+"小时"+minutes+"分钟");

                    settings.put(keyDelay, (((Integer.valueOf(hour) * 60) + Integer.valueOf(minute)) * 60) + "");
                }
            }); // 精确到分钟
            wheelTool.createCustomDialog(R.style.CustomDialogNew).show();

        }
    }
    /**
     * Slides the closed panel out and the opened panel in, sets their visibility right after
     * starting the animations, and gives the top bar the LED color.
     */
    private void initDevice() {

        Animation enterAnim_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation exitAnim_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLayout.startAnimation(exitAnim_out);
        openedLayout.startAnimation(enterAnim_in);
        closedLayout.setVisibility(View.GONE);
        openedLayout.setVisibility(View.VISIBLE);

        if (topBar != null) {
            topBar.setBackground(getResources().getColor(R.color.led_bg_color));
        }
    }

    /**
     * Reverse of initDevice: the opened panel slides out, the closed panel slides in, and the top
     * bar takes the closed color.
     */
    private void showClosedPanel() {

        Animation enterAnim_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation exitAnim_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLayout.startAnimation(enterAnim_in);
        openedLayout.startAnimation(exitAnim_out);
        openedLayout.setVisibility(View.GONE);
        closedLayout.setVisibility(View.VISIBLE);
        if (topBar != null) {
            topBar.setBackground(getResources().getColor(R.color.close_bg_color));
        }
    }

    /**
     * Pushes settings back into the controls after an existing action is loaded; nothing happens
     * when no switch status is stored.
     */
    private void refreshState() {

        if (settings.containsKey(keySwitchStatus)) {
            if (settings.get(keySwitchStatus).equals(valueOn)) {
                if (settings.containsKey(keyDelay) && !StringUtil.isEmpty(settings.get(keyDelay))) {
                    // Delay is in seconds: 5400 gives 5400/3600 = 1 hour and 5400%3600/60 = 30
                    // minutes, and leftover seconds are dropped.
                    int hours = Integer.valueOf(settings.get(keyDelay)).intValue()/3600;
                    int min = Integer.valueOf(settings.get(keyDelay)).intValue()%3600/60;
                    delayText.setText("延时"+hours+"小时"+min+"分钟");

                }
                // Mode values other than "1" to "3" leave all three rows unhighlighted.
                if (settings.containsKey(keySceneMode)) {
                    if (settings.get(keySceneMode).equals(valueMode1)) {

                        updateModeView(1);

                    } else if (settings.get(keySceneMode).equals(valueMode2)) {
                        updateModeView(2);

                    } else if (settings.get(keySceneMode).equals(valueMode3)) {
                        updateModeView(3);

                    }
                }

                if (settings.containsKey(keyLightness)) {
                    // setProgress fires onProgressChanged on any listener already attached, which
                    // updates the icon alpha; a non-numeric stored value throws
                    // NumberFormatException.
                    lightSeekBar.setProgress(Integer.valueOf(settings.get(keyLightness)).intValue());
                }

                if (settings.containsKey(keyColorTemp)) {
                    // Same as lightness, except that the listener also picks the level icon
                    // through setLightLevelIcon.
                    colorSeekBar.setProgress(Integer.valueOf(settings.get(keyColorTemp)).intValue());
                }

            } else if (settings.get(keySwitchStatus).equals(valueOff)) {
                // The off branch restores only the delay, shown on the second label. The on branch
                // switches no panels.
                showClosedPanel();

                if (settings.containsKey(keyDelay) && !StringUtil.isEmpty(settings.get(keyDelay))) {
                    int hours = Integer.valueOf(settings.get(keyDelay)).intValue()/3600;
                    int min = Integer.valueOf(settings.get(keyDelay)).intValue()%3600/60;
                    delayText2.setText("延时"+hours+"小时"+min+"分钟");
                }
            }
        }
    }

    /**
     * Builds the action from the ids and settings and saves it. The screen closes only on success;
     * on failure it stays open with settings unchanged.
     */
    final void saveAction() {
        UserActionModel model = new UserActionModel();
        model.setUserSceneId(userSceneId);
        model.setSubSceneIndex(subSceneIndex);
        model.setDeviceId(deviceId);

        // A null or empty userActionsId is left unset on the model.
        if (!StringUtil.isEmpty(userActionsId)) {
            model.setUserActionsId(userActionsId);
        }

        model.setActivateExpression(logicalExpression);

        // Items are added in a fixed order: switch first, then color temperature, lightness and
        // mode. The last three are added only when the status is on, and only if they are set.
        if(settings.containsKey(keySwitchStatus)){
            if(settings.get(keySwitchStatus).equals(valueOn)){
                UserActionModel.ActionsItem item = new UserActionModel.ActionsItem();
                item.setConfigDataField(keySwitchStatus);
                item.setActionParamValue(settings.get(keySwitchStatus));
                model.getUserActionsItems().add(item);

                if(settings.containsKey(keyColorTemp)){
                    UserActionModel.ActionsItem ledItem = new UserActionModel.ActionsItem();
                    ledItem.setConfigDataField(keyColorTemp);
                    ledItem.setActionParamValue(settings.get(keyColorTemp));

                    model.getUserActionsItems().add(ledItem);

                }
                if(settings.containsKey(keyLightness)){
                    UserActionModel.ActionsItem ledItem = new UserActionModel.ActionsItem();
                    ledItem.setConfigDataField(keyLightness);
                    ledItem.setActionParamValue(settings.get(keyLightness));
                    model.getUserActionsItems().add(ledItem);
                }
                if(settings.containsKey(keySceneMode)){
                    UserActionModel.ActionsItem ledItem = new UserActionModel.ActionsItem();
                    ledItem.setConfigDataField(keySceneMode);
                    ledItem.setActionParamValue(settings.get(keySceneMode));
                    model.getUserActionsItems().add(ledItem);
                }
            }else if(settings.get(keySwitchStatus).equals(valueOff)){
                UserActionModel.ActionsItem item = new UserActionModel.ActionsItem();
                item.setConfigDataField(keySwitchStatus);
                item.setActionParamValue(settings.get(keySwitchStatus));
                model.getUserActionsItems().add(item);
            }
        }

        // Delay is sent whenever present, for both on and off, as the seconds string built by the
        // picker or loaded from the model.
        if (settings.containsKey(keyDelay)) {
            model.setDelayTime(settings.get(keyDelay));
        }

        Log.i("trace", "1124--UserActionModel=" + model.toString());
        // The result comes back through ICallback; on success the first argument is cast to String
        // before the toast and finish.
        SceneManager.getInstance(this).saveUserScene(new ICallback() {
                                                         @Override
                                                         public void onSuccess(Object o, int i) {
                                                             showSaveSuccess((String) o, i);
                                                         }

                                                         public void showSaveSuccess(String o, int i) {
                                                             ToastUtils.show(context, "保存成功！");
                                                             finish();
                                                         }

                                                         @Override
                                                         public void onFailure(int errorId, String errorDes, int i1) {
                                                             ToastUtils.show(context, "保存失败！");
                                                         }
                                                     }
                ,
                model, -1);
    }// 保存数据


    /**
     * Highlights exactly one of the three mode rows, giving it the selected drawable and text
     * color and giving the other two the plain ones; any other number changes nothing.
     */
    private void updateModeView(int  mode){
        if(mode == 1){
            readIcon.setBackgroundResource(R.drawable.iv_led_yd_selected);
            restIcon.setBackgroundResource(R.drawable.iv_led_xx);
            yedengIcon.setBackgroundResource(R.drawable.iv_led_yedeng);

            readText.setTextColor(getResources().getColor(R.color.led_text_selected));
            restText.setTextColor(getResources().getColor(R.color.darkgray));
            yedengText.setTextColor(getResources().getColor(R.color.darkgray));

        }else if(mode == 2){

            restIcon.setBackgroundResource(R.drawable.iv_led_xx_selected);
            readIcon.setBackgroundResource(R.drawable.iv_led_yd);
            yedengIcon.setBackgroundResource(R.drawable.iv_led_yedeng);

            restText.setTextColor(getResources().getColor(R.color.led_text_selected));
            readText.setTextColor(getResources().getColor(R.color.darkgray));
            yedengText.setTextColor(getResources().getColor(R.color.darkgray));

        }else if(mode == 3){

            yedengIcon.setBackgroundResource(R.drawable.iv_led_yedeng_selected);
            readIcon.setBackgroundResource(R.drawable.iv_led_yd);
            restIcon.setBackgroundResource(R.drawable.iv_led_xx);

            yedengText.setTextColor(getResources().getColor(R.color.led_text_selected));
            readText.setTextColor(getResources().getColor(R.color.darkgray));
            restText.setTextColor(getResources().getColor(R.color.darkgray));
        }
    }


    /**
     * Maps a level from 0 to 13 onto its brightness drawable for the light icon, and any other
     * value keeps the current background. The color seek-bar passes progress+1, so it never
     * produces level 0 while progress is non-negative.
     */
    private void setLightLevelIcon(int level){

        if(level == 0){
            lightIcon.setBackgroundResource(R.drawable.iv_led_nor);
        }else if(level == 1){
            lightIcon.setBackgroundResource(R.drawable.iv_led_1);
        }else if(level == 2){
            lightIcon.setBackgroundResource(R.drawable.iv_led_2);
        }else if(level == 3){
            lightIcon.setBackgroundResource(R.drawable.iv_led_3);
        }else if(level == 4){
            lightIcon.setBackgroundResource(R.drawable.iv_led_4);
        }else if(level == 5){
            lightIcon.setBackgroundResource(R.drawable.iv_led_5);
        }else if(level == 6){
            lightIcon.setBackgroundResource(R.drawable.iv_led_6);
        }else if(level == 7){
            lightIcon.setBackgroundResource(R.drawable.iv_led_7);
        }else if(level == 8){
            lightIcon.setBackgroundResource(R.drawable.iv_led_8);
        }else if(level == 9){
            lightIcon.setBackgroundResource(R.drawable.iv_led_9);
        }else if(level == 10){
            lightIcon.setBackgroundResource(R.drawable.iv_led_10);
        }else if(level == 11){
            lightIcon.setBackgroundResource(R.drawable.iv_led_11);
        }else if(level == 12){
            lightIcon.setBackgroundResource(R.drawable.iv_led_12);
        }else if(level == 13){
            lightIcon.setBackgroundResource(R.drawable.iv_led_13);
        }

    }


}
