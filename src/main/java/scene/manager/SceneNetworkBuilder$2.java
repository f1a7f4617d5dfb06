/*
 * Adapter that hands the raw string response straight to the wrapped callback without parsing and
 * passes failures on unchanged.
 */
package scene.manager;

import com.calsalio.common.callback.ICallback;

/**
 * 直接返回原始响应的回调
 */
class SceneNetworkBuilder$2
        implements ICallback<String> {

    SceneNetworkBuilder$2(SceneNetworkBuilder sb, ICallback callback) {
        this.builder = sb;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response, int reqCode) {
        // A null callback drops the success silently, but onFailure calls it without a check.
        if (callback != null) {
            callback.onSuccess(response, reqCode);
        }
    }

    @Override
    public void onFailure(int errCode, String msg, int reqCode) {
        callback.onFailure(errCode, msg, reqCode);
    }

    final SceneNetworkBuilder builder;
    final ICallback callback;

}
