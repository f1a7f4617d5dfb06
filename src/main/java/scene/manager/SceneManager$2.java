/*
 * Callback for a request for enabled system scenes. A non-null result replaces the manager's
 * systemScenes and notifies listeners, then success or failure is passed on to the caller's
 * callback if one was given.
 */
package scene.manager;

import com.calsalio.common.callback.ICallback;

import java.util.List;

import scene.model.SystemSceneModel;

/**
 * 获取启用的系统场景的回调
 */
class SceneManager$2
        implements ICallback<List<SystemSceneModel>> {


    SceneManager$2(SceneManager manager, ICallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<SystemSceneModel> data, int reqCode) {
        // A null list keeps the previous cache and skips the change event.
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
