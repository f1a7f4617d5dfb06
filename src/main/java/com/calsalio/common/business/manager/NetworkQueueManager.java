/*
 * Coordinates token refresh for cloud requests. A request whose token expired parks itself in
 * waiting, and only the first one to arrive sends a refresh call. When that call ends, every
 * parked request is resent or failed with the refresh error. drain copies the list and clears it
 * before the loop, so the list is already empty while the resends run, and a later expiry starts a
 * new batch. tokenLost clears the stored login and posts an event; the cancel methods pass through
 * to StringApi.
 */
package com.calsalio.common.business.manager;

import com.android.volley.toolbox.manager.api.StringApi;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import de.greenrobot.event.EventBus;

/**
 * 网络请求队列:取消请求;accessToken过期时请求在此等待刷新token,刷新后重发
 */
public class NetworkQueueManager {

    private static final NetworkQueueManager instance = new NetworkQueueManager();
    /**
     * Holds the requests waiting for a new token. A non-empty list means a refresh call is in
     * flight.
     */
    private final List<HetBaseNetwork> waiting = new ArrayList<HetBaseNetwork>();

    public static NetworkQueueManager getInstance() {
        return instance;
    }

    /** 请求等待新的token;第一个等待的请求发起刷新 */
    public void waitForToken(HetBaseNetwork network) {
        waiting.add(network);
        // Only the first waiter starts a refresh and later ones just queue. Three expired requests
        // therefore produce one refresh call and three resends.
        if (waiting.size() > 1) {
            return;
        }
        AuthModel auth = TokenManager.getInstance().getAuthModel();
        TreeMap<String, String> params = new TreeMap<String, String>();
        // With no stored AuthModel, an empty refresh token is sent.
        params.put("refreshToken", auth == null ? "" : auth.getRefreshToken());
        new HetNetworkBuilder<String>(new HetBaseNetwork()).setParams(params)
                .setUrl(ComUrls.BASE_URL + "v1/account/token/refresh")
                .setCallback(new ICallback<String>() {
                    @Override
                    public void onSuccess(String data, int id) {
                        // The new token is stored before the resends. Each resent request then
                        // picks up the new accessToken when HetBaseNetwork.execute puts it into
                        // params again.
                        TokenManager.getInstance().setAuthModel(GsonUtil.getGson().fromJson(data, AuthModel.class));
                        for (HetBaseNetwork n : drain()) {
                            n.send();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        for (HetBaseNetwork n : drain()) {
                            // fail skips HetBaseNetwork's own onFailure, so waiters get the
                            // refresh error directly, with no second refresh and no toast.
                            n.fail(code, msg);
                        }
                    }
                }).send();
    }

    /** token失效:清除登录信息并通知界面 */
    public void tokenLost() {
        TokenManager.getInstance().clearAuthModel();
        EventBus.getDefault().post(new RefreshTokenErrorEvent());
    }

    private List<HetBaseNetwork> drain() {
        List<HetBaseNetwork> list = new ArrayList<HetBaseNetwork>(waiting);
        waiting.clear();
        return list;
    }

    public void cancelRequests(String tag) {
        StringApi.cancleRequest(tag);
    }

    public void clearQueue() {
        // The dropped waiters are neither resent nor failed, so their callbacks never run.
        waiting.clear();
        StringApi.cancelAllReq();
    }

    public void cancelAll() {
        clearQueue();
    }
}
