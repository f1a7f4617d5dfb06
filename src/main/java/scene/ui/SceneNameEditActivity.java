package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import scene.api.SceneApi;
import scene.model.custom.SceneDiyModel;

/*
 * @desc 场景名称/简介编辑界面
 */

public class SceneNameEditActivity extends BaseActivity {
    CommonTopBar topBar;
    DefaultEditText nameEdit;
    EditText summaryEdit;
    TextView countHintText;
    private SceneDiyModel sceneDiyModel;
    /**
     * Character cap for the name field, enforced by the text watcher, which cuts anything past it.
     */
    int maxNameLength = 16;
    int editType = 0;//1.编辑名称，2.编辑简介,从SceneDiyAcitivty传来
    private static final String sceneModelKey = "scenediymodel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_custom_scene_edit_scene_name);
        initViews4();
        setupTopBar();
    }



    private void setupTopBar() {
        topBar.setUpNavigateMode();
        topBar.setUpTextOption(getString(R.string.save), new SceneNameEditActivity$1(this));
    }

    private void initViews4() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        nameEdit = (DefaultEditText) findViewById(R.id.custom_scene_add_scene_name);
        summaryEdit = (EditText) findViewById(R.id.custom_scene_describe_edit);
        countHintText = (TextView) findViewById(R.id.des_tv);

        sceneDiyModel = new SceneDiyModel();
        // Replaces the fresh instance; the caller has to supply the model under sceneModelKey,
        // since both edit branches read from it.
        sceneDiyModel = (SceneDiyModel) getIntent().getSerializableExtra(sceneModelKey);
        // Defaults to 0 when no type extra is given; then neither branch runs and both fields keep
        // their layout visibility.
        editType = getIntent().getIntExtra("type", 0);
        //编辑名称
        if (editType == 1) {
            topBar.setTitle(R.string.custom_scene_name);
            countHintText.setText(getResources().getString(R.string.custom_scene_nameedit_max_num));
            summaryEdit.setVisibility(View.GONE);
            nameEdit.setVisibility(View.VISIBLE);
            nameEdit.setText(sceneDiyModel.userSceneName);
        }
        //编辑简介
        if (editType == 2) {
            topBar.setTitle(R.string.custom_scene_describe);
            countHintText.setText(getResources().getString(R.string.custom_scene_describe_max_num));
            nameEdit.setVisibility(View.GONE);
            summaryEdit.setVisibility(View.VISIBLE);
            summaryEdit.setText(sceneDiyModel.summary);
        }
        //监听输入的最大字数
        nameEdit.addTextChangedListener(new SceneNameEditActivity$2(this));
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SceneNameEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * 将文本框的修改意见保存并传回上一级界面
     */
    final void saveEdit() {
        // Only the field matching editType is overwritten before the whole model is saved; the
        // caller receives the text only after the save succeeds.
        showLoading();
        if(editType==1)
            sceneDiyModel.userSceneName=nameEdit.getText().toString();
        else if(editType==2)
            sceneDiyModel.summary=summaryEdit.getText().toString();
        new SceneApi().addOrUpdateScene(new SceneNameEditActivity$3(this),sceneDiyModel);
    }

}
