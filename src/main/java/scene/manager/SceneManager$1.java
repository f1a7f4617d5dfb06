/*
 * Callback for a system-scene list request. On success it replaces the manager's systemScenes with
 * the returned list and notifies scene listeners, then passes the result or failure on to the
 * caller's callback when one is given.
 */
package scene.manager;

import com.calsalio.common.callback.ICallback;

import java.util.List;

import scene.model.SystemSceneModel;

/**
 * 获取系统场景的回调
 */
class SceneManager$1
        implements ICallback<List<SystemSceneModel>> {


    SceneManager$1(SceneManager sceneManager, ICallback callback) {
        manager = sceneManager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<SystemSceneModel> data, int reqCode) {
        // A null list leaves the cached scenes and the listeners untouched.
        if (data != null) {
            manager.systemScenes.clear();
            manager.systemScenes.addAll(data);
            manager.notifySceneChanged();
        }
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
