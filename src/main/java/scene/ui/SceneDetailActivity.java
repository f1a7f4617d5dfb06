/*
 * Shows one scene, either user-defined or system, with a header, a recommendation list and up to
 * five blocks, each holding conditions and device actions. The start methods put a serializable
 * model and two flags in the intent. onCreate reads the flags, binds views and builds the adapter
 * family for the scene kind, then draws the header from the intent model. onResume fetches fresh
 * data through SceneApi: two requests for a user scene, one for a system scene. Each reply is
 * copied by position into five fixed condition and action lists, then drawn by
 * refreshConditionViews, and the action adapters are notified. The static isUserScene flag and the
 * paired loaded flags are state shared by nearly every method.
 */
package scene.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.LeftSlideListView;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.List;

import scene.View.SimpleListView;
import scene.adapter.DevicePresetAdapter;
import scene.adapter.DevicePresetSystemAdapter;
import scene.adapter.HealthyRecommAdapter;
import scene.api.SceneApi;
import scene.manager.SceneManager;
import scene.model.RunModel;
import scene.model.SystemSceneModel;
import scene.model.UserSceneModel;
import scene.model.actions.SystemActionListModel;
import scene.model.actions.UserActionListModel;
import scene.model.custom.SystemSceneDetaiActionModel;
import scene.model.custom.SystemSceneDetailConditionModel;
import scene.model.custom.SystemSceneDetailModel;
import scene.model.custom.UserCustomSceneModel;
import scene.model.custom.UserSubActionsModel;
import scene.model.custom.UserSubConditionsModel;
import scene.utils.AppPreferencesUtils;
import scene.utils.PromptUtil;
import scene.utils.ScenePopUpUtils;
import scene.utils.StringUtil;

/**
 * 情景模式详情页
 */
public class SceneDetailActivity extends BaseActivity {
    /**
     * Holds the class's simple name, usable as a log tag.
     */
    public static final String TAG = SceneDetailActivity.class.getSimpleName();

    //是否为用户自定义情景
    private static boolean isUserScene = false;

    //是否显示编辑按钮
    private static boolean isShowEdit = false;

    /**
     * Set to up-navigation with the detail title in initViews; it gains an edit text option only
     * when isShowEdit was true at creation.
     */
    CommonTopBar topBar;
    private ScrollView scrollView;
    // 情景模式的图标以及名字
    SimpleDraweeView sceneIcon;
    /**
     * The icon, name and summary views are written only by showSceneHeader, and only with values
     * that StringUtils.isNull does not reject.
     */
    TextView sceneNameView;

    // 情景模式的推荐列表
    ListView recommendList;

    /**
     * Visible for user scenes and gone for system scenes; its click goes through onClick to
     * confirmDelete.
     */
    Button deleteButton;

    // 情景简要描述
    TextView summaryView;

    // 所有触发条件
    TextView conditionView;

    /**
     * Built in initViews over runModels, the same list the recommendation item click reads by
     * position.
     */
    private HealthyRecommAdapter healthyRecommAdapter;
    LeftSlideListView userActionList;
    /**
     * Hidden in initViews for user scenes.
     */
    ListView systemActionList;
    /**
     * Action model lists for the two scene kinds; the adapters are given the per-block action
     * lists declared further down.
     */
    private List<UserActionListModel> userActionModels = new ArrayList<UserActionListModel>();
    private List<SystemActionListModel> systemActionModels = new ArrayList<SystemActionListModel>();

    // 运行日志
    private TextView detailLogView;

    // 首次进入时的引导层
    RelativeLayout guideLayout;

    /**
     * The guide overlay views are looked up only in showGuide, so they stay null on openings where
     * the guide is not shown.
     */
    private View guideView;

    private TextView guideTextView;

    /**
     * Obtained in initData; deleteScene depends on it, and onCreate always runs initData before
     * any click can reach the delete path.
     */
    private SceneManager sceneManager;
    /**
     * Set by readSceneModel from whichever model the intent carried; deleteScene sends it.
     * loadSystemScene reads its own local copy from systemSceneModel.
     */
    private String sceneId;
    /**
     * The model passed in the intent for user scenes. applyUserScene rewrites its name, picture
     * and summary in place, and the edit popup reads it at tap time, so it sees those updates. It
     * is not set for system scenes.
     */
    UserSceneModel userSceneModel;
    /**
     * Set only for system scenes; loadSystemScene takes the scene id from it.
     */
    private SystemSceneModel systemSceneModel;
    /**
     * Rows of the recommendation list; the item click reads this list by the clicked position, so
     * its order must match the adapter's rows.
     */
    List<RunModel> runModels = new ArrayList<RunModel>();

    /**
     * 系统模式的数据
     */
    List<SystemSceneDetailModel> systemSceneDetails = new ArrayList<>();
    /**
     * systemSceneDetails above holds the server reply. These five lists receive the conditions of
     * details 0 to 4 in applySystemScenes, one list per on-screen block, and refreshConditionViews
     * reads them for system scenes.
     */
    private List<SystemSceneDetailConditionModel> systemConditionsOne = new ArrayList();
    private List<SystemSceneDetailConditionModel> systemConditionsTwo = new ArrayList();
    private List<SystemSceneDetailConditionModel> systemConditionsThree = new ArrayList();
    private List<SystemSceneDetailConditionModel> systemConditionsFour = new ArrayList();
    private List<SystemSceneDetailConditionModel> systemConditionsFive = new ArrayList();

    /**
     * Actions of system details 0 to 4. Each list is handed to the matching
     * DevicePresetSystemAdapter in initViews and later refilled in place with clear and addAll,
     * which keeps the reference the adapter was given.
     */
    private List<SystemSceneDetaiActionModel> systemActionsOne = new ArrayList<>();
    private List<SystemSceneDetaiActionModel> systemActionsTwo = new ArrayList<>();
    private List<SystemSceneDetaiActionModel> systemActionsThree = new ArrayList<>();
    private List<SystemSceneDetaiActionModel> systemActionsFour = new ArrayList<>();
    private List<SystemSceneDetaiActionModel> systemActionsFive = new ArrayList<>();

    /**
     * 加载状态标志
     */
    boolean systemListLoaded = false;
    /**
     * Paired with systemListLoaded in checkSystemLoaded; both must be true before that method
     * dismisses loading.
     */
    private boolean systemInfoLoaded = false;

    /**
     * userInfoLoaded and customScenesLoaded are set by the two user-scene request paths, on
     * success or failure; checkUserLoaded dismisses loading only once both are true, whichever
     * reply comes last.
     */
    boolean userInfoLoaded = false;
    boolean customScenesLoaded = false;

    /**
     * 自定义情景列表数据
     */
    List<UserCustomSceneModel> customScenes = new ArrayList<>();
    //每个设备数据集合
    private List<UserSubConditionsModel> userConditionsOne = new ArrayList();
    /**
     * userConditionsOne above and these four hold the conditions of custom scenes 0 to 4;
     * showUserConditions fills them and refreshConditionViews reads them for user scenes.
     */
    private List<UserSubConditionsModel> userConditionsTwo = new ArrayList();
    private List<UserSubConditionsModel> userConditionsThree = new ArrayList();
    private List<UserSubConditionsModel> userConditionsFour = new ArrayList();
    private List<UserSubConditionsModel> userConditionsFive = new ArrayList();

    /**
     * Actions of custom scenes 0 to 4, handed to the five DevicePresetAdapter instances in
     * initViews and refilled in place by showUserConditions.
     */
    private List<UserSubActionsModel> userActionsOne = new ArrayList();
    private List<UserSubActionsModel> userActionsTwo = new ArrayList();
    private List<UserSubActionsModel> userActionsThree = new ArrayList();
    private List<UserSubActionsModel> userActionsFour = new ArrayList();
    private List<UserSubActionsModel> userActionsFive = new ArrayList();

    /**
     * 适配器
     */
    private DevicePresetAdapter presetAdapterOne;
    /**
     * presetAdapterOne and these four are built only for user scenes, and the system adapters
     * below only for system scenes. The other family stays null, so code that notifies adapters
     * must run only on the path that matches.
     */
    private DevicePresetAdapter presetAdapterTwo;
    private DevicePresetAdapter presetAdapterThree;
    private DevicePresetAdapter presetAdapterFour;
    private DevicePresetAdapter presetAdapterFive;

    /**
     * Built only when isUserScene was false during initViews; applySystemScenes notifies them
     * after the lists are refilled.
     */
    private DevicePresetSystemAdapter systemPresetAdapterOne;
    private DevicePresetSystemAdapter systemPresetAdapterTwo;
    private DevicePresetSystemAdapter systemPresetAdapterThree;
    private DevicePresetSystemAdapter systemPresetAdapterFour;
    private DevicePresetSystemAdapter systemPresetAdapterFive;

    /**
     * view数据
     */
    final int[] presetDataIds = new int[]{
            R.id.preset_data_one,
            R.id.preset_data_two,
            R.id.preset_data_three,
            R.id.preset_data_four,
            R.id.preset_data_five,
    };
    /**
     * Every id array and view array in this group is indexed 0 to 4 by block. initViews fills slot
     * i of each view array from slot i of its id array, so all of them must keep the same length
     * and order. presetDataLayouts holds each whole block, which is shown or hidden per entry.
     */
    LinearLayout[] presetDataLayouts = new LinearLayout[5];

    /**
     * Condition section of each block, hidden when that entry has no conditions.
     */
    final int[] presetListLayoutIds = new int[]{
            R.id.presetlist_ll_one,
            R.id.presetlist_ll_two,
            R.id.presetlist_ll_three,
            R.id.presetlist_ll_four,
            R.id.presetlist_ll_five,
    };
    LinearLayout[] presetListLayouts = new LinearLayout[5];
    /**
     * Action section of each block, hidden when that entry has no actions.
     */
    final int[] devicePresetLayoutIds = new int[]{
            R.id.device_presetlist_one,
            R.id.device_presetlist_two,
            R.id.device_presetlist_three,
            R.id.device_presetlist_four,
            R.id.device_presetlist_five,
    };
    LinearLayout[] devicePresetLayouts = new LinearLayout[5];

    final int[] presetListIds = new int[]{
            R.id.preset_list_one,
            R.id.preset_list_two,
            R.id.preset_list_three,
            R.id.preset_list_four,
            R.id.preset_list_five,
    };
    SimpleListView[] presetLists = new SimpleListView[5];

    /**
     * Action lists of each block; initViews gives list i the adapter over the i-th action list of
     * the scene kind.
     */
    final int[] devicePresetListIds = new int[]{
            R.id.device_preset_list_one,
            R.id.device_preset_list_two,
            R.id.device_preset_list_three,
            R.id.device_preset_list_four,
            R.id.device_preset_list_five,
    };
    SimpleListView[] devicePresetLists = new SimpleListView[5];


    /**
     * Icon between the two shown conditions of a block. It is visible with scene_condition_huo or
     * scene_condition_he when a block has two or more conditions, and invisible when it has one.
     */
    final int[] conditionIconIds = new int[]{
            R.id.iv1,
            R.id.iv2,
            R.id.iv3,
            R.id.iv4,
            R.id.iv5,
    };
    ImageView[] conditionIcons = new ImageView[5];

    /**
     * Picture slot one of each block takes the first condition, slot two the second;
     * refreshConditionViews clears slot two at the start of each redraw.
     */
    final int[] pictureOneIds = new int[]{
            R.id.sv1_one,
            R.id.sv2_one,
            R.id.sv3_one,
            R.id.sv4_one,
            R.id.sv5_one,
    };
    SimpleDraweeView[] pictureOneViews = new SimpleDraweeView[5];

    final int[] pictureTwoIds = new int[]{
            R.id.sv1_two,
            R.id.sv2_two,
            R.id.sv3_two,
            R.id.sv4_two,
            R.id.sv5_two,
    };
    SimpleDraweeView[] pictureTwoViews = new SimpleDraweeView[5];


    /**
     * Title and description slots follow the same one/two split, taking getConditionName and
     * getConditionValueName.
     */
    final int[] titleOneIds = new int[]{
            R.id.title1_one,
            R.id.title2_one,
            R.id.title3_one,
            R.id.title4_one,
            R.id.title5_one,
    };
    TextView[] titleOneViews = new TextView[5];

    final int[] titleTwoIds = new int[]{
            R.id.title1_two,
            R.id.title2_two,
            R.id.title3_two,
            R.id.title4_two,
            R.id.title5_two,
    };
    TextView[] titleTwoViews = new TextView[5];

    final int[] descOneIds = new int[]{
            R.id.des1_one,
            R.id.des2_one,
            R.id.des3_one,
            R.id.des4_one,
            R.id.des5_one,
    };
    TextView[] descOneViews = new TextView[5];

    final int[] descTwoIds = new int[]{
            R.id.des1_two,
            R.id.des2_two,
            R.id.des3_two,
            R.id.des4_two,
            R.id.des5_two,
    };
    /**
     * The logicalExpressions array below starts as "||" for all five blocks. showUserConditions
     * replaces entry i with custom scene i's expression, and refreshConditionViews draws
     * scene_condition_he for any value other than "||".
     */
    TextView[] descTwoViews = new TextView[5];

    /**
     * 判断逻辑条件
     */
    String[] logicalExpressions = new String[]{"||", "||", "||", "||", "||"};

    /**
     * Order matters here. The intent flags must be read before initViews, which picks visibility,
     * the edit option and the adapter family from them. bindListeners needs the views that
     * initViews found, and initData draws the header last. Network loading is left to onResume,
     * which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_detail);
        // The flag is static, so every instance of this screen shares it; reading it from this
        // intent resets it to this instance's value. A missing extra counts as a user scene.
        isUserScene = getIntent().getBooleanExtra("isUserScene", true);
        // Defaults to false, so the edit option appears only when the caller asks for it, as
        // startUserScene does.
        isShowEdit = getIntent().getBooleanExtra("isShowEdit", false);
        initViews();
        bindListeners();
        // The guide shows only for user scenes while the preference is true; writing false
        // straight after means later openings skip it.
        if (AppPreferencesUtils.getBoolean(context, "firsttoscenedetailactivity") && isUserScene) {//显示执行引导
            showGuide();
            AppPreferencesUtils.putBoolean(context, "firsttoscenedetailactivity", false);
        }
        initData();
    }

    /**
     * Reveals the guide overlay and lets a tap on either the overlay view or its text hide it
     * again.
     */
    private void showGuide() {
        guideLayout = (RelativeLayout) findViewById(R.id.guide_rl);
        guideLayout.setVisibility(View.VISIBLE);
        guideTextView = (TextView) findViewById(R.id.guide_textview);
        guideView = findViewById(R.id.guide_view);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap hides the overlay; the preference was already set to false in onCreate, so
                // the guide does not return on the next opening.
                guideLayout.setVisibility(View.GONE);
            }
        });

        guideTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Attaches the recommendation item handler; recommendList must already be set, which initViews
     * does just before this in onCreate.
     */
    private void bindListeners() {
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's RunModel is read by position from runModels, the list the
                // adapter was built on.
                RunModel model = runModels.get(position);
            }
        });
    }

    /**
     * Shared click handler for the log, condition and delete views. initViews registers it with
     * setOnClickListener(this), which compiles only because BaseActivity makes the activity a
     * View.OnClickListener. Other view ids fall through with no action.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tvw_scence_detail_log) {
            // 显示当前情景模式的运行日志
            PromptUtil.showToast(context, "敬请期待");
        } else if (viewId == R.id.tvw_scence_condition) {
            // 触发条件暂无操作
        } else if (viewId == R.id.btn_del_scene) {
            // Deletion always goes through a confirmation dialog before any request is sent.
            confirmDelete();
        }
    }

    /**
     * 删除当前情景模式
     */
    final void deleteScene() {
        // A loading message covers the request, and both callbacks dismiss it.
        showLoadingMessage(getResources().getString(R.string.scence_deleting));
        // SceneManager deletes by the scene id that readSceneModel took from the intent.
        sceneManager.deleteUserScene(sceneId, new ICallback() {
            @Override
            public void onSuccess(Object response, int id) {
                dismissLoading();
                // Result code 1 is set before finish, so a caller that started this screen for a
                // result can tell the scene was deleted.
                setResult(1);
                finish();
            }

            @Override
            public void onFailure(int errorcode, String msg, int id) {
                // On failure loading is closed and the server message toasted; the screen stays
                // open and deletion can be tried again.
                dismissLoading();
                PromptUtil.showToast(context, msg);
            }
        });
    }

    /**
     * Must run after isUserScene and isShowEdit are read, since it decides visibility, the edit
     * option and which adapter family to build. That choice is fixed for this instance, so later
     * drawing code must see the same flag value.
     */
    public void initViews() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.scene_detail);
        scrollView = (ScrollView) findViewById(R.id.myScrollView);
        sceneIcon = (SimpleDraweeView) findViewById(R.id.imv_scene_icon);
        sceneNameView = (TextView) findViewById(R.id.tvw_scene_name);
        recommendList = (ListView) findViewById(R.id.listview_recommon);
        deleteButton = (Button) findViewById(R.id.btn_del_scene);
        summaryView = (TextView) findViewById(R.id.tvw_scene_summary);
        userActionList = (LeftSlideListView) findViewById(R.id.user_listView_scene_action);
        systemActionList = (ListView) findViewById(R.id.system_listView_scene_action);
        conditionView = (TextView) findViewById(R.id.tvw_scence_condition);
        detailLogView = (TextView) findViewById(R.id.tvw_scence_detail_log);
        // These three clicks are handled in onClick.
        conditionView.setOnClickListener(this);
        detailLogView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The edit click reads userSceneModel when tapped, not now, so it sees the model set by
        // readSceneModel and any fields applyUserScene rewrote.
        if (isShowEdit) {
            topBar.setUpTextOption(getString(R.string.edit_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScenePopUpUtils.showEditPopup(context, v, userSceneModel);
                }
            });
        }

        // User scenes hide the system action list and the condition text and offer delete; system
        // scenes only hide delete.
        if (isUserScene) {
            systemActionList.setVisibility(View.GONE);
            conditionView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        healthyRecommAdapter = new HealthyRecommAdapter(context, runModels);
        recommendList.setAdapter(healthyRecommAdapter);

        // One pass binds slot i of every view array from slot i of its id array; the bound of 5
        // matches the length of every array in the group.
        for (int i = 0; i < 5; i++) {
            presetDataLayouts[i] = (LinearLayout) findViewById(presetDataIds[i]);

            presetListLayouts[i] = (LinearLayout) findViewById(presetListLayoutIds[i]);
            devicePresetLayouts[i] = (LinearLayout) findViewById(devicePresetLayoutIds[i]);

            presetLists[i] = (SimpleListView) findViewById(presetListIds[i]);
            devicePresetLists[i] = (SimpleListView) findViewById(devicePresetListIds[i]);

            conditionIcons[i] = (ImageView) findViewById(conditionIconIds[i]);

            pictureOneViews[i] = (SimpleDraweeView) findViewById(pictureOneIds[i]);
            pictureTwoViews[i] = (SimpleDraweeView) findViewById(pictureTwoIds[i]);

            titleOneViews[i] = (TextView) findViewById(titleOneIds[i]);
            titleTwoViews[i] = (TextView) findViewById(titleTwoIds[i]);

            descOneViews[i] = (TextView) findViewById(descOneIds[i]);
            descTwoViews[i] = (TextView) findViewById(descTwoIds[i]);
        }

        // Only the adapter family for this scene kind is created. Each adapter is given the
        // matching per-block action list, which later code refills in place.
        if (isUserScene) {
            presetAdapterOne = new DevicePresetAdapter(context, userActionsOne, false);
            presetAdapterTwo = new DevicePresetAdapter(context, userActionsTwo, false);
            presetAdapterThree = new DevicePresetAdapter(context, userActionsThree, false);
            presetAdapterFour = new DevicePresetAdapter(context, userActionsFour, false);
            presetAdapterFive = new DevicePresetAdapter(context, userActionsFive, false);

            // List index i gets the adapter for block i; these calls must keep the same order as
            // the action list numbering.
            devicePresetLists[0].setAdapter(presetAdapterOne);
            devicePresetLists[1].setAdapter(presetAdapterTwo);
            devicePresetLists[2].setAdapter(presetAdapterThree);
            devicePresetLists[3].setAdapter(presetAdapterFour);
            devicePresetLists[4].setAdapter(presetAdapterFive);
        } else {
            systemPresetAdapterOne = new DevicePresetSystemAdapter(context, systemActionsOne, false);
            systemPresetAdapterTwo = new DevicePresetSystemAdapter(context, systemActionsTwo, false);
            systemPresetAdapterThree = new DevicePresetSystemAdapter(context, systemActionsThree, false);
            systemPresetAdapterFour = new DevicePresetSystemAdapter(context, systemActionsFour, false);
            systemPresetAdapterFive = new DevicePresetSystemAdapter(context, systemActionsFive, false);

            // Same index pairing for the system family: device list i draws systemActions list i.
            devicePresetLists[0].setAdapter(systemPresetAdapterOne);
            devicePresetLists[1].setAdapter(systemPresetAdapterTwo);
            devicePresetLists[2].setAdapter(systemPresetAdapterThree);
            devicePresetLists[3].setAdapter(systemPresetAdapterFour);
            devicePresetLists[4].setAdapter(systemPresetAdapterFive);

        }

    }

    /**
     * Gets the SceneManager and re-reads the scene kind, then reads the intent model and draws the
     * header from it, so the header appears before any network reply.
     */
    public void initData() {
        sceneManager = SceneManager.getInstance(context);
        isUserScene = getIntent().getBooleanExtra("isUserScene", true);
        // Must run here, before onResume, because both user request methods and loadSystemScene
        // read the model it stores.
        readSceneModel();

        initSceneState();
    }

    /**
     * Reloads on every resume, so the page shows server changes made while it was away. The flag
     * is re-read first because the static value may have been changed by another instance of this
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isUserScene = getIntent().getBooleanExtra("isUserScene", true);
        // User scenes show loading here and send two requests at once; the indicator closes only
        // after both end. System scenes send one request, and loadSystemScene shows loading
        // itself.
        if (isUserScene) {
            showLoading();
            requestUserScene();
            requestUserCustomScenes();
        } else {
            loadSystemScene();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 数据加载
    ///////////////////////////////////////////////////////////////////////////

    //获取自定义情景信息
    //用户情景
    private void requestUserScene() {
        // Fetches the main scene info by the user scene id. Success goes to applyUserScene;
        // failure marks the info as loaded anyway, so loading can still close once the other
        // request ends, and then shows the message.
        new SceneApi();
        SceneApi.getMainInfo(new ICallback<UserSceneModel>() {

            @Override
            public void onSuccess(UserSceneModel response, int id) {
                // applyUserScene updates the held model and header, then checks whether both user
                // requests are done.
                applyUserScene(response, id);
            }

            @Override
            public void onFailure(int errorcode, String msg, int id) {
                // Counting a failure as loaded keeps the indicator from waiting on a reply that
                // will not come.
                userInfoLoaded = true;
                checkUserLoaded();
                PromptUtil.showToast(context, msg);
            }
        }, userSceneModel.getUserSceneId(), -1);
    }

    /**
     * 请求自定义情景的列表
     */
    private void requestUserCustomScenes() {
        // Fetches the list of custom scenes that fill the five blocks, for the same user scene id.
        new SceneApi();
        SceneApi.getUserSubScenes(new ICallback<List<UserCustomSceneModel>>() {
            @Override
            public void onSuccess(List<UserCustomSceneModel> response, int id) {
                // applyCustomScenes stores the list, redraws the five blocks and then marks its
                // half as loaded.
                applyCustomScenes(response, id);
            }

            @Override
            public void onFailure(int errorcode, String msg, int id) {
                // Same failure rule as requestUserScene: the flag is set so checkUserLoaded can
                // still close loading.
                customScenesLoaded = true;
                checkUserLoaded();
                PromptUtil.showToast(context, msg);
            }
        }, userSceneModel.getUserSceneId(), null, -1);
    }

    /**
     * 循环处理条件数据，并刷新UI
     */
    final void showUserConditions() {
        // Blocks past the end of the list are hidden; with an empty list the lists and adapters
        // stay as they were.
        for (int i = customScenes == null ? 0 : Math.min(customScenes.size(), presetDataLayouts.length); i < presetDataLayouts.length; i++) {
            // Worked example: with three custom scenes the loop starts at min(3, 5) = 3 and hides
            // blocks 3 and 4; with seven it starts at 5 and hides none; with a null list it starts
            // at 0 and hides all five.
            presetDataLayouts[i].setVisibility(View.GONE);
        }
        // Needs the user adapters, so this must run only for user scenes; initViews builds them
        // only in that case.
        if (customScenes != null && customScenes.size() > 0) {
            // Only the first five entries have lists and views; later entries are not shown.
            for (int i = 0; i < Math.min(customScenes.size(), presetDataLayouts.length); i++) {
                // Entries are matched to blocks by position: entry i shows block i and fills the
                // i-th condition and action lists.
                presetDataLayouts[i].setVisibility(View.VISIBLE);
                // An entry with no conditions hides its condition section but leaves that block's
                // condition list untouched, so the list keeps its earlier contents.
                if (customScenes.get(i).getmUserSubConditionsList() != null && customScenes.get(i).getmUserSubConditionsList().size() > 0) {
                    if (i == 0) {
                        // Clearing before addAll replaces the block's conditions instead of
                        // appending to them, since a fresh reply arrives on every resume.
                        userConditionsOne.clear();
                        userConditionsOne.addAll(customScenes.get(i).getmUserSubConditionsList());
                        // The entry's expression picks the icon drawn between this block's first
                        // two conditions.
                        logicalExpressions[i] = customScenes.get(i).getLogicalExpression();
                    }
                    if (i == 1) {
                        userConditionsTwo.clear();
                        userConditionsTwo.addAll(customScenes.get(i).getmUserSubConditionsList());
                        logicalExpressions[i] = customScenes.get(i).getLogicalExpression();
                    }
                    if (i == 2) {
                        userConditionsThree.clear();
                        userConditionsThree.addAll(customScenes.get(i).getmUserSubConditionsList());
                        logicalExpressions[i] = customScenes.get(i).getLogicalExpression();
                    }
                    if (i == 3) {
                        userConditionsFour.clear();
                        userConditionsFour.addAll(customScenes.get(i).getmUserSubConditionsList());
                        logicalExpressions[i] = customScenes.get(i).getLogicalExpression();
                    }
                    if (i == 4) {
                        userConditionsFive.clear();
                        userConditionsFive.addAll(customScenes.get(i).getmUserSubConditionsList());
                        logicalExpressions[i] = customScenes.get(i).getLogicalExpression();
                    }
                    // Condition section i is shown only when entry i has at least one condition.
                    presetListLayouts[i].setVisibility(View.VISIBLE);

                } else {
                    presetListLayouts[i].setVisibility(View.GONE);
                }

                // Actions follow the same rule: list i is replaced only when the entry has
                // actions, otherwise the action section is hidden.
                if (customScenes.get(i).getmUserSubActionsModel() != null && customScenes.get(i).getmUserSubActionsModel().size() > 0) {

                    if (i == 0) {
                        // Cleared first so each reply replaces the actions the adapter for block 0
                        // shows.
                        userActionsOne.clear();
                        userActionsOne.addAll(customScenes.get(i).getmUserSubActionsModel());
                        // The expression is written again here, so an entry with actions but no
                        // conditions still sets it.
                        logicalExpressions[i] = customScenes.get(i).getLogicalExpression();
                    }
                    if (i == 1) {
                        userActionsTwo.clear();
                        userActionsTwo.addAll(customScenes.get(i).getmUserSubActionsModel());
                        logicalExpressions[i] = customScenes.get(i).getLogicalExpression();
                    }
                    if (i == 2) {
                        userActionsThree.clear();
                        userActionsThree.addAll(customScenes.get(i).getmUserSubActionsModel());
                        logicalExpressions[i] = customScenes.get(i).getLogicalExpression();
                    }
                    if (i == 3) {
                        userActionsFour.clear();
                        userActionsFour.addAll(customScenes.get(i).getmUserSubActionsModel());
                        logicalExpressions[i] = customScenes.get(i).getLogicalExpression();
                    }
                    if (i == 4) {
                        userActionsFive.clear();
                        userActionsFive.addAll(customScenes.get(i).getmUserSubActionsModel());
                        logicalExpressions[i] = customScenes.get(i).getLogicalExpression();
                    }

                    devicePresetLayouts[i].setVisibility(View.VISIBLE);
                } else {
                    devicePresetLayouts[i].setVisibility(View.GONE);
                }
            }


            // Conditions are drawn after every block's lists are filled, and the adapters are
            // notified after that, so each one draws its refilled action list.
            refreshConditionViews();

            // All five adapters are notified, including those whose lists were not changed by this
            // reply.
            presetAdapterOne.notifyDataSetChanged();
            presetAdapterTwo.notifyDataSetChanged();
            presetAdapterThree.notifyDataSetChanged();
            presetAdapterFour.notifyDataSetChanged();
            presetAdapterFive.notifyDataSetChanged();


        }
    }

    /**
     * Draws the first one or two conditions of each of the five blocks from the lists matching the
     * scene type; a block with an empty list is left as it was. With two or more conditions the
     * AND/OR icon is shown and the first two fill the "one" and "two" slots; with one, the icon is
     * made invisible and only slot "one" is filled, slot "two" left empty. Conditions after the
     * second are not shown.
     */
    private void refreshConditionViews() {
        // Slot two of every block is reset first, so a block that now has one condition does not
        // keep the picture, title and description of an earlier second condition. Slot one is not
        // reset; it is overwritten whenever its block has a condition.
        for (int i = 0; i < pictureTwoViews.length; i++) {
            pictureTwoViews[i].setImageURI((Uri) null);
            pictureTwoViews[i].setBackgroundResource(0);
            titleTwoViews[i].setText("");
            descTwoViews[i].setText("");
        }
        // The static flag picks which family of five lists to draw from; it must match the family
        // initViews chose for the adapters.
        if (isUserScene) {
            // Block 0 from userConditionsOne. Worked example: three conditions with
            // logicalExpressions[0] "&&" give a visible scene_condition_he icon, condition 0 in
            // slot one, condition 1 in slot two, and condition 2 not drawn.
            if (userConditionsOne != null && userConditionsOne.size() > 0) {
                if (userConditionsOne.size() > 1) {
                    conditionIcons[0].setVisibility(View.VISIBLE);
                    // Only the exact string "||" picks scene_condition_huo; any other expression
                    // picks scene_condition_he.
                    if (logicalExpressions[0].equals("||")) {
                        conditionIcons[0].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        conditionIcons[0].setBackgroundResource(R.drawable.scene_condition_he);
                    }
                    if (userConditionsOne.get(0) != null) {
                        // Picture rule used for every slot below: a picture URL accepted by
                        // StringUtils.isNull is loaded into the image; otherwise the background is
                        // chosen by condition type id, "3" giving scene_condition_time, "4"
                        // scene_condition_now and any other id scene_device_default.
                        if (!StringUtils.isNull(userConditionsOne.get(0).getPictureUrl())) {
                            pictureOneViews[0].setImageURI(Uri.parse(userConditionsOne.get(0).getPictureUrl()));
                        } else {
                            if (userConditionsOne.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[0].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                // Type id "4" is checked only after "3" did not match, so each
                                // condition gets exactly one fallback background.
                                if (userConditionsOne.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[0].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[0].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        // Title takes the condition name, description the value name, both for
                        // slot one of block 0.
                        titleOneViews[0].setText(userConditionsOne.get(0).getConditionName());
                        descOneViews[0].setText(userConditionsOne.get(0).getConditionValueName());
                    }
                    // The second condition fills slot two, which the reset at the top of this
                    // method emptied.
                    if (userConditionsOne.get(1) != null) {
                        if (!StringUtils.isNull(userConditionsOne.get(1).getPictureUrl())) {
                            pictureTwoViews[0].setImageURI(Uri.parse(userConditionsOne.get(1).getPictureUrl()));
                        } else {
                            if (userConditionsOne.get(1).getConditionTypeId().equals("3")) {
                                pictureTwoViews[0].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (userConditionsOne.get(1).getConditionTypeId().equals("4")) {
                                    pictureTwoViews[0].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureTwoViews[0].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }

                        titleTwoViews[0].setText(userConditionsOne.get(1).getConditionName());
                        descTwoViews[0].setText(userConditionsOne.get(1).getConditionValueName());
                    }
                } else {
                    // With exactly one condition the icon is made invisible rather than gone, so
                    // it keeps its space and the row layout does not shift.
                    conditionIcons[0].setVisibility(View.INVISIBLE);
                    if (userConditionsOne.get(0) != null) {
                        if (!StringUtils.isNull(userConditionsOne.get(0).getPictureUrl())) {
                            pictureOneViews[0].setImageURI(Uri.parse(userConditionsOne.get(0).getPictureUrl()));
                        } else {
                            if (userConditionsOne.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[0].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (userConditionsOne.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[0].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[0].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[0].setText(userConditionsOne.get(0).getConditionName());
                        descOneViews[0].setText(userConditionsOne.get(0).getConditionValueName());
                    }
                }
            }

            // Block 1 reads userConditionsTwo into the view slots at index 1, with the same icon,
            // picture and text rules as block 0.
            if (userConditionsTwo != null && userConditionsTwo.size() > 0) {
                if (userConditionsTwo.size() > 1) {
                    conditionIcons[1].setVisibility(View.VISIBLE);
                    // logicalExpressions[1], set by showUserConditions from custom scene 1, picks
                    // the icon here.
                    if (logicalExpressions[1].equals("||")) {
                        conditionIcons[1].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        conditionIcons[1].setBackgroundResource(R.drawable.scene_condition_he);
                    }

                    if (userConditionsTwo.get(0) != null) {
                        if (!StringUtils.isNull(userConditionsTwo.get(0).getPictureUrl())) {
                            pictureOneViews[1].setImageURI(Uri.parse(userConditionsTwo.get(0).getPictureUrl()));
                        } else {
                            if (userConditionsTwo.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[1].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (userConditionsTwo.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[1].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[1].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[1].setText(userConditionsTwo.get(0).getConditionName());
                        descOneViews[1].setText(userConditionsTwo.get(0).getConditionValueName());
                    }
                    if (userConditionsTwo.get(1) != null) {
                        if (!StringUtils.isNull(userConditionsTwo.get(1).getPictureUrl())) {
                            pictureTwoViews[1].setImageURI(Uri.parse(userConditionsTwo.get(1).getPictureUrl()));
                        } else {
                            if (userConditionsTwo.get(1).getConditionTypeId().equals("3")) {
                                pictureTwoViews[1].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (userConditionsTwo.get(1).getConditionTypeId().equals("4")) {
                                    pictureTwoViews[1].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureTwoViews[1].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }

                        titleTwoViews[1].setText(userConditionsTwo.get(1).getConditionName());
                        descTwoViews[1].setText(userConditionsTwo.get(1).getConditionValueName());
                    }
                } else {
                    // A single condition in block 1 leaves slot two empty from the reset and hides
                    // the icon.
                    conditionIcons[1].setVisibility(View.INVISIBLE);

                    if (userConditionsTwo.get(0) != null) {
                        if (!StringUtils.isNull(userConditionsTwo.get(0).getPictureUrl())) {
                            pictureOneViews[1].setImageURI(Uri.parse(userConditionsTwo.get(0).getPictureUrl()));
                        } else {
                            if (userConditionsTwo.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[1].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (userConditionsTwo.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[1].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[1].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[1].setText(userConditionsTwo.get(0).getConditionName());
                        descOneViews[1].setText(userConditionsTwo.get(0).getConditionValueName());
                    }
                }
            }

            // Block 2 reads userConditionsThree into the slots at index 2; two or more conditions
            // show the icon and fill both slots.
            if (userConditionsThree != null && userConditionsThree.size() > 0) {
                if (userConditionsThree.size() > 1) {
                    conditionIcons[2].setVisibility(View.VISIBLE);
                    if (logicalExpressions[2].equals("||")) {
                        conditionIcons[2].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        conditionIcons[2].setBackgroundResource(R.drawable.scene_condition_he);
                    }

                    if (userConditionsThree.get(0) != null) {
                        if (!StringUtils.isNull(userConditionsThree.get(0).getPictureUrl())) {
                            pictureOneViews[2].setImageURI(Uri.parse(userConditionsThree.get(0).getPictureUrl()));
                        } else {
                            if (userConditionsThree.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[2].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (userConditionsThree.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[2].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[2].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[2].setText(userConditionsThree.get(0).getConditionName());
                        descOneViews[2].setText(userConditionsThree.get(0).getConditionValueName());
                    }
                    if (userConditionsThree.get(1) != null) {
                        if (!StringUtils.isNull(userConditionsThree.get(1).getPictureUrl())) {
                            pictureTwoViews[2].setImageURI(Uri.parse(userConditionsThree.get(1).getPictureUrl()));
                        } else {
                            if (userConditionsThree.get(1).getConditionTypeId().equals("3")) {
                                pictureTwoViews[2].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (userConditionsThree.get(1).getConditionTypeId().equals("4")) {
                                    pictureTwoViews[2].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureTwoViews[2].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }

                        titleTwoViews[2].setText(userConditionsThree.get(1).getConditionName());
                        descTwoViews[2].setText(userConditionsThree.get(1).getConditionValueName());
                    }
                } else {
                    // One condition: icon invisible, only slot one of block 2 drawn.
                    conditionIcons[2].setVisibility(View.INVISIBLE);

                    if (userConditionsThree.get(0) != null) {
                        if (!StringUtils.isNull(userConditionsThree.get(0).getPictureUrl())) {
                            pictureOneViews[2].setImageURI(Uri.parse(userConditionsThree.get(0).getPictureUrl()));
                        } else {
                            if (userConditionsThree.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[2].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (userConditionsThree.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[2].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[2].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[2].setText(userConditionsThree.get(0).getConditionName());
                        descOneViews[2].setText(userConditionsThree.get(0).getConditionValueName());
                    }
                }
            }

            // Block 3 reads userConditionsFour into the slots at index 3 under the same rules.
            if (userConditionsFour != null && userConditionsFour.size() > 0) {
                if (userConditionsFour.size() > 1) {
                    conditionIcons[3].setVisibility(View.VISIBLE);
                    if (logicalExpressions[3].equals("||")) {
                        conditionIcons[3].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        conditionIcons[3].setBackgroundResource(R.drawable.scene_condition_he);
                    }

                    if (userConditionsFour.get(0) != null) {
                        if (!StringUtils.isNull(userConditionsFour.get(0).getPictureUrl())) {
                            pictureOneViews[3].setImageURI(Uri.parse(userConditionsFour.get(0).getPictureUrl()));
                        } else {
                            if (userConditionsFour.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[3].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (userConditionsFour.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[3].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[3].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[3].setText(userConditionsFour.get(0).getConditionName());
                        descOneViews[3].setText(userConditionsFour.get(0).getConditionValueName());
                    }
                    if (userConditionsFour.get(1) != null) {
                        if (!StringUtils.isNull(userConditionsFour.get(1).getPictureUrl())) {
                            pictureTwoViews[3].setImageURI(Uri.parse(userConditionsFour.get(1).getPictureUrl()));
                        } else {
                            if (userConditionsFour.get(1).getConditionTypeId().equals("3")) {
                                pictureTwoViews[3].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (userConditionsFour.get(1).getConditionTypeId().equals("4")) {
                                    pictureTwoViews[3].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureTwoViews[3].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }

                        titleTwoViews[3].setText(userConditionsFour.get(1).getConditionName());
                        descTwoViews[3].setText(userConditionsFour.get(1).getConditionValueName());
                    }
                } else {
                    // One condition: icon invisible, only slot one of block 3 drawn.
                    conditionIcons[3].setVisibility(View.INVISIBLE);

                    if (userConditionsFour.get(0) != null) {
                        if (!StringUtils.isNull(userConditionsFour.get(0).getPictureUrl())) {
                            pictureOneViews[3].setImageURI(Uri.parse(userConditionsFour.get(0).getPictureUrl()));
                        } else {
                            if (userConditionsFour.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[3].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (userConditionsFour.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[3].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[3].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[3].setText(userConditionsFour.get(0).getConditionName());
                        descOneViews[3].setText(userConditionsFour.get(0).getConditionValueName());
                    }
                }
            }

            // Block 4, the last one with views, reads userConditionsFive into the slots at index
            // 4.
            if (userConditionsFive != null && userConditionsFive.size() > 0) {
                if (userConditionsFive.size() > 1) {
                    conditionIcons[4].setVisibility(View.VISIBLE);
                    if (logicalExpressions[4].equals("||")) {
                        conditionIcons[4].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        conditionIcons[4].setBackgroundResource(R.drawable.scene_condition_he);
                    }

                    if (userConditionsFive.get(0) != null) {
                        if (!StringUtils.isNull(userConditionsFive.get(0).getPictureUrl())) {
                            pictureOneViews[4].setImageURI(Uri.parse(userConditionsFive.get(0).getPictureUrl()));
                        } else {
                            if (userConditionsFive.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[4].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (userConditionsFive.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[4].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[4].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }

                        titleOneViews[4].setText(userConditionsFive.get(0).getConditionName());
                        descOneViews[4].setText(userConditionsFive.get(0).getConditionValueName());
                    }
                    if (userConditionsFive.get(1) != null) {
                        if (!StringUtils.isNull(userConditionsFive.get(1).getPictureUrl())) {
                            pictureTwoViews[4].setImageURI(Uri.parse(userConditionsFive.get(1).getPictureUrl()));
                        } else {
                            if (userConditionsFive.get(1).getConditionTypeId().equals("3")) {
                                pictureTwoViews[4].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (userConditionsFive.get(1).getConditionTypeId().equals("4")) {
                                    pictureTwoViews[4].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureTwoViews[4].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleTwoViews[4].setText(userConditionsFive.get(1).getConditionName());
                        descTwoViews[4].setText(userConditionsFive.get(1).getConditionValueName());
                    }
                } else {
                    // One condition: icon invisible, only slot one of block 4 drawn.
                    conditionIcons[4].setVisibility(View.INVISIBLE);

                    if (userConditionsFive.get(0) != null) {
                        if (!StringUtils.isNull(userConditionsFive.get(0).getPictureUrl())) {
                            pictureOneViews[4].setImageURI(Uri.parse(userConditionsFive.get(0).getPictureUrl()));
                        } else {
                            if (userConditionsFive.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[4].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (userConditionsFive.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[4].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[4].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[4].setText(userConditionsFive.get(0).getConditionName());
                        descOneViews[4].setText(userConditionsFive.get(0).getConditionValueName());
                    }
                }
            }

        } else {
            // System scenes draw from the lists that applySystemScenes fills. logicalExpressions
            // is not written on this path, so each block's icon comes from the value already held,
            // initially "||", which gives scene_condition_huo.
            if (systemConditionsOne != null && systemConditionsOne.size() > 0) {
                // Example: two conditions, the first with no picture URL and type id "4", the
                // second with a URL; slot one gets the scene_condition_now background, slot two
                // loads the URL, and the icon is visible.
                if (systemConditionsOne.size() > 1) {
                    conditionIcons[0].setVisibility(View.VISIBLE);
                    if (logicalExpressions[0].equals("||")) {
                        conditionIcons[0].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        conditionIcons[0].setBackgroundResource(R.drawable.scene_condition_he);
                    }
                    if (systemConditionsOne.get(0) != null) {
                        if (!StringUtils.isNull(systemConditionsOne.get(0).getPictureUrl())) {
                            pictureOneViews[0].setImageURI(Uri.parse(systemConditionsOne.get(0).getPictureUrl()));
                        } else {
                            if (systemConditionsOne.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[0].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (systemConditionsOne.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[0].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[0].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[0].setText(systemConditionsOne.get(0).getConditionName());
                        descOneViews[0].setText(systemConditionsOne.get(0).getConditionValueName());
                    }
                    if (systemConditionsOne.get(1) != null) {
                        if (!StringUtils.isNull(systemConditionsOne.get(1).getPictureUrl())) {
                            pictureTwoViews[0].setImageURI(Uri.parse(systemConditionsOne.get(1).getPictureUrl()));
                        } else {
                            if (systemConditionsOne.get(1).getConditionTypeId().equals("3")) {
                                pictureTwoViews[0].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (systemConditionsOne.get(1).getConditionTypeId().equals("4")) {
                                    pictureTwoViews[0].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureTwoViews[0].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }

                        titleTwoViews[0].setText(systemConditionsOne.get(1).getConditionName());
                        descTwoViews[0].setText(systemConditionsOne.get(1).getConditionValueName());
                    }
                } else {
                    // With one system condition the icon keeps its space but is not drawn.
                    conditionIcons[0].setVisibility(View.INVISIBLE);
                    if (systemConditionsOne.get(0) != null) {
                        if (!StringUtils.isNull(systemConditionsOne.get(0).getPictureUrl())) {
                            pictureOneViews[0].setImageURI(Uri.parse(systemConditionsOne.get(0).getPictureUrl()));
                        } else {
                            if (systemConditionsOne.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[0].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (systemConditionsOne.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[0].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[0].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[0].setText(systemConditionsOne.get(0).getConditionName());
                        descOneViews[0].setText(systemConditionsOne.get(0).getConditionValueName());
                    }
                }
            }

            // Block 1 of a system scene, from systemConditionsTwo, with the same rules as block 0.
            if (systemConditionsTwo != null && systemConditionsTwo.size() > 0) {
                if (systemConditionsTwo.size() > 1) {
                    conditionIcons[1].setVisibility(View.VISIBLE);
                    if (logicalExpressions[1].equals("||")) {
                        conditionIcons[1].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        conditionIcons[1].setBackgroundResource(R.drawable.scene_condition_he);
                    }

                    if (systemConditionsTwo.get(0) != null) {
                        if (!StringUtils.isNull(systemConditionsTwo.get(0).getPictureUrl())) {
                            pictureOneViews[1].setImageURI(Uri.parse(systemConditionsTwo.get(0).getPictureUrl()));
                        } else {
                            if (systemConditionsTwo.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[1].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (systemConditionsTwo.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[1].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[1].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[1].setText(systemConditionsTwo.get(0).getConditionName());
                        descOneViews[1].setText(systemConditionsTwo.get(0).getConditionValueName());
                    }
                    if (systemConditionsTwo.get(1) != null) {
                        if (!StringUtils.isNull(systemConditionsTwo.get(1).getPictureUrl())) {
                            pictureTwoViews[1].setImageURI(Uri.parse(systemConditionsTwo.get(1).getPictureUrl()));
                        } else {
                            if (systemConditionsTwo.get(1).getConditionTypeId().equals("3")) {
                                pictureTwoViews[1].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (systemConditionsTwo.get(1).getConditionTypeId().equals("4")) {
                                    pictureTwoViews[1].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureTwoViews[1].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }

                        titleTwoViews[1].setText(systemConditionsTwo.get(1).getConditionName());
                        descTwoViews[1].setText(systemConditionsTwo.get(1).getConditionValueName());
                    }
                } else {
                    conditionIcons[1].setVisibility(View.INVISIBLE);

                    if (systemConditionsTwo.get(0) != null) {
                        if (!StringUtils.isNull(systemConditionsTwo.get(0).getPictureUrl())) {
                            pictureOneViews[1].setImageURI(Uri.parse(systemConditionsTwo.get(0).getPictureUrl()));
                        } else {
                            if (systemConditionsTwo.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[1].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (systemConditionsTwo.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[1].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[1].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[1].setText(systemConditionsTwo.get(0).getConditionName());
                        descOneViews[1].setText(systemConditionsTwo.get(0).getConditionValueName());
                    }
                }
            }

            // Block 2 of a system scene, from systemConditionsThree.
            if (systemConditionsThree != null && systemConditionsThree.size() > 0) {
                if (systemConditionsThree.size() > 1) {
                    conditionIcons[2].setVisibility(View.VISIBLE);
                    if (logicalExpressions[2].equals("||")) {
                        conditionIcons[2].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        conditionIcons[2].setBackgroundResource(R.drawable.scene_condition_he);
                    }

                    if (systemConditionsThree.get(0) != null) {
                        if (!StringUtils.isNull(systemConditionsThree.get(0).getPictureUrl())) {
                            pictureOneViews[2].setImageURI(Uri.parse(systemConditionsThree.get(0).getPictureUrl()));
                        } else {
                            if (systemConditionsThree.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[2].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (systemConditionsThree.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[2].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[2].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[2].setText(systemConditionsThree.get(0).getConditionName());
                        descOneViews[2].setText(systemConditionsThree.get(0).getConditionValueName());
                    }
                    if (systemConditionsThree.get(1) != null) {
                        if (!StringUtils.isNull(systemConditionsThree.get(1).getPictureUrl())) {
                            pictureTwoViews[2].setImageURI(Uri.parse(systemConditionsThree.get(1).getPictureUrl()));
                        } else {
                            if (systemConditionsThree.get(1).getConditionTypeId().equals("3")) {
                                pictureTwoViews[2].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (systemConditionsThree.get(1).getConditionTypeId().equals("4")) {
                                    pictureTwoViews[2].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureTwoViews[2].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }

                        titleTwoViews[2].setText(systemConditionsThree.get(1).getConditionName());
                        descTwoViews[2].setText(systemConditionsThree.get(1).getConditionValueName());
                    }
                } else {
                    conditionIcons[2].setVisibility(View.INVISIBLE);

                    if (systemConditionsThree.get(0) != null) {
                        if (!StringUtils.isNull(systemConditionsThree.get(0).getPictureUrl())) {
                            pictureOneViews[2].setImageURI(Uri.parse(systemConditionsThree.get(0).getPictureUrl()));
                        } else {
                            if (systemConditionsThree.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[2].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (systemConditionsThree.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[2].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[2].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[2].setText(systemConditionsThree.get(0).getConditionName());
                        descOneViews[2].setText(systemConditionsThree.get(0).getConditionValueName());
                    }
                }
            }

            // Block 3 of a system scene, from systemConditionsFour.
            if (systemConditionsFour != null && systemConditionsFour.size() > 0) {
                if (systemConditionsFour.size() > 1) {
                    conditionIcons[3].setVisibility(View.VISIBLE);
                    if (logicalExpressions[3].equals("||")) {
                        conditionIcons[3].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        conditionIcons[3].setBackgroundResource(R.drawable.scene_condition_he);
                    }

                    if (systemConditionsFour.get(0) != null) {
                        if (!StringUtils.isNull(systemConditionsFour.get(0).getPictureUrl())) {
                            pictureOneViews[3].setImageURI(Uri.parse(systemConditionsFour.get(0).getPictureUrl()));
                        } else {
                            if (systemConditionsFour.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[3].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (systemConditionsFour.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[3].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[3].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[3].setText(systemConditionsFour.get(0).getConditionName());
                        descOneViews[3].setText(systemConditionsFour.get(0).getConditionValueName());
                    }
                    if (systemConditionsFour.get(1) != null) {
                        if (!StringUtils.isNull(systemConditionsFour.get(1).getPictureUrl())) {
                            pictureTwoViews[3].setImageURI(Uri.parse(systemConditionsFour.get(1).getPictureUrl()));
                        } else {
                            if (systemConditionsFour.get(1).getConditionTypeId().equals("3")) {
                                pictureTwoViews[3].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (systemConditionsFour.get(1).getConditionTypeId().equals("4")) {
                                    pictureTwoViews[3].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureTwoViews[3].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }

                        titleTwoViews[3].setText(systemConditionsFour.get(1).getConditionName());
                        descTwoViews[3].setText(systemConditionsFour.get(1).getConditionValueName());
                    }

                } else {
                    conditionIcons[3].setVisibility(View.INVISIBLE);

                    if (systemConditionsFour.get(0) != null) {
                        if (!StringUtils.isNull(systemConditionsFour.get(0).getPictureUrl())) {
                            pictureOneViews[3].setImageURI(Uri.parse(systemConditionsFour.get(0).getPictureUrl()));
                        } else {
                            if (systemConditionsFour.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[3].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (systemConditionsFour.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[3].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[3].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[3].setText(systemConditionsFour.get(0).getConditionName());
                        descOneViews[3].setText(systemConditionsFour.get(0).getConditionValueName());
                    }
                }
            }

            // Block 4 of a system scene, from systemConditionsFive; conditions after the second
            // are not drawn here either.
            if (systemConditionsFive != null && systemConditionsFive.size() > 0) {
                if (systemConditionsFive.size() > 1) {
                    conditionIcons[4].setVisibility(View.VISIBLE);
                    if (logicalExpressions[4].equals("||")) {
                        conditionIcons[4].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        conditionIcons[4].setBackgroundResource(R.drawable.scene_condition_he);
                    }

                    if (systemConditionsFive.get(0) != null) {
                        if (!StringUtils.isNull(systemConditionsFive.get(0).getPictureUrl())) {
                            pictureOneViews[4].setImageURI(Uri.parse(systemConditionsFive.get(0).getPictureUrl()));
                        } else {
                            if (systemConditionsFive.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[4].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (systemConditionsFive.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[4].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[4].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }

                        titleOneViews[4].setText(systemConditionsFive.get(0).getConditionName());
                        descOneViews[4].setText(systemConditionsFive.get(0).getConditionValueName());
                    }
                    if (systemConditionsFive.get(1) != null) {
                        if (!StringUtils.isNull(systemConditionsFive.get(1).getPictureUrl())) {
                            pictureTwoViews[4].setImageURI(Uri.parse(systemConditionsFive.get(1).getPictureUrl()));
                        } else {
                            if (systemConditionsFive.get(1).getConditionTypeId().equals("3")) {
                                pictureTwoViews[4].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (systemConditionsFive.get(1).getConditionTypeId().equals("4")) {
                                    pictureTwoViews[4].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureTwoViews[4].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleTwoViews[4].setText(systemConditionsFive.get(1).getConditionName());
                        descTwoViews[4].setText(systemConditionsFive.get(1).getConditionValueName());
                    }
                } else {
                    conditionIcons[4].setVisibility(View.INVISIBLE);

                    if (systemConditionsFive.get(0) != null) {
                        if (!StringUtils.isNull(systemConditionsFive.get(0).getPictureUrl())) {
                            pictureOneViews[4].setImageURI(Uri.parse(systemConditionsFive.get(0).getPictureUrl()));
                        } else {
                            if (systemConditionsFive.get(0).getConditionTypeId().equals("3")) {
                                pictureOneViews[4].setBackgroundResource(R.drawable.scene_condition_time);
                            } else {
                                if (systemConditionsFive.get(0).getConditionTypeId().equals("4")) {
                                    pictureOneViews[4].setBackgroundResource(R.drawable.scene_condition_now);
                                } else {
                                    pictureOneViews[4].setBackgroundResource(R.drawable.scene_device_default);
                                }
                            }
                        }
                        titleOneViews[4].setText(systemConditionsFive.get(0).getConditionName());
                        descOneViews[4].setText(systemConditionsFive.get(0).getConditionValueName());
                    }
                }
            }

        }
    }

    /**
     * 加载系统情景详情
     */
    private void loadSystemScene() {
        // The id comes from the intent's system model. This local hides the sceneId field, though
        // after readSceneModel both hold the same value.
        String sceneId = systemSceneModel.getSceneId();
        // Loading is shown here and dismissed at the end of applySystemScenes or in the failure
        // callback.
        showLoading();
        new SceneApi();
        SceneApi.getSubScenes(new ICallback<List<SystemSceneDetailModel>>() {
            @Override
            public void onSuccess(List<SystemSceneDetailModel> response, int id) {
                // applySystemScenes fills the system lists, redraws and then dismisses loading.
                applySystemScenes(response, id);
            }

            @Override
            public void onFailure(int errorcode, String msg, int id) {
                dismissLoading();
                // Failure only dismisses loading, marks the list as loaded and shows the message;
                // the blocks keep what they showed.
                systemListLoaded = true;
                PromptUtil.showToast(context, msg);
            }
        }, sceneId, -1);

    }

    /**
     * 循环处理条件数据，并刷新UI
     */
    final void applySystemScenes(List<SystemSceneDetailModel> models, int msgId) {
        // Marked loaded before the reply is processed. The held detail list is emptied either way,
        // by clear or by a fresh list when it was null or empty, so after addAll it holds only the
        // latest reply.
        systemListLoaded = true;
        if (systemSceneDetails != null && systemSceneDetails.size() > 0) {
            systemSceneDetails.clear();
        } else {
            systemSceneDetails = new ArrayList<>();
        }
        systemSceneDetails.addAll(models);
        // Unlike showUserConditions, this path hides no blocks: with a reply of two details,
        // blocks 2 to 4 keep the visibility they already had. With an empty reply nothing is
        // redrawn and only loading is dismissed.
        if (systemSceneDetails != null && systemSceneDetails.size() > 0) {
            // As in showUserConditions, only indexes 0 to 4 have views; later details are not
            // shown.
            for (int i = 0; i < Math.min(systemSceneDetails.size(), presetDataLayouts.length); i++) {
                presetDataLayouts[i].setVisibility(View.VISIBLE);
                // Same positional rule as the user path: detail i fills system condition list i
                // and action list i, and an empty part hides its section while its list keeps
                // earlier contents.
                if (systemSceneDetails.get(i).getConditionInstances() != null && systemSceneDetails.get(i).getConditionInstances().size() > 0) {
                    if (i == 0) {
                        // Clearing before addAll makes a reload replace the block's conditions
                        // instead of doubling them.
                        systemConditionsOne.clear();
                        systemConditionsOne.addAll(systemSceneDetails.get(i).getConditionInstances());
                    }
                    if (i == 1) {
                        systemConditionsTwo.clear();
                        systemConditionsTwo.addAll(systemSceneDetails.get(i).getConditionInstances());
                    }
                    if (i == 2) {
                        systemConditionsThree.clear();
                        systemConditionsThree.addAll(systemSceneDetails.get(i).getConditionInstances());
                    }
                    if (i == 3) {
                        systemConditionsFour.clear();
                        systemConditionsFour.addAll(systemSceneDetails.get(i).getConditionInstances());
                    }
                    if (i == 4) {
                        systemConditionsFive.clear();
                        systemConditionsFive.addAll(systemSceneDetails.get(i).getConditionInstances());
                    }
                    presetListLayouts[i].setVisibility(View.VISIBLE);

                } else {
                    presetListLayouts[i].setVisibility(View.GONE);
                }

                // getActionses gives detail i's actions, which feed the i-th system adapter.
                if (systemSceneDetails.get(i).getActionses() != null && systemSceneDetails.get(i).getActionses().size() > 0) {

                    if (i == 0) {
                        // Cleared first, for the same reason as the conditions, so a resume does
                        // not append a second copy.
                        systemActionsOne.clear();
                        systemActionsOne.addAll(systemSceneDetails.get(i).getActionses());
                    }
                    if (i == 1) {
                        systemActionsTwo.clear();
                        systemActionsTwo.addAll(systemSceneDetails.get(i).getActionses());
                    }
                    if (i == 2) {
                        systemActionsThree.clear();
                        systemActionsThree.addAll(systemSceneDetails.get(i).getActionses());
                    }
                    if (i == 3) {
                        systemActionsFour.clear();
                        systemActionsFour.addAll(systemSceneDetails.get(i).getActionses());
                    }
                    if (i == 4) {
                        systemActionsFive.clear();
                        systemActionsFive.addAll(systemSceneDetails.get(i).getActionses());
                    }

                    devicePresetLayouts[i].setVisibility(View.VISIBLE);
                } else {
                    devicePresetLayouts[i].setVisibility(View.GONE);
                }
            }

            // The system action adapters are notified after the condition views are drawn.
            refreshConditionViews();

            // Needs the system adapters, which exist only when initViews ran with isUserScene
            // false.
            systemPresetAdapterOne.notifyDataSetChanged();
            systemPresetAdapterTwo.notifyDataSetChanged();
            systemPresetAdapterThree.notifyDataSetChanged();
            systemPresetAdapterFour.notifyDataSetChanged();
            systemPresetAdapterFive.notifyDataSetChanged();

        }
        // Dismissed in every success case, including an empty reply.
        dismissLoading();
    }

    /**
     * 读取模型
     */
    private void readSceneModel() {
        // The intent's serializable model is cast to the type that matches the flag, so the flag
        // and the model kind must agree; the start methods always pair them. The scene id is
        // stored for deletion and requests, and the header is drawn at once from this local data.
        if (isUserScene) {
            userSceneModel = (UserSceneModel) getIntent().getSerializableExtra("sceneModel");
            sceneId = userSceneModel.getUserSceneId();
            Log.i("tester", "0507--userSceneModel=" + userSceneModel.toString());
        } else {
            // System path: the model's getSceneId becomes the scene id.
            systemSceneModel = (SystemSceneModel) getIntent().getSerializableExtra("sceneModel");
            sceneId = systemSceneModel.getSceneId();
        }

        showSceneHeader();
    }

    /**
     * 展示情景头部
     */
    final void showSceneHeader() {
        // Draws icon, name and summary from the model that matches the flag. A null model, or a
        // value for which StringUtils.isNull is true, leaves the view as it was, so a later call
        // with fuller data only adds to the header.
        if (isUserScene) {
            if (userSceneModel != null) {
                String pictureUrl = userSceneModel.getPictureUrl();
                if (!StringUtils.isNull(pictureUrl)) {
                    // The drawee view loads the picture from the parsed URL.
                    sceneIcon.setImageURI(Uri.parse(pictureUrl));
                }
                if (!StringUtils.isNull(userSceneModel.getSceneName())) {
                    sceneNameView.setText(userSceneModel.getSceneName());
                }
                if (!StringUtils.isNull(userSceneModel.getSummary())) {
                    summaryView.setText(userSceneModel.getSummary());
                }
            }
        } else {
            if (systemSceneModel != null) {
                String pictureUrl = systemSceneModel.getPictureUrl();
                if (!StringUtils.isNull(pictureUrl)) {
                    sceneIcon.setImageURI(Uri.parse(pictureUrl));
                }
                if (!StringUtils.isNull(systemSceneModel.getSceneName())) {
                    sceneNameView.setText(systemSceneModel.getSceneName());
                }
                if (!StringUtils.isNull(systemSceneModel.getSummary())) {
                    summaryView.setText(systemSceneModel.getSummary());
                }
            }
        }
    }


    /**
     * Closes loading only once both the system list and the system info are marked loaded.
     */
    private void checkSystemLoaded() {
        if (systemListLoaded && systemInfoLoaded) {
            dismissLoading();
        }
    }

    /**
     * Called by both user request paths after they set their flag. The first to finish finds the
     * other flag false and waits; the second closes the loading indicator.
     */
    final void checkUserLoaded() {
        if (userInfoLoaded && customScenesLoaded) {
            dismissLoading();
        }
    }

    /**
     * 应用服务器返回的用户情景信息
     */
    void applyUserScene(UserSceneModel model, int msg) {
        // Marks the info as loaded even for a null reply. Each non-empty field from the server
        // replaces the one in userSceneModel, and an empty one is stored as "", so the held model
        // follows the reply before the header is redrawn from it.
        userInfoLoaded = true;
        if (model != null) {
            if (!StringUtil.isEmpty(model.getSceneName())) {
                userSceneModel.setSceneName(model.getSceneName());
            } else {
                userSceneModel.setSceneName("");
            }

            if (!StringUtil.isEmpty(model.getPictureUrl())) {
                userSceneModel.setPictureUrl(model.getPictureUrl());
            } else {
                userSceneModel.setPictureUrl("");
            }
            if (!StringUtil.isEmpty(model.getSummary())) {
                userSceneModel.setSummary(model.getSummary());
            } else {
                userSceneModel.setSummary("");
            }
            // The header is redrawn only when a reply model arrived.
            showSceneHeader();
        }
        // Runs for a null model too, so loading can still close.
        checkUserLoaded();
    }

    /**
     * 保存自定义情景列表并刷新条件与执行视图
     */
    void applyCustomScenes(List<UserCustomSceneModel> models, int msgId) {
        // The held list is emptied, by clear or by a fresh list when it was null or empty, and
        // then given the reply, so showUserConditions sees only this reply. The loaded flag is set
        // only after drawing, so loading closes after the blocks are updated.
        if (customScenes != null && customScenes.size() > 0) {
            customScenes.clear();
        } else {
            customScenes = new ArrayList<>();
        }
        customScenes.addAll(models);
        showUserConditions();
        customScenesLoaded = true;
        checkUserLoaded();
    }

    /**
     * Opens the screen for a user scene with the edit option. FLAG_ACTIVITY_CLEAR_TOP removes
     * activities above an existing instance of this screen in the task.
     */
    public static void startUserScene(Context context, UserSceneModel sceneModel) {
        Intent intent = new Intent(context, SceneDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // These extra keys must match the ones read in onCreate, initData, onResume and
        // readSceneModel.
        intent.putExtra("sceneModel", sceneModel);
        intent.putExtra("isUserScene", true);
        intent.putExtra("isShowEdit", true);
        // Written before the activity starts; onCreate then sets it again from the extras, with
        // the same value.
        isUserScene = true;
        context.startActivity(intent);
    }

    /**
     * Opens the screen for a system scene with neither the edit option nor delete; unlike
     * startUserScene, no intent flags are added.
     */
    public static void startSystemScene(Context context, SystemSceneModel sceneModel) {
        Intent intent = new Intent(context, SceneDetailActivity.class);
        intent.putExtra("sceneModel", sceneModel);
        intent.putExtra("isUserScene", false);
        intent.putExtra("isShowEdit", false);
        isUserScene = false;
        context.startActivity(intent);
    }

    private void initSceneState() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a prompt dialog with the delete tip; the listener passed here runs deleteScene and
     * then dismisses the dialog.
     */
    private void confirmDelete() {
        PromptUtil.showDialog(context, getResources().getString(R.string.prompting),
                getResources().getString(R.string.custom_scene_delete_tip),
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request starts before the dialog closes, and deleteScene's loading
                        // message covers the screen until a reply comes.
                        deleteScene();
                        dialog.dismiss();
                    }
                });
    }
}
