package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import java.util.LinkedList;
import java.util.List;

import scene.View.SimpleListView;
import scene.adapter.SystemSceneListAdapter;
import scene.api.SceneApi;
import scene.manager.SceneManager;
import scene.model.SystemSceneModel;
import scene.model.custom.SceneDiyModel;
import scene.utils.PromptUtil;

/**
 * 系统场景列表界面
 */

public class SystemSceneListActivity extends BaseActivity {
    /**
     * Set in onCreate to the newest instance; never cleared here.
     */
    public static SystemSceneListActivity instance;
    CommonTopBar topBar;
    SimpleListView listView;
    RelativeLayout diySceneLayout;
    ImageView sceneIcon;
    private RelativeLayout headerLayout;
    private SystemSceneListAdapter adapter;
    /**
     * Filled by the list callback, which clears and refills it on every load so repeated resumes
     * do not duplicate rows.
     */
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


    /**
     * Reloads system scenes on every resume, so the list is current after returning from other
     * screens; each load rebuilds the adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        sceneManager.loadSystemScenes(sceneListCallback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The row and its icon lead to the same action; a user who is not logged in is sent to
        // login with a prompt instead.
        if (id == R.id.diyscene_rl || id == R.id.scene_icon) {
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

        // Creates a scene named "newScene" on the server; the callback opens the condition screen
        // with the returned id.
        showLoading();
        SceneDiyModel scene = new SceneDiyModel();
        scene.userSceneName = "newScene";
        new SceneApi().addOrUpdateScene(new SystemSceneListActivity$3(this),scene);

    }

    /**
     * 显示系统场景列表
     */
    final void showSceneList() {
        // A new adapter is made on each call, always wrapping the same sceneList instance.
        adapter = new SystemSceneListAdapter(this, sceneList);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
    }

    /*
     * 场景条目点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new SystemSceneListActivity$1(this);

    ICallback sceneListCallback=new SystemSceneListActivity$2(this);
}
