package scene.ui;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;

import java.lang.reflect.Type;

import scene.model.UserSceneModel;
import scene.model.custom.SceneIDModel;
import scene.utils.PromptUtil;
import scene.utils.StringUtil;

class SystemSceneListActivity$3 implements ICallback<String> {
  final SystemSceneListActivity activity;

  SystemSceneListActivity$3(SystemSceneListActivity systemSceneListActivity) {
    this.activity = systemSceneListActivity;
  }

  /**
   * Parses the create response as SceneIDModel. Only a non-null model with a non-empty id opens
   * the condition screen; otherwise nothing follows once loading is hidden.
   */
  public void handleNewSceneResponse(String str, int i) {
    this.activity.dismissLoading();
    Type type = new SystemSceneListActivity$3$1(this).getType();
    SceneIDModel sceneIDModel = (SceneIDModel) GsonUtil.getGson().fromJson(str, type);
    if (sceneIDModel != null && !StringUtil.isEmpty(sceneIDModel.getUserSceneId())) {
      UserSceneModel userSceneModel = new UserSceneModel();
      userSceneModel.setUserSceneId(sceneIDModel.getUserSceneId());
      userSceneModel.setSceneName(sceneIDModel.getUserSceneId());
      userSceneModel.setSummary(sceneIDModel.getSummary());
      userSceneModel.setPictureUrl(sceneIDModel.getPictureUrl());
      SceneDiyConditionActivity.start(this.activity.context, userSceneModel);
    }
  }

  /**
   * On failure the user stays on the list and sees the server's error.
   */
  public void onFailure(int i, String str, int i2) {
    this.activity.dismissLoading();
    PromptUtil.showError(this.activity.context, str);
  }

  public void onSuccess(String str, int i) {
    handleNewSceneResponse(str, i);
  }
}
