/*
 * Callback for deleting a user scene. After passing success to the caller, it removes the first
 * cached scene whose id matches and notifies listeners; failures are only passed on.
 */
package scene.manager;

import com.calsalio.common.callback.ICallback;

import scene.model.UserSceneModel;

/**
 * 删除用户场景的回调
 */
class SceneManager$8
        implements ICallback<String> {


    SceneManager$8(SceneManager manager, ICallback callback, String s) {
        this.manager = manager;
        this.callback = callback;
        userSceneId = s;
    }

    @Override
    public void onSuccess(String data, int reqCode) {
        if (callback != null) {
            callback.onSuccess(data, reqCode);
        }
        for (UserSceneModel userSceneModel : manager.userScenes) {
            if (userSceneModel.getUserSceneId().equals(userSceneId)) {
                manager.userScenes.remove(userSceneModel);
                // Breaking right after remove keeps the for-each loop from stepping an iterator
                // over a list it just changed, which would throw ConcurrentModificationException.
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
