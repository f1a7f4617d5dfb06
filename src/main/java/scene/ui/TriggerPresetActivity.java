/*
 * Lets the user pick one trigger condition for a sub-scene and saves it at once. start() passes
 * the scene id and sub-scene index as Intent extras, and onCreate reads them back. onCreate then
 * fetches the option list from SceneApi and shows one text row per option. Tapping a row hands the
 * matching OptionOneModel to saveCondition, which sends one condition instance and closes the
 * screen once the server accepts it.
 */
package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import scene.api.SceneApi;
import scene.model.custom.AddOrUpdateBatchModel;
import scene.model.custom.OptionOneModel;
import scene.utils.PromptUtil;
import scene.utils.StringUtil;

/**
 * 触发条件设置：列出可用条件，点选一项即保存为该子场景的条件
 */
public class TriggerPresetActivity extends BaseActivity {
    /**
     * Copied from the launching Intent in onCreate; saveCondition writes both into every model it
     * sends.
     */
    String userSceneId;
    String subSceneIndex;
    /**
     * Kept parallel to listAdapter: entry i is the model behind row i. Both are cleared and
     * refilled together in onSuccess, so a row position can index this list directly.
     */
    final List<OptionOneModel> options = new ArrayList<>();
    ArrayAdapter<String> listAdapter;

    /**
     * The extra keys here must match the strings onCreate passes to getStringExtra.
     */
    public static void start(Context context, String userSceneId, String subSceneIndex, String curPage) {
        Intent intent = new Intent(context, TriggerPresetActivity.class);
        intent.putExtra("userSceneId", userSceneId);
        intent.putExtra("subSceneIndex", subSceneIndex);
        intent.putExtra("curPage", curPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_trigger_preset);
        userSceneId = getIntent().getStringExtra("userSceneId");
        subSceneIndex = getIntent().getStringExtra("subSceneIndex");
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.preset_condition);
        topBar.setUpNavigateMode();
        ListView listView = (ListView) findViewById(R.id.list);
        // The adapter starts empty and fills only when getOptionList succeeds, so until then there
        // are no rows to tap.
        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This lookup by position depends on options and listAdapter being filled in the
                // same order.
                saveCondition(options.get(position));
            }
        });
        SceneApi.getOptionList(new ICallback<List<OptionOneModel>>() {
            @Override
            public void onSuccess(List<OptionOneModel> list, int reqCode) {
                // Both lists are cleared before the refill, so a repeated success reply does not
                // duplicate rows.
                options.clear();
                listAdapter.clear();
                for (OptionOneModel o : list) {
                    options.add(o);
                    // The label is the type name alone when the user option name is null or empty.
                    // Otherwise it is the type name, a space and the option name, e.g. "A" and "B"
                    // give "A B".
                    listAdapter.add(StringUtil.isEmpty(o.getUserConditionOptionName()) ? o.getConditionTypeName()
                            : o.getConditionTypeName() + " " + o.getUserConditionOptionName());
                }
            }

            @Override
            public void onFailure(int code, String msg, int reqCode) {
                // showError falls back to a generic network-error text when msg is empty.
                PromptUtil.showError(context, msg);
            }
        }, -1);
    }

    final void saveCondition(OptionOneModel option) {
        // Starts from the defaults of getStartNowModel, then overwrites the condition type, option
        // id and device from the chosen option, and the scene location from the Intent values.
        AddOrUpdateBatchModel model = AddOrUpdateBatchModel.getStartNowModel();
        model.setConditionTypeId(option.getConditionTypeId());
        model.setConditionId(option.getConditionOptionId());
        model.setDeviceId(option.getDeviceId());
        model.setUserSceneId(userSceneId);
        model.setSubSceneIndex(subSceneIndex);
        // The loading indicator is dismissed in both callbacks, so it never stays up after the
        // reply.
        showLoading();
        // The batch call gets a one-element list. On success finish() returns to the previous
        // screen; on failure the screen stays open so another option can be picked.
        SceneApi.addOrUpdateConditionInstances(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int reqCode) {
                dismissLoading();
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int reqCode) {
                dismissLoading();
                PromptUtil.showError(context, msg);
            }
        }, Collections.singletonList(model));
    }
}
