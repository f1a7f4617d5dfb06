/*
 * Shows the user's scenes inside a host screen, reusing the user-scene list layout with its own
 * top bar hidden. One callback serves both the adapter and SceneManager.loadUserScenes.
 * loadUserScenes runs on every onResume, and a success only tells the adapter to redraw. A row tap
 * opens either the DIY editor or the scene detail, and the add button opens the system scene list.
 */
package scene.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.device.R;

import scene.adapter.UserSceneListAdapter;
import scene.manager.SceneManager;
import scene.model.UserSceneModel;
import scene.ui.SceneDetailActivity;
import scene.ui.SceneDiyAcitivty;
import scene.ui.SystemSceneListActivity;
import scene.utils.PromptUtil;

/**
 * 可嵌入宿主界面的"我的场景"列表
 */
public class UserSceneFragment extends Fragment {
    UserSceneListAdapter adapter;

    /**
     * Shared by the adapter and the reload in onResume. Success only calls notifyDataSetChanged on
     * the adapter assigned in onCreateView; failure shows the message, or the network-error text
     * when it is empty.
     */
    final ICallback callback = new ICallback() {
        @Override
        public void onSuccess(Object o, int reqCode) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int code, String msg, int reqCode) {
            PromptUtil.showError(getActivity(), msg);
        }
    };

    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public UserSceneFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.scene_activity_user_list, container, false);
        // Only the list and the add button of the shared layout remain visible inside the host.
        root.findViewById(R.id.common_top_bar).setVisibility(View.GONE);
        ListView listView = (ListView) root.findViewById(R.id.listView_scene);
        adapter = new UserSceneListAdapter(getActivity(), callback);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserSceneModel m = (UserSceneModel) adapter.getItem(position);
                // A scene id of "-1" sends the row to SceneDiyAcitivty. Any other id, including
                // null, opens SceneDetailActivity.startUserScene.
                if ("-1".equals(m.getSceneId())) {
                    SceneDiyAcitivty.start(getActivity(), m);
                } else {
                    SceneDetailActivity.startUserScene(getActivity(), m);
                }
            }
        });
        root.findViewById(R.id.btn_add_scene).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemSceneListActivity.start(getActivity());
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs on every resume, so coming back from the detail, DIY or system-scene
        // screens shows current data.
        SceneManager.getInstance(getActivity()).loadUserScenes(callback);
    }
}
