/** Stand-in for the vendor cloud, account part: register, login, codes, passwords, binding, profile, avatar, the about and FAQ pages (the location by IP is AppEndpoints'). */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the account, profile and third-party-binding endpoints from in-memory maps that other
 * areas and tests can read. Registration and password reset take two calls: checkVeriCode consumes
 * the code sent to the account and answers a random, which the following setAccount or setPassword
 * call must present, and useRandom removes it so it works once. Login compares the posted password
 * with md5 of the stored password followed by the app's secret from data.json "apps". New user ids
 * are "u" plus the user count, so the third user made is "u3". An account containing "@" is filed
 * as e-mail, any other as phone.
 */
public class AccountEndpoints implements Cloud.Area {

    static final int REGISTERED = 100021001, BAD_CODE = 100021002, NO_USER = 100021004, BAD_PASSWORD = 100021005;
    static final String[] PROFILE = {"userName", "sex", "birthday", "weight", "height", "city", "address", "avatar"};

    /** userId -> profile (the UserModel fields) */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** phone / e-mail -> userId */
    final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** userId -> MD5 of the password */
    public final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** account -> last code sent; account -> random issued once its code was checked */
    public final Map<String, String> codes = new ConcurrentHashMap<>(), randoms = new ConcurrentHashMap<>();
    /** "type:thirdId" -> userId */
    final Map<String, String> thirds = new ConcurrentHashMap<>();
    private final Random random = new Random();

    @Override
    public void register(final Cloud cloud) {
        for (final Map.Entry<String, JsonElement> page : cloud.data("account").getAsJsonObject().entrySet()) {
            cloud.on(page.getKey(), req -> new Cloud.Raw(page.getValue().getAsString().getBytes("UTF-8"), "text/html;charset=UTF-8"));
        }
        cloud.on("v1/account/register/getVeriCode", req -> {
            if (accounts.containsKey(req.need("account"))) {
                throw new Cloud.Fail(REGISTERED, "该账号已注册");
            }
            return sendCode(req.need("account"));
        });
        cloud.on("v1/account/register/checkVeriCode", this::checkCode);
        cloud.on("v1/account/register/setAccount", req -> {
            String account = useRandom(req);
            if (accounts.containsKey(account)) {
                throw new Cloud.Fail(REGISTERED, "该账号已注册");
            }
            String userId = addUser(account, "");
            passwords.put(userId, req.need("password"));
            return cloud.issueToken(userId);
        });
        cloud.on("v1/account/login", req -> {
            String userId = userOf(req.need("account"));
            JsonElement secret = cloud.data("apps").getAsJsonObject().get(String.valueOf(req.get("appId")));
            if (secret == null || !md5(passwords.get(userId) + secret.getAsString()).equals(req.need("password"))) {
                throw new Cloud.Fail(BAD_PASSWORD, "密码错误");
            }
            return cloud.issueToken(userId);
        });
        cloud.on("v1/account/password/getVeriCode", req -> {
            userOf(req.need("account"));
            return sendCode(req.need("account"));
        });
        cloud.on("v1/account/password/checkVeriCode", this::checkCode);
        cloud.on("v1/account/password/setPassword", req -> {
            passwords.put(userOf(useRandom(req)), req.need("password"));
            return null;
        });
        cloud.on("v1/account/password/update", req -> {
            String userId = req.user();
            if (!passwords.get(userId).equals(req.need("oldPassword"))) {
                throw new Cloud.Fail(BAD_PASSWORD, "原密码错误");
            }
            passwords.put(userId, req.need("password"));
            return null;
        });
        cloud.on("v1/account/bind/checkPassword", req -> {
            if (!req.need("password").equals(passwords.get(req.user()))) {
                throw new Cloud.Fail(BAD_PASSWORD, "密码错误");
            }
            return null;
        });
        cloud.on("v1/account/bind/getVeriCode", req -> {
            req.user();
            if (accounts.containsKey(req.need("account"))) {
                throw new Cloud.Fail(REGISTERED, "该账号已被绑定");
            }
            return sendCode(req.need("account"));
        });
        cloud.on("v1/account/bind/setAccount", req -> {
            String userId = req.user();
            String account = req.need("account");
            if (!req.need("code").equals(codes.get(account))) {
                throw new Cloud.Fail(BAD_CODE, "验证码错误");
            }
            codes.remove(account);
            setAccount(users.get(userId), account);
            if (req.get("password") != null) {
                passwords.put(userId, md5(req.get("password")));
            }
            return null;
        });
        cloud.on("v1/user/get", req -> users.get(req.user()));
        cloud.on("v1/user/update", req -> {
            JsonObject u = users.get(req.user());
            for (String k : PROFILE) {
                if (req.get(k) != null) {
                    u.addProperty(k, req.get(k));
                }
            }
            return null;
        });
        cloud.on("v1/user/uploadAvatar", req -> {
            final byte[] image = req.files.get("avatar");
            if (image == null) {
                throw new Cloud.Fail(Cloud.MISSING_PARAM, "缺少参数avatar");
            }
            String path = "files/avatar/" + UUID.randomUUID() + ".jpg";
            cloud.on(path, r -> new Cloud.Raw(image, "image/jpeg"));
            users.get(req.user()).addProperty("avatar", cloud.base() + path);
            return cloud.base() + path;
        });
        cloud.on("v1/user/getUserByAccount", req -> users.get(userOf(req.need("account"))));
        cloud.on("v1/user/search", req -> {
            JsonArray found = new JsonArray();
            for (JsonObject u : users.values()) {
                if (u.toString().contains(req.need("keyword"))) {
                    found.add(u);
                }
            }
            return found;
        });
        cloud.on("v1/user/third/query", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("first", thirds.containsKey(req.need("type") + ":" + req.need("thirdId")) ? 1 : 0);
            return o;
        });
        cloud.on("v1/user/third/bind", req -> {
            String key = req.need("type") + ":" + req.need("thirdId");
            if (!thirds.containsKey(key)) {
                JsonObject u = newUser();
                for (String k : PROFILE) {
                    if (req.get(k) != null) {
                        u.addProperty(k, req.get(k));
                    }
                }
                u.addProperty("name" + req.get("type"), req.get("userName"));
                thirds.put(key, u.get("userId").getAsString());
            }
            return cloud.issueToken(thirds.get(key));
        });
        cloud.on("v1/user/third/account/relate", req -> {
            thirds.put(req.need("type") + ":" + req.need("thirdId"), req.user());
            users.get(req.user()).addProperty("name" + req.get("type"), req.get("userName"));
            return null;
        });
        cloud.on("v1/user/third/unbind", req -> {
            String userId = req.user();
            thirds.entrySet().removeIf(e -> e.getKey().startsWith(req.get("type") + ":") && e.getValue().equals(userId));
            return null;
        });
        cloud.on("v1/user/third/listBind", req -> {
            String userId = req.user();
            JsonObject u = users.get(userId);
            JsonArray list = new JsonArray();
            if (!u.get("phone").getAsString().isEmpty()) {
                list.add(bind(6, u.get("phone").getAsString()));
            }
            if (!u.get("email").getAsString().isEmpty()) {
                list.add(bind(7, u.get("email").getAsString()));
            }
            for (Map.Entry<String, String> e : thirds.entrySet()) {
                if (e.getValue().equals(userId)) {
                    String type = e.getKey().substring(0, e.getKey().indexOf(':'));
                    list.add(bind(Integer.parseInt(type), u.has("name" + type) ? u.get("name" + type).getAsString() : ""));
                }
            }
            return list;
        });
    }

    /** A registered user (phone or e-mail account, plain password), as register/setAccount makes one; gives its id. */
    public String addUser(String account, String password) throws Exception {
        JsonObject u = newUser();
        u.addProperty("userName", account);
        setAccount(u, account);
        passwords.put(u.get("userId").getAsString(), md5(password));
        return u.get("userId").getAsString();
    }

    /** A new user with every profile field empty. */
    private JsonObject newUser() {
        JsonObject u = new JsonObject();
        u.addProperty("userId", "u" + (users.size() + 1));
        for (String k : PROFILE) {
            u.addProperty(k, "");
        }
        u.addProperty("phone", "");
        u.addProperty("email", "");
        users.put(u.get("userId").getAsString(), u);
        return u;
    }

    /** Issues a six-digit code and answers the text the app shows ("验证码已发送:123456"). */
    private String sendCode(String account) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(account, code);
        return "验证码已发送:" + code;
    }

    private Object checkCode(Cloud.Req req) throws Cloud.Fail {
        String account = req.need("account");
        if (!req.need("code").equals(codes.get(account))) {
            throw new Cloud.Fail(BAD_CODE, "验证码错误");
        }
        codes.remove(account);
        String r = UUID.randomUUID().toString().replace("-", "");
        randoms.put(account, r);
        return r;
    }

    private String useRandom(Cloud.Req req) throws Cloud.Fail {
        String account = req.need("account");
        if (!req.need("random").equals(randoms.remove(account))) {
            throw new Cloud.Fail(BAD_CODE, "验证码已失效,请重新获取");
        }
        return account;
    }

    private String userOf(String account) throws Cloud.Fail {
        String userId = accounts.get(account);
        if (userId == null) {
            throw new Cloud.Fail(NO_USER, "账号不存在");
        }
        return userId;
    }

    void setAccount(JsonObject u, String account) {
        String field = account.contains("@") ? "email" : "phone";
        accounts.remove(u.get(field).getAsString());
        u.addProperty(field, account);
        accounts.put(account, u.get("userId").getAsString());
    }

    private static JsonObject bind(int type, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("name", name);
        return o;
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
