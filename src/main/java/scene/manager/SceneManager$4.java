/*
 * Callback that filters a user-scene list down to the running scenes. It clears runningScenes,
 * keeps each entry whose run status equals STATUS_RUNNING and notifies listeners, then hands the
 * filtered list, not the raw response, to the caller's callback.
 */
package scene.manager;

import com.calsalio.common.callback.ICallback;

import java.util.List;

import scene.model.UserSceneModel;

/**
 * 获取正在运行的用户场景的回调
 */
class SceneManager$4
        implements ICallback<List<UserSceneModel>> {


    SceneManager$4(SceneManager manager, ICallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<UserSceneModel> data, int reqCode) {

        manager.runningScenes.clear();
        if (data != null && data.size() > 0) {
            for (UserSceneModel userSceneModel : data) {
                // Each entry must have a non-null run status, since equals is called on it.
                if (userSceneModel.getRunStatus().equals(SceneManager.STATUS_RUNNING)) {
                    manager.runningScenes.add(userSceneModel);
                }
            }
        }
        manager.notifySceneChanged();
        if (callback != null) {
            callback.onSuccess(manager.runningScenes, reqCode);
        }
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
