/*
 * Lets the user attach device actions to one sub-scene. It lists the devices returned by
 * SceneApi.getInDeviceList and, above them, the actions already saved for the sub-scene. The scene
 * id, sub-scene index and page arrive as intent extras written by start and read back in
 * setUpAdapters. Devices load once in onCreate, while saved actions reload in onResume and after
 * each delete, so edits made in the device screens appear on return. Every editor call carries the
 * sub-scene's logical expression taken from the loaded scene.
 */
package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.List;

import scene.View.SimpleListView;
import scene.adapter.DeviceActionsAdapter;
import scene.adapter.DevicePresetAdapter;
import scene.api.SceneApi;
import scene.manager.JumpDeviceInterface;
import scene.manager.SceneManager;
import scene.model.actions.UserActionModel;
import scene.model.custom.SceneDeviceModel;
import scene.model.custom.UserCustomSceneModel;
import scene.model.custom.UserSubActionsModel;
import scene.ui.dev.AromaActivity;
import scene.ui.dev.HumidifierActivity;
import scene.ui.dev.LedActivity;
import scene.utils.PromptUtil;
import scene.utils.StringUtil;

/**
 * Description:设备预设
 */
public class DevicePresetActivity extends BaseActivity implements View.OnClickListener, JumpDeviceInterface {
    /**
     * Extra keys shared by start and setUpAdapters; changing a key in one place and not the other
     * leaves the matching field null.
     */
    private final static String EXTRA_USER_SCENE_ID="userSceneId";
    private final static String EXTRA_SUB_SCENE_INDEX="subSceneIndex";
    private final static String EXTRA_CUR_PAGE="curPage";

    private String userSceneId;
    private String subSceneIndex;
    private String curPage;

    /**
     * Backing lists handed to the adapters in setUpAdapters. The loaders clear and refill them in
     * place, so the adapters keep pointing at the same list objects.
     */
    List<SceneDeviceModel> deviceList;

    List<UserSubActionsModel> subActions;



    private SimpleListView oldListView;
    private SimpleListView listView;


    DevicePresetAdapter presetAdapter;
    DeviceActionsAdapter deviceActionsAdapter;

    CommonTopBar topBar;
    TextView oldLabel;



    /**
     * Set to the most recently created instance in onCreate and never cleared here.
     */
    public static DevicePresetActivity instance;
    /**
     * Stays "||" unless the loaded scene supplies a non-empty expression. It is passed to every
     * editor and into each built UserActionModel.
     */
    String logicalExpression="||";  //默认逻辑表达式为OR

    /**
     * All three values travel as string extras, so a null argument simply arrives as a null field.
     */
    public static void start(Context from, String userSceneId, String subSceneIndex, String curPage) {
        Intent intent = new Intent(from, DevicePresetActivity.class);
        intent.putExtra(EXTRA_USER_SCENE_ID, userSceneId);
        intent.putExtra(EXTRA_SUB_SCENE_INDEX,subSceneIndex);
        intent.putExtra(EXTRA_CUR_PAGE, curPage);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView runs the base hooks, which are empty here, so the views are wired
        // afterwards in setUpViews. setUpAdapters must come after that step because it attaches
        // adapters to those views.
        setContentView(R.layout.scene_activity_devicepreset);
        context = this;
        Fresco.initialize(DevicePresetActivity.this);
        instance = this;

        setUpViews();
        setUpAdapters();
        loadDevices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the saved actions refresh after returning
        // from an editor.
        loadUserScene();
    }

    private void setUpViews(){
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.preset_device);
        topBar.setUpNavigateMode();
        oldLabel = (TextView) findViewById(R.id.tv_old);
        oldListView = (SimpleListView) findViewById(R.id.list_old);
        listView = (SimpleListView) findViewById(R.id.list);
        oldListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes subActions directly, because that list backs presetAdapter.
                jumpToDevice(buildUserActionModel(subActions.get(position)),subActions.get(position).getDeviceTypeId());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With five or more saved actions the limit prompt is shown instead of an editor;
                // with four actions a fifth can still be added.
                if (subActions!= null && subActions.size()>4){
                    PromptUtil.showPrompt(context,context.getResources().getString(R.string.scene_device_limit));
                }else {
                    openDeviceEditor(position, deviceList.get(position));
                }
            }
        });

    }

    private void setUpAdapters(){
        userSceneId=getIntent().getStringExtra(EXTRA_USER_SCENE_ID);
        subSceneIndex=getIntent().getStringExtra(EXTRA_SUB_SCENE_INDEX);
        curPage=getIntent().getStringExtra(EXTRA_CUR_PAGE);
        deviceList = new ArrayList<>();
        subActions = new ArrayList<>();
        deviceActionsAdapter = new DeviceActionsAdapter(context,deviceList,R.layout.scene_adapter_optionone_item);
        presetAdapter = new DevicePresetAdapter(context,subActions,true);
        presetAdapter.setClickListener(clickListener);
        oldListView.setAdapter(presetAdapter);
        listView.setAdapter(deviceActionsAdapter);
    }

    private void loadDevices(){
       // A failure only shows the error message, and the device list keeps its previous contents.
       SceneApi.getInDeviceList(new ICallback<List<SceneDeviceModel>>() {

           @Override
           public void onSuccess(List<SceneDeviceModel> sceneDeviceModels, int requestCode) {
               onDevicesLoaded(sceneDeviceModels,requestCode);
           }

           @Override
           public void onFailure(int type, String errorMsg, int requedtCode) {
               PromptUtil.showPrompt(context,errorMsg);
           }
       },-1);
    }

    private void onDevicesLoaded(List<SceneDeviceModel> list, int requestCode){
        Log.i("DevicePreset","1111--SceneDeviceModel="+list.toString());
        deviceList.clear();
        deviceList.addAll(list);
        deviceActionsAdapter.notifyDataSetChanged();
    }

    final void loadUserScene(){
        // The loading dialog stays up until either callback dismisses it.
        showLoading();
        SceneApi.getUserSubScenes(new ICallback<List<UserCustomSceneModel>>() {
            @Override
            public void onSuccess(List<UserCustomSceneModel> userCustomSceneModels, int requestCode) {
                onUserScenesLoaded(userCustomSceneModels,requestCode);
            }

            @Override
            public void onFailure(int type, String errorMsg, int requedtCode) {
                dismissLoading();
                oldLabel.setVisibility(View.GONE);
                PromptUtil.showPrompt(context,errorMsg);
            }
        },userSceneId,subSceneIndex,-1);
    }

    private void onUserScenesLoaded(List<UserCustomSceneModel> list, int requestCode){
        dismissLoading();
        Log.i("DevicePreset","0107--userCustomSceneModels="+list.toString());
        subActions.clear();
        // Only the first scene in the result is used; an empty list leaves no actions.
        if (!list.isEmpty() && (list.get(0).getmUserSubActionsModel())!= null && (list.get(0).getmUserSubActionsModel().size() > 0)) {
            subActions.addAll(list.get(0).getmUserSubActionsModel());
        }
        // The label above the saved actions is shown only when at least one action exists.
        if (subActions != null && subActions.size()>0){
            oldLabel.setVisibility(View.VISIBLE);
            presetAdapter.notifyDataSetChanged();
        }else {
            presetAdapter.notifyDataSetChanged();
            oldLabel.setVisibility(View.GONE);
        }
        // An empty or missing expression keeps the current value, so a reload never clears it.
        if (!list.isEmpty() && list.get(0) != null && !StringUtil.isEmpty(list.get(0).getLogicalExpression())){
            logicalExpression=list.get(0).getLogicalExpression();
        }

       Log.i("DevicePreset","0107--mUserSubActionsList="+subActions.toString());
    }

    private void openDeviceEditor(int demo, SceneDeviceModel lightItem) {
        // The device sub-type string picks the editor: "14003" opens LedActivity, "5003" opens
        // HumidifierActivity and "11003" opens AromaActivity. Any other type does nothing. Null is
        // passed for the action id and the sub action, whereas openSubActionEditor passes the
        // existing ones.
        if (lightItem.getDeviceSubTypeId().equals("14003")) {
            LedActivity.start(context, userSceneId, subSceneIndex,lightItem.getDeviceId(),null,null,logicalExpression);
        }else if (lightItem.getDeviceSubTypeId().equals("5003")) {
            HumidifierActivity.start(context, userSceneId, subSceneIndex,lightItem.getDeviceId(),null,null,logicalExpression);
        }else if (lightItem.getDeviceSubTypeId().equals("11003")) {
            AromaActivity.start(context, userSceneId, subSceneIndex,lightItem.getDeviceId(),null,null,logicalExpression);
        }


    }

    public void openSubActionEditor(int adapterPosition,UserSubActionsModel subAction){
        // Uses the same mapping as openDeviceEditor but keys on the sub action's device type id,
        // and forwards its action id and model to the editor.
        if (subAction.getDeviceTypeId().equals("14003")) {
            LedActivity.start(context, userSceneId, subSceneIndex,subAction.getDeviceId(),subAction.getUserActionsId(),subAction,logicalExpression);
        }else if (subAction.getDeviceTypeId().equals("5003")) {
            HumidifierActivity.start(context, userSceneId, subSceneIndex,subAction.getDeviceId(),subAction.getUserActionsId(),subAction,logicalExpression);
        }else if (subAction.getDeviceTypeId().equals("11003")) {
            AromaActivity.start(context, userSceneId, subSceneIndex,subAction.getDeviceId(),subAction.getUserActionsId(),subAction,logicalExpression);
        }
    }

    private void onReady() {

    }

    private DevicePresetAdapter.OnClikBtn clickListener = new DevicePresetAdapter.OnClikBtn() {
        @Override
        public void onItemAction(int position, UserSubActionsModel subActionModel) {
            // The adapter reports the clicked view's id in the position argument; only the delete
            // button leads to a deletion.
            if (position == R.id.delete_tv_btn) {
                deleteSubAction(subActionModel);
            }
        }
    };

    private void deleteSubAction(UserSubActionsModel model){
        Log.i("DevicePreset","0107--delectConditionData--model="+model.toString());
        // The action is deleted by its id. On success the whole scene is reloaded rather than the
        // row being removed locally.
        SceneApi.deleteUserActions(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int requestCode) {
                onSubActionDeleted(s,requestCode);
            }

            @Override
            public void onFailure(int type, String errorMsg, int requedtCode) {
                dismissLoading();
                PromptUtil.showPrompt(context,errorMsg);
            }
        },model.getUserActionsId(),-1);
    }

    private void onSubActionDeleted(String msg,int requestType){
        dismissLoading();
            // loadUserScene shows the loading dialog again and refills subActions, so the deleted
            // row disappears once the server list returns.
            loadUserScene();   //重新抓取数据刷新页面
    }


    /**封装UserActionModel*/
    public UserActionModel buildUserActionModel(UserSubActionsModel model){
        //封装出UserActionModel
        UserActionModel userActionM = new UserActionModel();
        // The scene id, sub-scene index and expression come from this screen; the device id comes
        // from the saved action.
        userActionM.setUserSceneId(userSceneId);
        userActionM.setSubSceneIndex(subSceneIndex);
        userActionM.setDeviceId(model.getDeviceId());
        userActionM.setActivateExpression(logicalExpression);

        //有userActionsId时才传入
        if (!StringUtil.isEmpty(model.getUserActionsId())) {
            userActionM.setUserActionsId(model.getUserActionsId());
        }
        // The delay is copied only when it is non-empty; otherwise it is not set here.
        if (!StringUtil.isEmpty(model.getDelayTime())) {
            userActionM.setDelayTime(model.getDelayTime());
        }

        //封装出子动作组合
        if (model.getUserSubActionItems() != null && model.getUserSubActionItems().size()>0) {
            // Each saved item becomes one ActionsItem carrying its value and config field, in the
            // same order, so a saved action with two items gives two entries.
            for (int i = 0; i < model.getUserSubActionItems().size(); i++) {
                UserActionModel.ActionsItem actionsItem = new UserActionModel.ActionsItem();
                actionsItem.setActionParamValue(model.getUserSubActionItems().get(i).getActionParamValue());
                actionsItem.setConfigDataField(model.getUserSubActionItems().get(i).getConfigDataField());
                userActionM.getUserActionsItems().add(actionsItem);
            }
        }
        return userActionM;
    }

    @Override
    public void jumpToDevice(Object model, String deviceSubTypeId) {
        // Hands navigation to SceneManager.getInstance(this).dispatchJump, passing the built model
        // and the device type id from the clicked row.
        SceneManager.getInstance(this).dispatchJump(model,deviceSubTypeId);
    }
}
