/*
 * Callback for creating a user scene from a system scene. The returned model goes to the caller
 * first, then it is appended to the manager's userScenes and listeners are notified.
 */
package scene.manager;

import com.calsalio.common.callback.ICallback;

import scene.model.UserSceneModel;

/**
 * 创建用户场景的回调
 */
class SceneManager$7
        implements ICallback<UserSceneModel> {


    SceneManager$7(SceneManager manager, ICallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(UserSceneModel data, int reqCode) {
        if (callback != null) {
            callback.onSuccess(data, reqCode);
        }

        // The model is added as returned, with no check against existing entries.
        manager.userScenes.add(data);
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

}
