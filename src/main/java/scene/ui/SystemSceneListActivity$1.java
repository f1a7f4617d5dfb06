package scene.ui;

import android.view.View;
import android.widget.AdapterView;

import scene.model.SystemSceneModel;

class SystemSceneListActivity$1 implements android.widget.AdapterView.OnItemClickListener {
    final SystemSceneListActivity activity;

    SystemSceneListActivity$1(SystemSceneListActivity systemscenelistactivity) {
        super();
        activity = systemscenelistactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Looks up the tapped row by position in SceneManager's system scene list rather than
        // sceneList, so both must keep the same order.
        SystemSceneModel systemscenemodel = (SystemSceneModel) activity.sceneManager.getSystemScenes().get(i);
        SceneDetailActivity.startSystemScene(activity.context, systemscenemodel);
    }
}
