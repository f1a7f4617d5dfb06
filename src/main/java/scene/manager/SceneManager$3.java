/*
 * Callback for the user-scene list request. It rebuilds the manager's userScenes from the result
 * and tells listeners of the change, then passes success or failure on to the caller's callback if
 * present.
 */
package scene.manager;

import com.calsalio.common.callback.ICallback;

import java.util.List;

import scene.model.UserSceneModel;

/**
 * 获取用户场景的回调
 */
class SceneManager$3
        implements ICallback<List<UserSceneModel>> {


    SceneManager$3(SceneManager manager, ICallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<UserSceneModel> data, int reqCode) {

        // A null data leaves the list empty; the caller and listeners still
        // hear of it.
        manager.userScenes.clear();
        if (data != null) {
            manager.userScenes.addAll(data);
        }

        // Listeners are notified before the caller's callback runs, so they see the new list
        // first.
        manager.notifySceneChanged();
        if (callback != null) {
            callback.onSuccess(data, reqCode);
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
