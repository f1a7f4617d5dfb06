package cloud;

import com.calsalio.account.model.UserModel;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.model.AuthModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;


/** Test helper of the device tests: users on the cloud stand-in, signing in as one, waiting for a callback. */
public final class DeviceUsers {
    public static Cloud cloud;

    /** Starts the cloud with two users, u1 (13800000001, signed in) and u2 (13800000002). */
    public static Cloud start() {
        cloud = Cloud.start();
        com.calsalio.common.constant.ComUrls.setHosts(false, cloud.host(), cloud.host());
        com.android.volley.toolbox.manager.RequestManager.init(org.robolectric.RuntimeEnvironment.getApplication(), "test");
        add("u1", "13800000001", "小美");
        add("u2", "13800000002", "小丽");
        signIn("u1");
        UserModel me = new Gson().fromJson("{\"userId\":\"u1\",\"userName\":\"小美\",\"birthday\":\"1995-06-01\"}", UserModel.class);
        me.setLoginTime(String.valueOf(System.currentTimeMillis()));
        me.save();
        return cloud;
    }

    static void add(String id, String phone, String name) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        u.addProperty("userName", name);
        cloud.area(AccountEndpoints.class).users.put(id, u);
        cloud.area(AccountEndpoints.class).accounts.put(phone, id);
    }

    public static void signIn(String userId) {
        Gson gson = new Gson();
        TokenManager.getInstance().setAuthModel(gson.fromJson(gson.toJson(cloud.issueToken(userId)), AuthModel.class));
    }

    /** A callback that keeps what arrives; get() waits for it and fails on onFailure. */
    public static class Result<T> implements ICallback<T> {
        Object[] got;

        @Override
        public void onSuccess(T data, int id) {
            got = new Object[]{data};
        }

        @Override
        public void onFailure(int code, String msg, int id) {
            got = new Object[]{new AssertionError(code + " " + msg)};
        }

        @SuppressWarnings("unchecked")
        public T get() throws Exception {
            Await.until(() -> got != null);
            if (got[0] instanceof AssertionError) {
                throw (AssertionError) got[0];
            }
            return (T) got[0];
        }
    }

    /** Binds a product to the signed-in user through the app's bind call; gives the device id. */
    public static String bind(String productId, String mac, String deviceId) throws Exception {
        Result<String> r = new Result<>();
        com.calsalio.device.api.DeviceBindApi.bindDevice(r, "8", mac, productId, deviceId);
        return new Gson().fromJson(r.get(), JsonObject.class).get("deviceId").getAsString();
    }

    /** The server's record of a device (null once unbound). */
    public static JsonObject device(String id) {
        return cloud.area(DeviceEndpoints.class).devices.get(id);
    }

    public static java.util.Set<String> invitedAccounts() {
        return cloud.area(DeviceEndpoints.class).invitedAccounts;
    }
}
