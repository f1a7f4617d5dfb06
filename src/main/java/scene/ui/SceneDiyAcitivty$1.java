package scene.ui;

import com.calsalio.common.callback.ICallback;

import scene.model.UserSceneModel;
import scene.utils.PromptUtil;

/**
 * Detail fetch callback: both paths hide the loading dialog; a null result leaves the current
 * model and display unchanged, and failure shows the server message.
 */
class SceneDiyAcitivty$1 implements ICallback<UserSceneModel> {
  final SceneDiyAcitivty activity;

  SceneDiyAcitivty$1(SceneDiyAcitivty sceneDiyAcitivty) {
    this.activity = sceneDiyAcitivty;
  }

  public void handleSceneResponse(UserSceneModel userSceneModel, int i) {
    this.activity.dismissLoading();
    if (userSceneModel != null) {
      this.activity.userSceneModel = userSceneModel;
      this.activity.showSceneInfo();
    }
  }

  public void onFailure(int i, String str, int i2) {
    this.activity.dismissLoading();
    PromptUtil.showError(this.activity.context, str);
  }

  public void onSuccess(UserSceneModel userSceneModel, int i) {
    handleSceneResponse(userSceneModel, i);
  }
}
