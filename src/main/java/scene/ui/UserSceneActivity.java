/*
 * Shows the scene list screen: a signed-in user who has saved scenes sees those scenes, and anyone
 * else sees the enabled system example scenes. Each onResume shows the loading dialog, records the
 * login state and asks SceneManager for user scenes or system scenes, passing the one shared
 * callback. That callback sets hasUserScenes, then refreshes the title and rebuilds the list
 * adapter to match. When a signed-in user has no scenes, the callback clears loggedIn and starts a
 * system-scene load with itself, so it runs a second time on that load's result.
 */
package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import scene.adapter.SystemExampleSceneAdapter;
import scene.adapter.UserSceneListAdapter;
import scene.manager.SceneManager;
import scene.model.SystemSceneModel;
import scene.model.UserSceneModel;

public class UserSceneActivity extends BaseActivity {
    View addSceneButton;
    ListView listView;
    UserSceneListAdapter userSceneAdapter;
    private SystemExampleSceneAdapter systemExampleAdapter;
    CommonTopBar titleBar;

    SceneManager sceneManager;
    Context context2;

    /**
     * Re-read from LoginManager on every resume; the callback may then set it false so that its
     * next run takes the signed-out branch.
     */
    boolean loggedIn = false;


    /**
     * Chooses both the title text and which adapter and click handler setupSceneList installs.
     */
    boolean hasUserScenes = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserSceneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.scene_activity_user_list);
        super.onCreate(savedInstanceState);
        // Must be set before setUpViews, which passes it to SceneManager.getInstance.
        context2 = this;
        setUpViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        // State is reloaded on every resume, not only on create, so returning from the add or
        // detail screens refreshes the list.
        loggedIn = LoginManager.isLoggedIn();
        if (loggedIn) {
            sceneManager.loadUserScenes(callback);
        } else {
            sceneManager.loadEnabledSystemScenes(callback);
        }
        updateTitleBar();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the layout's add button and this id open the same system scene picker.
        if (id == R.id.btn_add_scene || id == R.id.right_img_one) {
            SystemSceneListActivity.start(context2);
        }
    }

    private void setUpViews() {
        titleBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        addSceneButton = findViewById(R.id.btn_add_scene);
        listView = (ListView) findViewById(R.id.listView_scene);
        addSceneButton.setOnClickListener(this);
        sceneManager = SceneManager.getInstance(context2);
    }

    /**
     * Runs on every resume and again on each callback result, so the title follows hasUserScenes
     * whichever way the load went.
     */
    final void updateTitleBar() {
        if (hasUserScenes) {
            titleBar.setTitle(R.string.my_scene);
        } else {
            titleBar.setTitle(R.string.scence_test);
        }
        titleBar.setUpNavigateMode();
        titleBar.setUpImgOption(R.drawable.scene_right_add, this);
    }

    /**
     * Builds a new adapter and click listener on each call, replacing whatever the list held
     * before.
     */
    final void setupSceneList() {
        if (hasUserScenes) {
            // The user list adapter is handed the same callback the loads use.
            userSceneAdapter = new UserSceneListAdapter(this,callback);
            listView.setAdapter(userSceneAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserSceneModel m = (UserSceneModel) userSceneAdapter.getItem(position);
                    // Items whose scene id is "-1" open SceneDiyAcitivty; every other id opens the
                    // detail screen as a user scene.
                    if (m.getSceneId().equals("-1")) {
                        SceneDiyAcitivty.start(context2,m);
                    } else {
                        SceneDetailActivity.startUserScene(UserSceneActivity.this, m);
                    }
                }
            });
        } else {

            systemExampleAdapter = new SystemExampleSceneAdapter(this);
            listView.setAdapter(systemExampleAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position indexes the manager's system scene list directly, so that
                    // list must be in the same order as the rows the adapter shows.
                    SystemSceneModel m = sceneManager.getSystemScenes().get(position);
                    SceneDetailActivity.startSystemScene(context2, m);
                }
            });
        }
    }

    ICallback callback = new ICallback() {
        @Override
        public void onSuccess(Object object, int msg) {
            if (loggedIn) {
                // A null list and an empty list both count as having no user scenes.
                if (sceneManager.userScenes != null && sceneManager.userScenes.size() > 0) {
                    hasUserScenes = true;
                } else {
                    hasUserScenes = false;
                    // The fallback list reads the system scenes: load them as when signed out.
                    loggedIn = false;
                    sceneManager.loadEnabledSystemScenes(this);
                }
            } else {
                hasUserScenes = false;
            }
            updateTitleBar();
            setupSceneList();
            dismissLoading();
        }

        // On failure the current adapter and hasUserScenes are left unchanged; only the loading
        // dialog and the title are refreshed.
        @Override
        public void onFailure(int code, String errMsg, int id) {
            dismissLoading();
            updateTitleBar();
        }
    };
}
