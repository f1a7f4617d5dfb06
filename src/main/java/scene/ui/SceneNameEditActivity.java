/*
 * Edits either a scene's name or its summary in one screen, chosen by the "type" extra (1 or 2),
 * starting from the SceneDiyModel passed under "scenediymodel". The save text in the top bar
 * checks a name, writes the edited text into the model and sends the whole model through
 * addOrUpdateScene. Only after the server accepts it does the screen return the text under "data"
 * with result code 100 or 101 and finish, so a failed save leaves the caller's values unchanged.
 * While a name is typed, NameLengthWatcher filters the input and trims it at maxNameLength.
 */
package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import scene.api.SceneApi;
import scene.model.custom.SceneDiyModel;
import scene.utils.PromptUtil;
import scene.utils.StringUtils;
import scene.utils.ToastUtils;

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
     * Cap enforced by NameLengthWatcher on nameEdit only; the summary field has no cap in this
     * class.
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
        topBar.setUpTextOption(getString(R.string.save), new SaveClickListener(this));
    }

    private void initViews4() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        nameEdit = (DefaultEditText) findViewById(R.id.custom_scene_add_scene_name);
        summaryEdit = (EditText) findViewById(R.id.custom_scene_describe_edit);
        countHintText = (TextView) findViewById(R.id.des_tv);

        sceneDiyModel = new SceneDiyModel();
        sceneDiyModel = (SceneDiyModel) getIntent().getSerializableExtra(sceneModelKey);
        // Defaults to 0 when the extra is absent; in that case neither branch below runs, and both
        // fields keep their layout visibility and text.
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
        nameEdit.addTextChangedListener(new NameLengthWatcher(this));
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
        // Only the field matching editType is overwritten; the other field keeps the value that
        // came in with the model.
        showLoading();
        if(editType==1)
            sceneDiyModel.userSceneName=nameEdit.getText().toString();
        else if(editType==2)
            sceneDiyModel.summary=summaryEdit.getText().toString();
        new SceneApi().addOrUpdateScene(new SaveSceneCallback(this),sceneDiyModel);
    }


    static class SaveClickListener implements android.view.View.OnClickListener {
        final SceneNameEditActivity activity;

        SaveClickListener(SceneNameEditActivity scenenameeditactivity) {
            super();
            activity = scenenameeditactivity;
        }

        public void onClick(View view) {
            // Only names are checked: a blank or invalid name shows a toast and returns before any
            // request is sent, while summaries are always saved.
            if (activity.editType == 1) {
                if (StringUtils.isBlank(activity.nameEdit.getText().toString())) {
                    ToastUtils.show(activity.context, R.string.custom_scene_please_add_scene_name);
                    return;
                }
                if (!StringUtils.isValidName(activity.nameEdit.getText().toString())) {
                    ToastUtils.show(activity.context, R.string.custom_scene_expression_symbol);
                    return;
                }
            }
            activity.saveEdit();
        }
    }

    static class NameLengthWatcher implements TextWatcher {
        final SceneNameEditActivity activity;
        private int textLength;
        int selectionEnd;

        NameLengthWatcher(SceneNameEditActivity scenenameeditactivity) {
            super();
            activity = scenenameeditactivity;
            textLength = 0;
            selectionEnd = 0;
        }

        public void afterTextChanged(Editable s) {
            // When the text is longer than the cap, the part from the cap to the cursor is
            // deleted. For example, with a cap of 16, 18 characters and the cursor at the end,
            // delete(16, 18) leaves 16.
            if (textLength > activity.maxNameLength) {
                selectionEnd = activity.nameEdit.getSelectionEnd();
                s.delete(activity.maxNameLength, selectionEnd);
            }
        }

        public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
        }

        /**
         * Filters the whole text and writes it back only if filterInput changed it, because
         * setText fires this watcher again. The cursor is moved to the end and textLength is reset
         * to the full length, so afterTextChanged compares the whole text with the cap.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            textLength = before + count;
            String s1 = activity.nameEdit.getText().toString();
            String s2 = StringUtils.filterInput(s1);
            if (!s1.equals(s2)) activity.nameEdit.setText(s2);
            activity.nameEdit.setSelection(activity.nameEdit.length());
            textLength = activity.nameEdit.length();
        }
    }

    static class SaveSceneCallback implements ICallback<String> {
      final SceneNameEditActivity activity;

      SaveSceneCallback(SceneNameEditActivity sceneNameEditActivity) {
        this.activity = sceneNameEditActivity;
      }

      public void handleSaveResponse(String s, int i) {
        this.activity.dismissLoading();
        Intent intent = new Intent();
        // The result code follows editType (100 for a name, 101 for a summary); with any other
        // type the screen finishes without setting a result.
        if (this.activity.editType == 1) {
          intent.putExtra("data", this.activity.nameEdit.getText().toString());
          this.activity.setResult(100, intent);
        } else {
          if (this.activity.editType == 2) {
            intent.putExtra("data", this.activity.summaryEdit.getText().toString());
            this.activity.setResult(101, intent);
          }
        }
        this.activity.finish();
      }

      public void onFailure(int i, String str, int i2) {
        this.activity.dismissLoading();
        PromptUtil.showError(this.activity.context, str);
      }

      public void onSuccess(String str, int i) {
        handleSaveResponse(str, i);
      }
    }
}
