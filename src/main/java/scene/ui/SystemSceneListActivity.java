/*
 * Lists system scenes and offers an entry point for creating a custom one. Each onResume shows a
 * loading dialog and asks SceneManager to load system scenes; SystemScenesCallback replaces
 * sceneList with the result and rebuilds the adapter. Tapping a row opens SceneDetailActivity with
 * the scene at that position in SceneManager's list. Tapping the custom-scene row or icon starts
 * the custom scene flow through SceneManager when logged in, and otherwise opens login with a
 * toast. requestNewScene creates a scene named "newScene" and, once the server returns its id,
 * opens SceneDiyConditionActivity.
 */
package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import scene.View.SimpleListView;
import scene.adapter.SystemSceneListAdapter;
import scene.api.SceneApi;
import scene.manager.SceneManager;
import scene.model.SystemSceneModel;
import scene.model.UserSceneModel;
import scene.model.custom.SceneDiyModel;
import scene.model.custom.SceneIDModel;
import scene.utils.PromptUtil;
import scene.utils.StringUtil;
import scene.utils.ToastUtils;

/**
 * 系统场景列表界面
 */

public class SystemSceneListActivity extends BaseActivity {
    /**
     * Static handle set in onCreate, so it refers to the most recently created instance.
     */
    public static SystemSceneListActivity instance;
    CommonTopBar topBar;
    SimpleListView listView;
    RelativeLayout diySceneLayout;
    ImageView sceneIcon;
    private RelativeLayout headerLayout;
    private SystemSceneListAdapter adapter;
    public List<SystemSceneModel> sceneList = new LinkedList<>();
    SceneManager sceneManager;

    public static void start(Context context){
        Intent intent = new Intent(context,SystemSceneListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_system_list);
        context = this;
        instance = this;
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);

        listView = (SimpleListView) findViewById(R.id.listView_scene);
        diySceneLayout = (RelativeLayout) findViewById(R.id.diyscene_rl);
        sceneIcon = (ImageView) findViewById(R.id.scene_icon);
        diySceneLayout.setOnClickListener(this);
        sceneIcon.setOnClickListener(this);

        topBar.setTitle(R.string.add_scene);
        topBar.setUpNavigateMode();

        sceneManager = SceneManager.getInstance(context);
    }


    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        // Loading here rather than in onCreate refreshes the list each time the screen returns to
        // the foreground.
        sceneManager.loadSystemScenes(sceneListCallback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.diyscene_rl || id == R.id.scene_icon) {
                // The login state is checked at click time, so a user who logs in and comes back
                // can continue without reopening the screen.
                if (LoginManager.isLoggedIn()){
                    SceneManager.getInstance(context);
                    SceneManager.startDiyIfLoggedIn(context);
                }else {
                    LoginActivity.start(context);
                    PromptUtil.showToast(context, "请先登录");
                }
        }
    }

    /*
    新建自定义场景
     */
    private void requestNewScene(){

        showLoading();
        SceneDiyModel scene = new SceneDiyModel();
        // Fixed placeholder name; the server's reply supplies the id used afterwards.
        scene.userSceneName = "newScene";
        new SceneApi().addOrUpdateScene(new NewSceneCallback(this),scene);

    }

    /**
     * 显示系统场景列表
     */
    final void showSceneList() {
        // A new adapter is built on every successful load, taking the current sceneList.
        adapter = new SystemSceneListAdapter(this, sceneList);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
    }

    /*
     * 场景条目点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new SceneClickListener(this);

    /**
     * One callback instance is shared by every onResume load.
     */
    ICallback sceneListCallback=new SystemScenesCallback(this);

    static class SceneClickListener implements android.widget.AdapterView.OnItemClickListener {
        final SystemSceneListActivity activity;

        SceneClickListener(SystemSceneListActivity systemscenelistactivity) {
            super();
            activity = systemscenelistactivity;
        }

        public void onItemClick(AdapterView adapterview, View view, int i, long l) {
            // Row position i indexes SceneManager's list rather than sceneList, so the two lists
            // must keep the same order.
            SystemSceneModel systemscenemodel = activity.sceneManager.getSystemScenes().get(i);
            SceneDetailActivity.startSystemScene(activity.context, systemscenemodel);
        }
    }

    static class SystemScenesCallback implements ICallback<List<SystemSceneModel>> {
      final SystemSceneListActivity activity;

      SystemScenesCallback(SystemSceneListActivity systemSceneListActivity) {
        this.activity = systemSceneListActivity;
      }

      public void onFailure(int i, String str, int i2) {
        this.activity.dismissLoading();
        // A null server message falls back to the local "get failed" string.
        ToastUtils.show(this.activity.context, str == null ? this.activity.resources.getString(R.string.scence_system_get_failed) : str);
      }

      public void onSuccess(List<SystemSceneModel> list, int i) {
        this.activity.dismissLoading();
        Log.i("robin", "0507--mRequestSystemSceneCallBack smList=" + list.toString());
        // Clearing before adding keeps repeated onResume loads from duplicating rows.
        this.activity.sceneList.clear();
        this.activity.sceneList.addAll(list);
        this.activity.showSceneList();
      }
    }

    static class NewSceneCallback implements ICallback<String> {
      final SystemSceneListActivity activity;

      NewSceneCallback(SystemSceneListActivity systemSceneListActivity) {
        this.activity = systemSceneListActivity;
      }

      public void handleNewSceneResponse(String str, int i) {
        this.activity.dismissLoading();
        // The TypeToken subclass lets Gson read SceneIDModel as the target type for parsing the
        // response string.
        Type type = new SceneIdType(this).getType();
        SceneIDModel sceneIDModel = (SceneIDModel) GsonUtil.getGson().fromJson(str, type);
        // A null result or an empty scene id stops here after the loading dialog is dismissed, and
        // no screen is opened.
        if (sceneIDModel != null && !StringUtil.isEmpty(sceneIDModel.getUserSceneId())) {
          UserSceneModel userSceneModel = new UserSceneModel();
          userSceneModel.setUserSceneId(sceneIDModel.getUserSceneId());
          userSceneModel.setSceneName(sceneIDModel.getUserSceneId());
          userSceneModel.setSummary(sceneIDModel.getSummary());
          userSceneModel.setPictureUrl(sceneIDModel.getPictureUrl());
          SceneDiyConditionActivity.start(this.activity.context, userSceneModel);
        }
      }

      public void onFailure(int i, String str, int i2) {
        this.activity.dismissLoading();
        PromptUtil.showError(this.activity.context, str);
      }

      public void onSuccess(String str, int i) {
        handleNewSceneResponse(str, i);
      }
    }

    /**
     * Subclassing TypeToken is what lets Gson capture the type argument; the callback field only
     * keeps a reference to its creator.
     */
    static class SceneIdType extends TypeToken<SceneIDModel> {
      final NewSceneCallback callback;

      SceneIdType(NewSceneCallback callback) {
        this.callback = callback;
      }
    }
}
