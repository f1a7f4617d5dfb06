/*
 * Callback for starting a user scene. After passing success to the caller, it marks the first
 * cached user scene with the matching id as running ("1") and notifies listeners; failures only
 * reach the caller's callback.
 */
package scene.manager;

import android.util.Log;

import com.calsalio.common.callback.ICallback;

import scene.model.UserSceneModel;

/**
 * 启用用户场景的回调
 */
class SceneManager$5
        implements ICallback<String> {


    SceneManager$5(SceneManager sceneManager, ICallback callback, String s) {
        manager = sceneManager;
        this.callback = callback;
        userSceneId = s;
    }

    @Override
    public void onSuccess(String data, int reqCode) {
        //更新
        if (callback != null) {
            // The caller hears of success before the cache is updated.
            callback.onSuccess(data, reqCode);
        }

        // Only the first match is updated; if none matches, listeners are still notified.
        for (UserSceneModel userSceneModel : manager.userScenes) {
            if (userSceneModel.getUserSceneId().equals(userSceneId)) {
                userSceneModel.setRunStatus("1");
                Log.e("UserStartScene", userSceneModel.getSceneId());
                break;
            }
        }
        manager.notifySceneChanged();
    }

    @Override
    public void onFailure(int errorCode, String msg, int reqCode) {
        if (callback != null) {
            callback.onFailure(errorCode, msg, reqCode);
        }

    }

    final SceneManager manager;
    final ICallback callback;
    final String userSceneId;

}
