/*
 * Callback for saving a user scene that passes success and failure straight to the caller's
 * callback without touching the manager's cache.
 */
package scene.manager;

import com.calsalio.common.callback.ICallback;

/**
 * 保存用户场景的回调
 */
class SceneManager$9
        implements ICallback<String> {


    SceneManager$9(SceneManager sceneManager, ICallback callback) {
        manager = sceneManager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String data, int reqCode) {
        // There is no null check here, so a callback must be supplied.
        callback.onSuccess(data, reqCode);
    }

    @Override
    public void onFailure(int errorCode, String msg, int reqCode) {
        callback.onFailure(errorCode, msg, reqCode);
    }

    final SceneManager manager;
    final ICallback callback;
}
