/*
 * Adapter that parses a raw string response with GsonUtil into a given Type and hands the parsed
 * object to the wrapped callback. Failures are passed on with their code and message.
 */
package scene.manager;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;

import java.lang.reflect.Type;

/**
 * 按指定类型解析响应的回调
 */
class SceneNetworkBuilder$1
        implements ICallback<String> {


    SceneNetworkBuilder$1(SceneNetworkBuilder builder, Type type, ICallback callback) {
        this.builder = builder;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response, int reqCode) {
        Object result = GsonUtil.getInstance().fromJson(response, type);
        if (callback != null) {
            callback.onSuccess(result, reqCode);
        }
    }

    @Override
    public void onFailure(int errCode, String msg, int reqCode) {
        // There is no null check here, so a failure needs a non-null callback.
        callback.onFailure(errCode, msg, reqCode);
    }

    final SceneNetworkBuilder builder;
    final Type type;
    final ICallback callback;

}
