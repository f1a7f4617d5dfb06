/*
 * Callback for stopping a user scene. It reports success to the caller with the scene id rather
 * than the server response, then sets the first cached scene with that id to STATUS_STOPPED and
 * notifies listeners.
 */
package scene.manager;

import android.util.Log;

import com.calsalio.common.callback.ICallback;

import scene.model.UserSceneModel;

/**
 * 停止用户场景的回调
 */
class SceneManager$6
        implements ICallback<String> {


    SceneManager$6(SceneManager sceneManager, ICallback callback, String s) {
        manager = sceneManager;
        this.callback = callback;
        userSceneId = s;
    }

    @Override
    public void onSuccess(String data, int reqCode) {
        if (callback != null) {
            // The caller receives the requested id, so the response body is dropped.
            callback.onSuccess(userSceneId, reqCode);
        }

        // The loop stops at the first match; when nothing matches, the change event still fires.
        for (UserSceneModel userSceneModel : manager.userScenes) {
            if (userSceneModel.getUserSceneId().equals(userSceneId)) {
                userSceneModel.setRunStatus(SceneManager.STATUS_STOPPED);
                Log.e("UserStopScene", userSceneModel.getSceneId());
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
