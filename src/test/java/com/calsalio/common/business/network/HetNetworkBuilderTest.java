/*
 * Drives HetNetworkBuilder against a local Cloud server and checks three cases: a signed request
 * decoded by the caller, a request retried after its token expires, and a failed token refresh.
 * setUp points the hosts at the server, sets up the app context and request queue, and starts
 * every test logged out. send() builds and fires a request, then blocks until one of the two
 * callback slots in result is filled. The tests then read those slots.
 */
package com.calsalio.common.business.network;

import android.app.Application;

import com.android.volley.toolbox.manager.RequestManager;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.version.model.AppVersionModel;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.TreeMap;

import cloud.Await;
import cloud.Cloud;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HetNetworkBuilderTest {

    /**
     * A fresh fake server for each test. Its host, app secret, token issuing and route handlers
     * are used throughout.
     */
    private Cloud cloud;
    /**
     * Slot 0 holds the success payload and slot 1 holds the failure code. send() stops waiting as
     * soon as either is non-null, and the assertions tell success from failure by which slot is
     * filled.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() {
        cloud = Cloud.start();
        ComUrls.setHosts(false, cloud.host(), cloud.host());
        Application app = RuntimeEnvironment.getApplication();
        // The secret for app id "30590" comes from the fake server, so signatures the client
        // computes can be checked on the server side.
        AppContext.getInstance().init(app, "30590", cloud.appSecret("30590"));
        RequestManager.init(app, "test");
        // Clears any stored login so a token left by an earlier test cannot change which path the
        // request takes.
        TokenManager.getInstance().clearAuthModel();
    }

    private ICallback<String> callback() {
        return new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                result[0] = data;
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                result[1] = code;
            }
        };
    }

    private void send(String path, ICallback<String> callback, boolean sign) throws Exception {
        // A TreeMap keeps the parameters in key order.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appSign", "com.calsalio.cbeauty");
        HetNetworkBuilder<String> builder = new HetNetworkBuilder<String>(new HetBaseNetwork()).setHttps().setMethod(-1)
                .setParams(params).setCallback(callback).setUrl(ComUrls.SERVER_URL + path);
        (sign ? builder.setSign() : builder).execute();
        // Blocks until a callback fires. A request that never calls back leaves this wait to end
        // the test.
        Await.until(() -> result[0] != null || result[1] != null);
    }

    @Test
    public void signedRequestIsAnsweredAndParsedIntoTheCallersType() throws Exception {
        final AppVersionModel[] model = new AppVersionModel[1];
        // This callback parses the payload before setting result[0]. The parsed model is therefore
        // ready by the time send() returns.
        send("v1/app/cms/app/upgrade/get", new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                model[0] = GsonUtil.getInstance().fromJson(data, AppVersionModel.class);
                result[0] = data;
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                result[1] = code;
            }
        }, true);
        assertNull(result[1]);
        assertEquals("1.1.0", model[0].getExternalVersion());
        assertEquals(cloud.base() + "files/cbeauty-1.1.0.apk", model[0].getUrl());
    }

    /**
     * Issues a token for user u1 and stores it as the current AuthModel by round-tripping the
     * server's map through JSON. It also registers a v1/test/me route that answers with the name
     * of the user the request was made for. It returns the access token so the caller can expire
     * it.
     */
    private String login() {
        Map<String, Object> token = cloud.issueToken("u1");
        TokenManager.getInstance().setAuthModel(GsonUtil.getGson().fromJson(new Gson().toJson(token), AuthModel.class));
        cloud.on("v1/test/me", Cloud.Req::user);
        return (String) token.get("accessToken");
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        String old = login();
        cloud.expire(old);
        send("v1/test/me", callback(), true);
        // The route answers "u1" only if the request went through with a valid token after the
        // refresh.
        assertEquals("u1", result[0]);
        assertNotEquals(old, TokenManager.getInstance().getAuthModel().getAccessToken());
    }

    /**
     * EventBus finds the handler by its onEvent method name. The told flag shows whether the token
     * error was posted.
     */
    public static class Lost {
        boolean told;

        public void onEvent(RefreshTokenErrorEvent e) {
            told = true;
        }
    }

    @Test
    public void failedRefreshLogsOutAndTellsTheScreens() throws Exception {
        cloud.expire(login());
        // Makes the refresh route fail with the token-invalid code, so the client cannot recover
        // the session.
        cloud.on("v1/account/token/refresh", req -> {
            throw new Cloud.Fail(Cloud.TOKEN_INVALID, "登录已失效,请重新登录");
        });
        Lost subscriber = new Lost();
        EventBus.getDefault().register(subscriber);
        send("v1/test/me", callback(), false);
        // Unregistered before the assertions so the subscriber cannot receive events from later
        // tests.
        EventBus.getDefault().unregister(subscriber);
        assertEquals(HetBaseNetwork.CODE_TOKEN_INVALID, result[1]);
        // After a failed refresh the stored login must be gone, not just the request failed.
        assertNull(TokenManager.getInstance().getAuthModel());
        assertTrue(subscriber.told);
    }
}
