/*
 * Shows a user scene's sub-scenes as ViewPager pages. onCreate builds the adapter and registers
 * its handler with DispatchHandler, then loadSubScenes fetches the list. showPages adds a blank
 * trailing page, fills the shared DataManager state and the static pageCount, and rebuilds the
 * fragments. Messages from the pages arrive through the handler and can turn the page, reload the
 * list or close the screen.
 */
package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.List;

import scene.adapter.NavPagerAdatper;
import scene.api.SceneApi;
import scene.manager.DataManager;
import scene.manager.DispatchHandler;
import scene.model.UserSceneModel;
import scene.model.custom.UserCustomSceneModel;
import scene.utils.PromptUtil;

/**
 * 自定义场景的条件与执行设置：每个子场景一页（OneFragment），最多 5 页，
 * 已有子场景之后留一页空白页用来添加新的子场景。
 */
public class SceneDiyConditionActivity extends BaseActivity {
    private static final String EXTRA_MODEL = "userSceneModel";
    private static final int MAX_PAGES = 5;

    /** 当前页数，OneFragment 据此显示"下一页"箭头 */
    public static int pageCount;

    UserSceneModel userSceneModel;
    ViewPager pager;
    NavPagerAdatper pagerAdapter;

    public static void start(Context context, UserSceneModel model) {
        Intent intent = new Intent(context, SceneDiyConditionActivity.class);
        // Passed as a Serializable extra, which onCreate reads back with getSerializableExtra.
        intent.putExtra(EXTRA_MODEL, model);
        context.startActivity(intent);
    }

    /** 接收 OneFragment 的消息：1 翻页，2 子场景已删除，3 去添加 */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 expects an int "whichPager" in its data bundle; Bundle.getInt returns 0
            // when the key is missing, so the first page is shown. Message 3 closes this screen.
            if (msg.what == 1) {
                pager.setCurrentItem(msg.getData().getInt("whichPager"));
            } else if (msg.what == 2) {
                loadSubScenes();
            } else if (msg.what == 3) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_diy_condition);
        userSceneModel = (UserSceneModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.custom_scene);
        topBar.setUpNavigateMode();
        topBar.setUpTextOption(getString(R.string.scene_information), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneDiyAcitivty.start(context, userSceneModel);
            }
        });
        pager = (ViewPager) findViewById(R.id.scene_diy_pager);
        // The adapter is created only here; later loads clear and rebuild its fragments.
        pagerAdapter = new NavPagerAdatper(getSupportFragmentManager(), userSceneModel.getUserSceneId());
        pager.setAdapter(pagerAdapter);
        // Registered here and again in onResume, so this activity's handler becomes the current
        // one whenever the screen is shown.
        DispatchHandler.swapHandler(handler);
        loadSubScenes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DispatchHandler.swapHandler(handler);
    }

    @Override
    protected void onDestroy() {
        // Clears the registration only if this handler is still the current one, leaving any other
        // registered handler in place.
        if (DispatchHandler.isCurrentHandler(handler)) {
            DispatchHandler.swapHandler(null);
        }
        super.onDestroy();
    }

    final void loadSubScenes() {
        // The loading indicator is dismissed on both outcomes.
        showLoading();
        SceneApi.getUserSubScenes(new ICallback<List<UserCustomSceneModel>>() {
            @Override
            public void onSuccess(List<UserCustomSceneModel> list, int reqCode) {
                dismissLoading();
                // A null list is treated as empty, which still produces one blank page.
                showPages(list == null ? new ArrayList<UserCustomSceneModel>() : list);
            }

            @Override
            public void onFailure(int code, String msg, int reqCode) {
                dismissLoading();
                // On failure the pages already shown stay as they are.
                PromptUtil.showError(context, msg);
            }
        }, userSceneModel.getUserSceneId(), null, -1);
    }

    final void showPages(List<UserCustomSceneModel> subScenes) {
        // The blank page is added to this copy, so subScenes.size() below still counts only real
        // sub-scenes.
        List<UserCustomSceneModel> pages = new ArrayList<>(subScenes);
        int next = 1;
        for (UserCustomSceneModel m : subScenes) {
            // The blank page gets one past the highest existing index, and never less than 1.
            // Indexes "1" and "3" give 4, and an empty list gives 1. A non-numeric index throws
            // NumberFormatException.
            next = Math.max(next, Integer.parseInt(m.getSubSceneIndex()) + 1);
        }
        // With five or more sub-scenes no blank page is added. The limit does not trim a longer
        // list.
        if (pages.size() < MAX_PAGES) {
            UserCustomSceneModel empty = new UserCustomSceneModel();
            empty.setSubSceneIndex(String.valueOf(next));
            pages.add(empty);
        }
        // The shared list is replaced before the fragments are rebuilt from the same pages.
        DataManager.userCustomScenes.clear();
        DataManager.userCustomScenes.addAll(pages);
        for (int i = 1; i < MAX_PAGES; i++) {
            // Flag i is true only when i is below the number of real sub-scenes. With 2
            // sub-scenes, "1" is true and "2" to "4" are false.
            DataManager.flags.put(String.valueOf(i), i < subScenes.size());
        }
        // pageCount includes the blank page, so two sub-scenes give 3.
        pageCount = pages.size();
        pagerAdapter.clearFragments();
        pagerAdapter.buildFragments(pages, userSceneModel.getUserSceneId());
        // Notifying after the rebuild makes the pager pick up the new set of fragments.
        pagerAdapter.notifyDataSetChanged();
    }
}
