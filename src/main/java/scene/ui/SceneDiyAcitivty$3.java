package scene.ui;

import com.calsalio.common.callback.ICallback;

import scene.utils.PromptUtil;

class SceneDiyAcitivty$3 implements ICallback<String> {
  final SceneDiyAcitivty activity;

  SceneDiyAcitivty$3(SceneDiyAcitivty sceneDiyAcitivty) {
    this.activity = sceneDiyAcitivty;
  }

  /**
   * Save callback: success only hides loading and keeps the screen open; failure also shows the
   * server's error text.
   */
  public void handleSaveResponse(String s, int i) {
    this.activity.dismissLoading();
  }

  public void onFailure(int i, String str, int i2) {
    this.activity.dismissLoading();
    PromptUtil.showError(this.activity.context, str);
  }

  public void onSuccess(String str, int i) {
    handleSaveResponse(str, i);
  }
}
