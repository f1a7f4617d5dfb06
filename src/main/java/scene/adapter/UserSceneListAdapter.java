/*
 * Shows the user's scenes plus an optional draft row, lets the user start, stop or re-adapt each
 * scene, and reloads from the scene manager after changes. getCount rebuilds the backing list on
 * every call from the manager's user scenes and a one-line draft file in the cache directory, so
 * getItem and getView index into whatever the latest count produced. getView gives each row one
 * control: a toggle for running or valid scenes, a refresh button for added status "2", or a draft
 * label for validity "0". Clicks call the manager or SceneApi and update the row from the
 * callbacks.
 */
package scene.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ColorToggleButton;
import com.calsalio.device.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import scene.api.SceneApi;
import scene.manager.SceneManager;
import scene.model.UserSceneIdModel;
import scene.model.UserSceneModel;
import scene.utils.PromptUtil;
import scene.utils.StringUtil;

/**
 * Description : { 用户情景联动列表的Adapter }. <br/>
 */
public class UserSceneListAdapter extends BaseAdapter
{

    /**
     * Description :联动项Holder  <br/>
     */
    class Holder
    {
        public SimpleDraweeView icon;
        public TextView title;
        public TextView summary;
        /**
         * Start/stop control; getView calls initState with 1 for running scenes and -1 otherwise,
         * and open or close is called after a start or stop succeeds.
         */
        public ColorToggleButton colorButton;
        public Button refreshButton;
        public TextView draftTitle;
        /**
         * Shown in place of the toggle or refresh button while a request for this row is pending.
         */
        public ProgressBar progressBar;
    }

    /**
     * Run status of a running scene; isRunning compares against it, and getView checks the same
     * "1" literal.
     */
    private static String RUNNING_STATUS = "1"; //正在运行中的状态
    Context context;
    SceneManager sceneManager;
    ICallback callback;
    /**
     * Cleared and refilled by reloadScenes on every getCount call; the draft row, when present, is
     * always last.
     */
    private List<UserSceneModel> sceneList = new ArrayList<UserSceneModel>();
    /**
     * One animation instance is shared by every running row's icon; the linear interpolator set in
     * the constructor keeps the rotation at constant speed.
     */
    private Animation rotateAnimation;

    /**
     * Description : 联动列表Adapter. <br/>
     */
    public UserSceneListAdapter(Context context, ICallback callback)
    {
        this.context = context;
        sceneManager = SceneManager.getInstance(this.context);
        this.callback = callback;
        rotateAnimation = AnimationUtils.loadAnimation(this.context, R.anim.scene_rotate_amim);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public int getCount()
    {
        // Reloading here means any notifyDataSetChanged, including the one from the toggle
        // listener, picks up the manager's current scenes and the draft file.
        reloadScenes();
        return sceneList.size();
    }

    private void reloadScenes()
    {
        sceneList.clear();
        List<UserSceneModel> scenes = sceneManager.getUserScenes();
        sceneList.addAll(scenes);

        // A fresh model per reload; it is added only when the draft file holds a well-formed first
        // line.
        UserSceneModel draftModel = new UserSceneModel();
        if (loadDraft(draftModel))
        {
            sceneList.add(draftModel);
        }
    }

    /**
     * Description : 从草稿中加载入口数据. <br/>
     */
    private boolean loadDraft(UserSceneModel model)
    {
        boolean ret = false;
        // The draft lives in the app cache directory as draft.txt; only its first line is read.
        String absolutePath = context.getCacheDir() + File.separator + "draft.txt";

        File file = new File(absolutePath);
        if (file.exists())
        {
            try
            {
                BufferedReader reader = new BufferedReader(new FileReader(absolutePath));
                String line = reader.readLine();
                reader.close();
                // An empty file yields a null first line and no draft row.
                if (line == null)
                {
                    return false;
                }
                // Fields are tab-separated as picture URL, scene name, summary.
                // "pic.png\tMorning\tLights on" gives three parts and a draft row.
                // "pic.png\tMorning\t" gives two, because split drops trailing empty strings, so
                // no draft row appears.
                String[] params = line.split("\t");

                if (params.length == 3)
                {
                    // Scene id "-1" sets the draft apart from scenes loaded from the manager.
                    model.setSceneId("-1");
                    model.setPictureUrl(nullToEmpty(params[0]));
                    model.setSceneName(nullToEmpty(params[1]));
                    model.setSummary(nullToEmpty(params[2]));
                    ret = true;
                }
            }
            catch (FileNotFoundException e1)
            {
                e1.printStackTrace();
            }
            catch (IOException e)
            {
                // Read errors are printed and leave ret false, so the list simply has no draft
                // row.
                e.printStackTrace();
            }
        }

        return ret;
    }

    private String nullToEmpty(String string)
    {
        // A field stored as the literal text null is shown as an empty string; the argument itself
        // must not be null.
        return string.equals("null") ? "" : string;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
        super.registerDataSetObserver(observer);
    }

    @Override
    public Object getItem(int position)
    {
        return sceneList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        Holder holder;
        if (convertView == null)
        {
            holder = new Holder();

            convertView = LayoutInflater.from(context).inflate(R.layout.scene_widget_user_list_item, null);

            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.scene_icon);
            holder.title = (TextView) convertView.findViewById(R.id.scene_title);
            holder.draftTitle = (TextView) convertView.findViewById(R.id.scene_title_draft);
            holder.summary = (TextView) convertView.findViewById(R.id.scene_summary);
            holder.colorButton = (ColorToggleButton) convertView.findViewById(R.id.scene_color_button);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.mProgressBar);
            holder.refreshButton = (Button) convertView.findViewById(R.id.scene_refresh);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }

        // Position refers to the list rebuilt by the most recent getCount.
        UserSceneModel model = sceneList.get(position);
        if (model != null)
        {
            // A URL with a scheme such as http is loaded as is. A bare path like /data/files/a.png
            // has no scheme and is wrapped as a file URI, and no URL clears the image.
            if (model.getPictureUrl() != null && Uri.parse(model.getPictureUrl()).getScheme() != null)
            {
                holder.icon.setImageURI(Uri.parse(model.getPictureUrl()));
            }
            else if (model.getPictureUrl() != null)
            {
                holder.icon.setImageURI(Uri.fromFile(new File(model.getPictureUrl())));
            }
            else
            {
                holder.icon.setImageURI((Uri) null);
            }

            // Running scenes spin the icon and show the toggle in state 1; the run status must be
            // non-null.
            if (model.getRunStatus().equals("1"))
            {
                holder.icon.startAnimation(rotateAnimation);
                holder.draftTitle.setVisibility(View.GONE);
                holder.refreshButton.setVisibility(View.GONE);
                holder.colorButton.setVisibility(View.VISIBLE);
                holder.colorButton.initState(1);
            }
            else
            {
                // Stops any spin left over from a running scene this recycled view showed before.
                holder.icon.clearAnimation();

                // Checked before validity, so a scene with added status "2" shows the refresh
                // button even if its validity is "0".
                if (!StringUtil.isEmpty(model.getAddedStatus()) && model.getAddedStatus().equals("2"))
                {
                    holder.draftTitle.setVisibility(View.GONE);
                    holder.colorButton.setVisibility(View.GONE);
                    holder.refreshButton.setVisibility(View.VISIBLE);
                }
                else if (!StringUtil.isEmpty(model.getValidity()) && model.getValidity().equals("0"))
                {
                    // Validity "0" shows the draft label in place of both controls.
                    holder.colorButton.setVisibility(View.GONE);
                    holder.refreshButton.setVisibility(View.GONE);
                    holder.draftTitle.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Any other scene that is not running gets the toggle in state -1.
                    holder.draftTitle.setVisibility(View.GONE);
                    holder.refreshButton.setVisibility(View.GONE);
                    holder.colorButton.setVisibility(View.VISIBLE);
                    holder.colorButton.initState(-1);
                }

            }

            holder.summary.setText(model.getSummary());
            // The concatenation hands setText a String, so a null name appears as the text null.
            holder.title.setText(model.getSceneName() + "");
        }

        // Listeners are set on every bind because recycled views keep the listeners, and thus the
        // model, of the row they last showed. A toggle change refreshes the list, which also
        // reloads the scenes through getCount.
        holder.colorButton.setOnCheckedChangeListener(new ColorToggleButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChange(ColorToggleButton buttonView, boolean state)
            {
                notifyDataSetChanged();
            }
        });

        // Re-adapts this row's scene by its scene id; the progress bar replaces the refresh button
        // until the reply.
        holder.refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.refreshButton.setVisibility(View.GONE);

                (new SceneApi()).reAdaptScene(new ICallback()
                {
                    public void handleSuccess(UserSceneIdModel model, int id)
                    {
                        holder.progressBar.setVisibility(View.GONE);
                        // Reloads user scenes with the adapter's callback so its owner can refresh
                        // the list; the refresh button stays hidden until the next bind.
                        sceneManager.loadUserScenes(callback);
                    }

                    @Override
                    public void onSuccess(Object o, int id)
                    {
                        handleSuccess((UserSceneIdModel) o, id);
                    }

                    @Override
                    public void onFailure(int errorType, String errorMessage, int id)
                    {
                        holder.progressBar.setVisibility(View.GONE);
                        // Restores the refresh button so the user can retry.
                        holder.refreshButton.setVisibility(View.VISIBLE);
                        PromptUtil.showToast(context, errorMessage);
                    }
                }, null, null, model.getSceneId(), -1);
            }
        });

        holder.colorButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.colorButton.setVisibility(View.GONE);

                // Decided from the run status at click time: a running scene is stopped by its
                // user scene id, and any other is started.
                if (isRunning(model))
                {
                    sceneManager.stopUserScene(model.getUserSceneId(), new ICallback()
                    {
                        @Override
                        public void onSuccess(Object o, int id)
                        {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.colorButton.setVisibility(View.VISIBLE);
                            // Only the toggle is switched off; the scene list is not reloaded
                            // after a stop.
                            holder.colorButton.close();
                        }

                        @Override
                        public void onFailure(int errorType, String errorMessage, int id)
                        {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.colorButton.setVisibility(View.VISIBLE);

                            // Falls back to the stop-failure string when the returned message is
                            // empty.
                            PromptUtil.showToast(context, TextUtils.isEmpty(errorMessage) ? context.getString(R.string.stop_scene_fail) : errorMessage);
                        }
                    });
                }
                else
                {
                    sceneManager.startUserScene(model.getUserSceneId(), new ICallback()
                    {

                        @Override
                        public void onSuccess(Object o, int id)
                        {
                            holder.colorButton.open();
                            holder.progressBar.setVisibility(View.GONE);
                            holder.colorButton.setVisibility(View.VISIBLE);
                            // After a start the scenes are reloaded, so the row's run status and
                            // spinning icon update on the next bind.
                            sceneManager.loadUserScenes(callback);

                        }

                        @Override
                        public void onFailure(int errorType, String errorMessage, int id)
                        {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.colorButton.setVisibility(View.VISIBLE);
                            PromptUtil.showToast(context, TextUtils.isEmpty(errorMessage) ? context.getString(R.string.start_scene_fail) : errorMessage);
                        }
                    });
                }

            }
        });

        return convertView;
    }

    /**
     * Description : 是否已运行. <br/>
     *
     */
    final boolean isRunning(UserSceneModel model)
    {
        // Same status rule as getView's running branch; the run status must be non-null.
        return model.getRunStatus().equals(RUNNING_STATUS);
    }
}
