package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor cloud: a loopback HTTP server (the JDK's com.sun.net.httpserver) keeping its state in memory.
 * Answers in the envelope the network core parses: {"code":0,"data":...} or {"code":N,"msg":"..."}; checks the sign
 * and the access token the network core sends. Areas add endpoints in their own files (one Area each, listed in areas()).
 */
public final class Cloud {

    /** One line per area: each registers its endpoints. */
    static Area[] areas() {
        return new Area[]{
                new CoreEndpoints(),
                new AccountEndpoints(),
                new DeviceEndpoints(),
                new SceneEndpoints(),
                new BindEndpoints(),
                new AppEndpoints(),
                new CourseEndpoints(),
                new DeviceScreenEndpoints(),
                new HomeEndpoints(),
                new SkinEndpoints(),
                new MineEndpoints(),
        };
    }

    public interface Area {
        void register(Cloud cloud);
    }

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Thrown by a handler to answer {"code":code,"msg":msg}. */
    public static final class Fail extends Exception {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Returned by a handler to answer raw bytes (a file, a page) in place of the envelope. */
    public static final class Raw {
        final byte[] body;
        final String type;

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    public static final int NOT_LOGGED_IN = 100010100;
    public static final int TOKEN_EXPIRED = 100010101;
    public static final int TOKEN_INVALID = 100010102;
    public static final int BAD_SIGN = 100010103;
    public static final int BAD_APP = 100010104;
    public static final int MISSING_PARAM = 100010105;
    public static final int NO_SUCH_API = 100010106;

    private static Cloud running;

    private HttpServer server;
    private int port;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<Class<?>, Area> areas = new HashMap<>();
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private JsonObject data;
    final Gson gson = new Gson();

    private Cloud() throws Exception {
        listen(Integer.getInteger("cloud.port", 0));
        System.setProperty("cloud.host", "127.0.0.1:" + port);
    }

    private void listen(int at) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), at), 0);
        server.createContext("/", this::serve);
        server.start();
        port = server.getAddress().getPort();
    }

    /** Out of reach (down: it stops listening, connections are refused) or back on the same port; its state stays. */
    public synchronized void reachable(boolean up) throws Exception {
        if (up && server == null) {
            listen(port);
        } else if (!up && server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Starts the server once (sets the system property cloud.host), and gives it fresh state. */
    public static synchronized Cloud start() {
        try {
            if (running == null) {
                running = new Cloud();
            }
            running.reachable(true);
            running.reset();
            return running;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void reset() throws Exception {
        handlers.clear();
        areas.clear();
        tokens.clear();
        refreshTokens.clear();
        File f = new File(System.getProperty("cloud.data", "stubs/cloud/data.json"));
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(f), "UTF-8")) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (Area a : areas()) {
            areas.put(a.getClass(), a);
            a.register(this);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String base() {
        return "http://" + host();
    }

    /** "127.0.0.1:PORT/", as the app's host settings take it (ComUrls.setHosts). */
    public String host() {
        return "127.0.0.1:" + port + "/";
    }

    /** Registers a handler for a path such as "v1/app/cms/app/upgrade/get" (no leading slash). */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Another area's endpoints object (its state), e.g. cloud.area(AccountEndpoints.class). */
    @SuppressWarnings("unchecked")
    public <A extends Area> A area(Class<A> type) {
        return (A) areas.get(type);
    }

    /** A top-level key of the data file (server-owned content). */
    public JsonElement data(String key) {
        return data.get(key);
    }

    /** New tokens for a user (what the login answers): accessToken, refreshToken, expiresIn (seconds). */
    public Map<String, Object> issueToken(String userId) {
        long ttl = Long.getLong("cloud.tokenTtl", 7200L);
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        tokens.put(access, new String[]{userId, String.valueOf(System.currentTimeMillis() + ttl * 1000)});
        refreshTokens.put(refresh, userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accessToken", access);
        m.put("refreshToken", refresh);
        m.put("expiresIn", ttl);
        return m;
    }

    /** Makes an access token expired now (tests). */
    public void expire(String accessToken) {
        String[] t = tokens.get(accessToken);
        if (t != null) {
            t[1] = "0";
        }
    }

    /** Gives new tokens for a refresh token, or fails with TOKEN_INVALID; the old refresh token is used up. */
    Map<String, Object> refresh(String refreshToken) throws Fail {
        String user = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        if (user == null) {
            throw new Fail(TOKEN_INVALID, "登录已失效,请重新登录");
        }
        return issueToken(user);
    }

    String userOf(String accessToken) throws Fail {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new Fail(NOT_LOGGED_IN, "请先登录");
        }
        String[] t = tokens.get(accessToken);
        if (t == null) {
            throw new Fail(TOKEN_INVALID, "登录已失效,请重新登录");
        }
        if (Long.parseLong(t[1]) < System.currentTimeMillis()) {
            throw new Fail(TOKEN_EXPIRED, "accessToken已过期");
        }
        return t[0];
    }

    /** The sign the network core sends: md5(path + "?" + sorted k=v joined by "&" (all but sign) + "&" + appSecret). */
    public static String sign(String path, Map<String, String> params, String appSecret) {
        StringBuilder sb = new StringBuilder(path).append('?');
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(sb.append(appSecret).toString());
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The secret of an app id (data file "apps"), or null. */
    public String appSecret(String appId) {
        JsonElement secret = data.getAsJsonObject("apps").get(String.valueOf(appId));
        return secret == null ? null : secret.getAsString();
    }

    /** One request: params from the query and the form or multipart body; files from a multipart body. */
    public final class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final HttpExchange exchange;

        Req(HttpExchange ex) throws Exception {
            exchange = ex;
            path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                form(new String(body, "UTF-8"));
            }
        }

        public String get(String name) {
            return params.get(name);
        }

        /** A required param: fails with MISSING_PARAM when absent. */
        public String need(String name) throws Fail {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw new Fail(MISSING_PARAM, "缺少参数" + name);
            }
            return v;
        }

        /** The logged-in user's id, from the accessToken param (fails with the token codes). */
        public String user() throws Fail {
            return userOf(params.get("accessToken"));
        }

        private void form(String s) throws Exception {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }

        private void multipart(byte[] body, String boundary) throws Exception {
            String all = new String(body, "ISO-8859-1");
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!n.find()) {
                    continue;
                }
                if (headers.contains("filename=")) {
                    files.put(n.group(1), value.getBytes("ISO-8859-1"));
                } else {
                    params.put(n.group(1), new String(value.getBytes("ISO-8859-1"), "UTF-8"));
                }
            }
        }
    }

    private void serve(HttpExchange ex) {
        Object out;
        try {
            Req req = new Req(ex);
            Handler h = handlers.get(req.path);
            if (h == null) {
                throw new Fail(NO_SUCH_API, "接口不存在: " + req.path);
            }
            checkSign(req);
            JsonObject env = new JsonObject();
            Object result = h.handle(req);
            if (result instanceof Raw) {
                out = result;
            } else {
                env.addProperty("code", 0);
                if (result != null) {
                    env.add("data", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
                }
                out = env;
            }
        } catch (Fail f) {
            JsonObject env = new JsonObject();
            env.addProperty("code", f.code);
            env.addProperty("msg", f.getMessage());
            out = env;
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject env = new JsonObject();
            env.addProperty("code", -1);
            env.addProperty("msg", String.valueOf(e));
            out = env;
        }
        try {
            Raw raw = out instanceof Raw ? (Raw) out : new Raw(out.toString().getBytes("UTF-8"), "application/json;charset=UTF-8");
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(200, raw.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(raw.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private void checkSign(Req req) throws Fail {
        String sign = req.get("sign");
        if (sign == null) {
            return;
        }
        String secret = appSecret(req.get("appId"));
        if (secret == null) {
            throw new Fail(BAD_APP, "appId无效");
        }
        if (!sign.equals(sign("/" + req.path, req.params, secret))) {
            throw new Fail(BAD_SIGN, "签名错误");
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
