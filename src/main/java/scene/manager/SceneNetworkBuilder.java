/*
 * Configures a network request whose string responses reach a caller's callback, either parsed
 * into a given Type or passed on raw, depending on the constructor used. Each constructor creates
 * a new HetBaseNetwork and installs the adapter as the network's callback, so the routing is fixed
 * before any URL is set. Relative URLs are completed against ComUrls.BASE_URL.
 */
package scene.manager;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;

import java.lang.reflect.Type;

/**
 * 场景网络请求
 */

public class SceneNetworkBuilder<T> extends HetNetworkBuilder {
    
    public SceneNetworkBuilder(ICallback<T> callback, Type type) {
        super(new HetBaseNetwork());
        this.buildTyped(callback, type);
    }
    
    public SceneNetworkBuilder(ICallback<String> callback) {
        super(new HetBaseNetwork());
        this.buildRaw(callback);
    }
    
    private void buildTyped(final ICallback<T> callback, final Type type) {
        this.network.setCallback(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int reqCode) {
                // A parse failure from Gson is reported through onFailure; a null result is passed on as is.
                T result;
                // Parse errors thrown as unchecked exceptions reach the caller through onFailure
                // with code -1 and the exception message, and onSuccess is then skipped.
                try {
                    result = GsonUtil.getInstance().fromJson(response, type);
                } catch (RuntimeException e) {
                    if(callback != null) {
                        callback.onFailure(-1, e.getMessage(), reqCode);
                    }
                    return;
                }
                if(callback != null) {
                    callback.onSuccess(result, reqCode);
                }
            }

            @Override
            public void onFailure(int errCode, String msg, int reqCode) {
                callback.onFailure(errCode, msg, reqCode);
            }
        });
    }

    private void buildRaw(final ICallback<String> callback) {
        this.network.setCallback(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int reqCode) {

                if(callback != null) {
                    callback.onSuccess(response, reqCode);
                }
            }

            @Override
            public void onFailure(int errCode, String msg, int reqCode) {
                callback.onFailure(errCode, msg, reqCode);
            }
        });
    }

    
    // 相对路径补全为完整地址
    @Override
    public HetNetworkBuilder setUrl(String url) {
        // Any URL not starting with "http" gets BASE_URL in front; for example "scene/list"
        // becomes BASE_URL followed by "scene/list", while a full "https" address passes through
        // unchanged.
        return super.setUrl(url.startsWith("http")? url : ComUrls.BASE_URL + url);
    }
}
