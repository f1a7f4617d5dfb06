/*
 * Binds a list of system scene models to rows that show each scene's icon, name and summary plus
 * one action area whose state depends on login and added status. getView fills a recycled row
 * through its Holder and picks one of the show methods. Each of these makes exactly one of the add
 * button, loading bar, retry button, added icon and added label visible and hides the rest.
 * Clicking add asks the scene manager to create a user scene and moves the row to loading. The
 * reply either marks matching models as added or restores the add button.
 */
package scene.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.device.R;

import java.util.List;

import scene.api.SceneApi;
import scene.manager.SceneManager;
import scene.model.SystemSceneModel;
import scene.model.UserSceneIdModel;
import scene.utils.PromptUtil;

/**
 * Description : { 官方情景联动列表的Adapter }. <br>
 */
public class SystemSceneListAdapter extends BaseAdapter {
    /**
     * Value of a model's added status that marks a scene as already added; getView compares
     * against it, and the add callback writes it into models after a successful add.
     */
    public static final String ADDED_STATUS = "1";//已添加状态
    /**
     * Models shown row by row; getView reads them by position and the add callback searches them
     * by scene id.
     */
    public List<SystemSceneModel> sceneList;
    Context context;
    private SceneManager sceneManager;
    private ICallback callback;

    /**
     * Description : 系统联动项Adapter. <br>
     */
    public SystemSceneListAdapter(Context context, ICallback callback) {
        // This form leaves sceneList unset, so getCount reports no rows until the public field is
        // assigned.
        this.context = context;
        sceneManager = SceneManager.getInstance(this.context);
        this.callback = callback;
    }

    /**
     * Takes the list directly but leaves sceneManager and callback unset; adding still works
     * because the click path fetches the manager through SceneManager.getInstance.
     */
    public SystemSceneListAdapter(Context context, List<SystemSceneModel> sceneList) {
        this.context = context;
        this.sceneList = sceneList;
    }

    @Override
    public int getCount() {
        return sceneList == null ? 0 : sceneList.size();
    }

    @Override
    public Object getItem(int position) {
        return sceneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();

            // Inflated without a parent, so the item root's layout params are not resolved against
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.scene_widget_system_list_item, null);

            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.scene_icon);
            holder.title = (TextView) convertView.findViewById(R.id.scene_title);
            holder.summary = (TextView) convertView.findViewById(R.id.scene_summary);
            holder.helpButton = (RelativeLayout) convertView.findViewById(R.id.scene_btn_help);
            holder.addButton = (TextView) convertView.findViewById(R.id.system_scence_add);
            holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.system_scence_loading);
            holder.refreshButton = (TextView) convertView.findViewById(R.id.system_scence_refresh);
            holder.addedIcon = (ImageView) convertView.findViewById(R.id.system_scence_added);
            holder.addedAlready = (TextView) convertView.findViewById(R.id.system_scence_add_already);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        // Clears the image left by the row this view was recycled from, so a model without a
        // picture URL shows no stale icon.
        holder.icon.setImageURI((Uri) null);

        SystemSceneModel model = sceneList.get(position);
        if (model.getPictureUrl() != null) holder.icon.setImageURI(Uri.parse(model.getPictureUrl()));
        holder.title.setText(model.getSceneName());
        holder.summary.setText(model.getSummary());

        // The scene id rides on the help button tag because click listeners read it at click time;
        // a recycled view thus acts on the model it was last bound to.
        holder.helpButton.setTag(model.getSceneId());

        // Logged-out users get the add button wired to the login screen. Logged-in users see the
        // added label when the status equals "1" and the add button otherwise; the status must be
        // non-null here.
        if (LoginManager.isLoggedIn()) {
            if (model.getAddedStatus().equals(ADDED_STATUS)) {
                showAddedAlready(holder);
            }
            else {
                showAddButton(holder);
            }
        }
        else {
            showLoginPrompt(holder);
        }

        return convertView;
    }

    /**
     * Description : 展示添加按钮. <br>
     */
    public void showAddButton(final Holder holder) {
        holder.addButton.setVisibility(View.VISIBLE);
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the tag rather than captured, so the id matches whatever model the row
                // shows when clicked.
                final String sceneId = (String) holder.helpButton.getTag();

                // Switches the row to the loading bar so the add button cannot be tapped again
                // while the request is pending.
                showAddLoading(holder);

                SceneManager.getInstance(context).createUserScene(sceneId, new ICallback() {
                    @Override
                    public void onSuccess(Object object, int id) {
                        // Marked on the model too, so a rebound row stays "already added".
                        for (SystemSceneModel scene : sceneList) {
                            if (sceneId.equals(scene.getSceneId())) {
                                scene.setAddedStatus(ADDED_STATUS);
                            }
                        }
                        // The second call hides the icon the first one showed, so the row ends
                        // with only the added label visible.
                        showAddedIcon(holder);
                        showAddedAlready(holder);
                    }

                    @Override
                    public void onFailure(int errorType, String errorMessage, int id) {
                        // Restores the add button and re-registers this click listener so the user
                        // can try again.
                        showAddButton(holder);
                        PromptUtil.showToast(context, errorMessage);
                    }
                });
            }
        });

        // Hides the other four action views, since a recycled row may still show the state of a
        // previous binding.
        holder.loadingBar.setVisibility(View.GONE);
        holder.refreshButton.setVisibility(View.GONE);
        holder.addedIcon.setVisibility(View.GONE);
        holder.addedAlready.setVisibility(View.GONE);
    }

    /**
     * Description : 对未登录的用户提示登录. <br>
     */
    public void showLoginPrompt(final Holder holder) {
        // The same add button doubles as a login entry; the listener set here replaces any add
        // listener from an earlier binding of this view.
        holder.addButton.setVisibility(View.VISIBLE);
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 登录
                LoginActivity.start(context);
            }
        });

        holder.loadingBar.setVisibility(View.GONE);
        holder.refreshButton.setVisibility(View.GONE);
        holder.addedIcon.setVisibility(View.GONE);
        holder.addedAlready.setVisibility(View.GONE);

    }

    /**
     * Description : 展示加载中的Loading图. <br>
     */
    public void showAddLoading(Holder holder) {
        // Used while a create or re-adapt request is in flight; only the progress bar stays
        // visible.
        holder.addButton.setVisibility(View.GONE);
        holder.loadingBar.setVisibility(View.VISIBLE);
        holder.refreshButton.setVisibility(View.GONE);
        holder.addedIcon.setVisibility(View.GONE);
        holder.addedAlready.setVisibility(View.GONE);
    }

    /**
     * Description : 展示重新适配按钮. <br>
     */
    public void showRetryButton(final Holder holder) {
        holder.addButton.setVisibility(View.GONE);
        holder.loadingBar.setVisibility(View.GONE);
        holder.refreshButton.setVisibility(View.VISIBLE);
        holder.addedIcon.setVisibility(View.GONE);
        holder.addedAlready.setVisibility(View.GONE);
        holder.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This id goes to reAdaptScene together with two null arguments and -1. On success
                // the row moves to the added state; on failure a toast shows the returned message.
                final String sceneId = (String) holder.helpButton.getTag();

                showAddLoading(holder);

                (new SceneApi()).reAdaptScene(new ICallback() {
                    @Override
                    public void onSuccess(Object object, int id) {
                        handleSuccess((UserSceneIdModel) object, id);
                    }

                    public void handleSuccess(UserSceneIdModel model, int id) {
                        showAddedIcon(holder);
                        showAddedAlready(holder);
                    }

                    @Override
                    public void onFailure(int errorType, String errorMessage, int id) {
                        PromptUtil.showToast(context, errorMessage);
                    }
                }, null, null, sceneId, -1);
            }
        });
    }

    /**
     * Description : 展示已添加图标. <br>
     */
    public void showAddedIcon(Holder holder) {
        holder.addButton.setVisibility(View.GONE);
        holder.loadingBar.setVisibility(View.GONE);
        holder.refreshButton.setVisibility(View.GONE);
        holder.addedIcon.setVisibility(View.VISIBLE);
        holder.addedAlready.setVisibility(View.GONE);
    }

    /**
     * Description : 已添加情景. <br>
     */
    public void showAddedAlready(Holder holder) {
        holder.addButton.setVisibility(View.GONE);
        holder.loadingBar.setVisibility(View.GONE);
        holder.refreshButton.setVisibility(View.GONE);
        holder.addedIcon.setVisibility(View.GONE);
        holder.addedAlready.setVisibility(View.VISIBLE);
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; one instance is stored as
     * each row view's tag.
     */
    class Holder {
        public SimpleDraweeView icon;
        public TextView title;
        public TextView summary;
        public RelativeLayout helpButton;
        public TextView addButton;
        public ProgressBar loadingBar;
        public TextView refreshButton;
        public ImageView addedIcon;
        public TextView addedAlready;
    }
}
