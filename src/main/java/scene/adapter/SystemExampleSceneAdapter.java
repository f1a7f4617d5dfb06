/*
 * Shows at most the first two system scenes from the SceneManager singleton, each with a picture,
 * name, summary and a color toggle. Each row's on/off flag lives in shared preferences, under one
 * key for position 0 and another for any other position. getView reads that flag, and bindScene
 * uses it to set the toggle state and to start or stop the icon's rotation. A toggle tap writes
 * the opposite flag and changes the toggle and animation at once. A checked change notifies the
 * adapter, so rows rebind with the stored values.
 */
package scene.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.resource.widget.ColorToggleButton;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.device.R;

import scene.manager.SceneManager;
import scene.model.SystemSceneModel;

public class SystemExampleSceneAdapter extends BaseAdapter {

    private SceneManager sceneManager;

    Context context;
    /**
     * One Animation instance, loaded once in the constructor, is shared by every row.
     */
    Animation rotateAnimation;
    public SystemExampleSceneAdapter(Context context) {
        this.context = context;
        sceneManager = SceneManager.getInstance(this.context);
        rotateAnimation = AnimationUtils.loadAnimation(this.context, R.anim.scene_rotate_amim);
        LinearInterpolator li = new LinearInterpolator();//设置匀速运动
        rotateAnimation.setInterpolator(li);
    }

    @Override
    public int getCount() {
        // Caps the list at two rows, matching the two preference keys: for 5 scenes it returns 2,
        // and for 1 scene it returns 1.
        return sceneManager.getSystemScenes().size() <= 2 ? sceneManager.getSystemScenes().size() : 2;
    }

    @Override
    public Object getItem(int position) {
        return sceneManager.getSystemScenes().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (null == convertView) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.scene_widget_user_list_item, null);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.scene_icon);
            holder.titleText = (TextView) convertView.findViewById(R.id.scene_title);
            holder.draftTitleText = (TextView) convertView.findViewById(R.id.scene_title_draft);
            holder.summaryText = (TextView) convertView.findViewById(R.id.scene_summary);
            holder.colorToggle = (ColorToggleButton) convertView.findViewById(R.id.scene_color_button);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.mProgressBar);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        SystemSceneModel scene = sceneManager.getSystemScenes().get(position);
        // Position 0 uses the first key and any other position the second. The flag is passed to
        // bindScene as isEditable.
        Boolean showStatus = position == 0 ? SharePreferencesUtil.getBoolean(context,"TestSystemScene_one") : SharePreferencesUtil.getBoolean(context,"TestSystemScene_two");
        bindScene(position,showStatus,scene,holder);

        return convertView;
    }

    private void bindScene(int position, boolean isEditable, final SystemSceneModel scene, final Holder holder){
        if (scene != null) {
            if (null != scene.getPictureUrl()) {
                holder.icon.setImageURI(Uri.parse(scene.getPictureUrl()));
            } else {
                holder.icon.setImageURI(Uri.parse("file://" + scene.getPictureUrl()));
            }
            holder.summaryText.setText(scene.getSummary());
            holder.titleText.setText("" + scene.getSceneName());
            // A false flag shows the toggle in state 1 with the icon spinning; true shows state -1
            // with no animation.
            if(!isEditable){
                holder.colorToggle.initState(1);
                holder.icon.startAnimation(rotateAnimation);
            }else{
                holder.colorToggle.initState(-1);
                holder.icon.clearAnimation();
            }
        }
        // Listeners are replaced on every bind, so a reused row acts on its current position and
        // flag.
        holder.colorToggle.setOnCheckedChangeListener(new CheckedChangeListener(this));
        holder.colorToggle.setOnClickListener(new ToggleClickListener(this, isEditable, holder, position));
    }

    class Holder {
        public SimpleDraweeView icon;
        public TextView titleText;
        public TextView summaryText;
        public TextView draftTitleText;
        public ColorToggleButton colorToggle;
        public ProgressBar progressBar;
    }

    /**
     * Notifies the adapter on any checked change, so each row rebinds and reads the flag just
     * written.
     */
    static class CheckedChangeListener implements ColorToggleButton.OnCheckedChangeListener {
        final SystemExampleSceneAdapter outerAdapter;

        CheckedChangeListener(SystemExampleSceneAdapter adapter) {
            outerAdapter = adapter;
        }

        @Override
        public void onCheckedChange(ColorToggleButton toggleButton, boolean isChecked) {
            outerAdapter.notifyDataSetChanged();
        }
    }

    static class ToggleClickListener implements View.OnClickListener {
        final SystemExampleSceneAdapter outerAdapter;
        /**
         * The flag is captured at bind time and is not updated until the row is bound again.
         */
        final boolean editable;
        final SystemExampleSceneAdapter.Holder holder;
        final int position;

        ToggleClickListener(SystemExampleSceneAdapter adapter, boolean editable, SystemExampleSceneAdapter.Holder holder, int position) {
            outerAdapter = adapter;
            this.editable = editable;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // With a false flag, the toggle is closed, the spin stopped and true stored. With
            // true, the reverse happens, so each tap flips the value that bindScene reads next.
            if (!editable) {
                holder.colorToggle.close();
                holder.icon.clearAnimation();
                if (position == 0) {
                    SharePreferencesUtil.putBoolean(outerAdapter.context, "TestSystemScene_one", true);
                } else {
                    SharePreferencesUtil.putBoolean(outerAdapter.context, "TestSystemScene_two", true);
                }
            } else {
                holder.colorToggle.open();
                holder.icon.startAnimation(outerAdapter.rotateAnimation);
                if (position == 0) {
                    SharePreferencesUtil.putBoolean(outerAdapter.context, "TestSystemScene_one", false);
                } else {
                    SharePreferencesUtil.putBoolean(outerAdapter.context, "TestSystemScene_two", false);
                }
            }
        }
    }
}
