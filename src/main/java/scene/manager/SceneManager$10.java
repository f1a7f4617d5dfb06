/*
 * Handles the reply to a custom-scene creation request. A successful JSON reply is parsed into a
 * SceneIDModel, turned into a fresh UserSceneModel and used to open SceneDiyConditionActivity on
 * the stored context. A failure shows the error message through PromptUtil.
 */
package scene.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;

import java.lang.reflect.Type;

import scene.model.UserSceneModel;
import scene.model.custom.SceneIDModel;
import scene.ui.SceneDiyConditionActivity;
import scene.utils.PromptUtil;
import scene.utils.StringUtil;

/**
 * 创建自定义场景的回调
 */
final class SceneManager$10
        implements ICallback<String> {


    SceneManager$10(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(String data, int reqCode) {

        Type type = new TypeToken<SceneIDModel>() {
        }.getType();
        SceneIDModel sceneIDModel = GsonUtil.getInstance().fromJson(data, type);
        // Nothing opens when parsing yields null or the id is empty.
        if (sceneIDModel != null && !StringUtil.isEmpty(sceneIDModel.getUserSceneId())) {
            UserSceneModel model = new UserSceneModel();
            model.setUserSceneId(sceneIDModel.getUserSceneId());
            // The scene name is filled from the id, not from a separate name field.
            model.setSceneName(sceneIDModel.getUserSceneId());
            model.setSummary(sceneIDModel.getSummary());
            model.setPictureUrl(sceneIDModel.getPictureUrl());

            SceneDiyConditionActivity.start(context, model);
        }

    }

    @Override
    public void onFailure(int errorCode, String msg, int reqCode) {
        PromptUtil.showError(context, msg);
    }

    final Context context;


}
