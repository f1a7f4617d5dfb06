package scene.ui;

import android.content.Intent;

import com.calsalio.common.callback.ICallback;

import scene.utils.PromptUtil;

class SceneNameEditActivity$3 implements ICallback<String> {
  final SceneNameEditActivity activity;

  SceneNameEditActivity$3(SceneNameEditActivity sceneNameEditActivity) {
    this.activity = sceneNameEditActivity;
  }

  /**
   * Result 100 returns the name and 101 the summary, each under "data", matching what
   * SceneDiyAcitivty reads. Any other editType finishes without setting a result.
   */
  public void handleSaveResponse(String s, int i) {
    this.activity.dismissLoading();
    Intent intent = new Intent();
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

  /**
   * The screen stays open on failure so the user can retry.
   */
  public void onFailure(int i, String str, int i2) {
    this.activity.dismissLoading();
    PromptUtil.showError(this.activity.context, str);
  }

  public void onSuccess(String str, int i) {
    handleSaveResponse(str, i);
  }
}
