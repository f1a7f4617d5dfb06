package cloud;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.model.AuthModel;
import com.calsalio.device.biz.AuthManager;
import com.calsalio.friend.model.FriendModel;
import com.calsalio.friend.manager.FriendManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;


/** Test helper of the device tests and the start command: users on the cloud stand-in, signing in as one, the other user's phone, waiting for a callback. */
public final class DeviceUsers {
    /**
     * Assigned by start(); every other helper reads it.
     */
    public static Cloud cloud;

    /**
     * Starts the cloud with two users registered by phone with the password pw123456: u1 (13800000001, signed in by
     * phone) and u2 (13800000002, with the e-mail xiaoli@example.com).
     */
    public static Cloud start() {
        return start(true);
    }

    /** The same, with u1 signed in or no one. */
    public static Cloud start(boolean signIn) {
        cloud = Cloud.start();
        // The hosts are switched before RequestManager.init and before any request is made.
        com.calsalio.common.constant.ComUrls.setHosts(false, cloud.host(), cloud.host());
        com.android.volley.toolbox.manager.RequestManager.init(org.robolectric.RuntimeEnvironment.getApplication(), "test");
        JsonObject u1 = add("13800000001", "小美");
        // The second user gets an e-mail through setAccount. Only the first profile is kept for
        // signing in.
        cloud.area(AccountEndpoints.class).setAccount(add("13800000002", "小丽"), "xiaoli@example.com");
        if (!signIn) return cloud;
        signIn("u1");
        LoginManager.getInstance();
        LoginManager.saveLoginType("3");// a sign-in by phone
        u1.addProperty("birthday", "1995-06-01");
        // The profile JSON becomes the local UserModel, stamped with the current time as login
        // time and saved as the signed-in user.
        UserModel me = new Gson().fromJson(u1, UserModel.class);
        me.setLoginTime(String.valueOf(System.currentTimeMillis()));
        me.save();
        return cloud;
    }

    /** A user registered by phone as the cloud keeps one, with a name; gives its profile. */
    static JsonObject add(String phone, String name) {
        try {
            // addUser gives the id under which the profile is stored. Checked exceptions are
            // wrapped in IllegalStateException, so callers need not declare them.
            JsonObject u = cloud.area(AccountEndpoints.class).users.get(cloud.area(AccountEndpoints.class).addUser(phone, "pw123456"));
            u.addProperty("userName", name);
            return u;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void signIn(String userId) {
        Gson gson = new Gson();
        // The token goes through Gson to JSON and back, turning whatever issueToken returns into
        // an AuthModel with the same fields.
        TokenManager.getInstance().setAuthModel(gson.fromJson(gson.toJson(cloud.issueToken(userId)), AuthModel.class));
    }

    /**
     * The other user's phone: signed in as userId, takes up the last friend request and a device invitation
     * sent to it through the library's calls (FriendManager.acceptFriend, AuthManager.getAuthToken), then hands the
     * phone back to the user signed in before. Gives who asked and which device (null where none was waiting).
     */
    public static String[] accept(String userId) throws Exception {
        DeviceEndpoints d = cloud.area(DeviceEndpoints.class);
        String[] got = new String[2];
        // The loop keeps overwriting got[0], leaving the last asker the set yields.
        for (String asker : DeviceEndpoints.setOf(d.requests, userId)) got[0] = asker;
        // got[1] ends as the last device, in map order, whose invited set contains userId. Entries
        // without it keep the earlier value.
        d.invited.forEach((device, users) -> got[1] = users.contains(userId) ? device : got[1]);
        // The current auth is saved first; the finally block puts it back even when an accept call
        // fails.
        AuthModel before = TokenManager.getInstance().getAuthModel();
        signIn(userId);
        try {
            if (got[0] != null) {
                FriendModel asker = new FriendModel();
                asker.setFriendId(got[0]);
                Result<String> agreed = new Result<>();
                FriendManager.getInstance().acceptFriend(agreed, asker);
                // get() blocks until the callback arrives and rethrows a failure as
                // AssertionError.
                agreed.get();
            }
            if (got[1] != null) {
                Result<String> agreed = new Result<>();
                AuthManager.getInstance().getAuthToken(agreed, got[1]);
                agreed.get();
            }
        } finally {
            TokenManager.getInstance().setAuthModel(before);
        }
        return got;
    }

    /** A callback that keeps what arrives; get() waits for it and fails on onFailure. */
    public static class Result<T> implements ICallback<T> {
        /**
         * Stays null until a callback arrives. Wrapping the value in an array lets a null success
         * payload still end the wait in get().
         */
        Object[] got;

        @Override
        public void onSuccess(T data, int id) {
            got = new Object[]{data};
        }

        @Override
        public void onFailure(int code, String msg, int id) {
            // The failure is stored as an AssertionError built from code and message; get() throws
            // it.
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
        // The bind reply text is parsed as JSON and its deviceId field read out.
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
