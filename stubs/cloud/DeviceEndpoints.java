/**
 * Stand-in for the vendor cloud, device part: bound devices and their state, sharing (v1/device/auth/...), firmware
 * upgrade, H5 page bundles, rooms (v1/user/room/...) and friends (v1/friend/...). A device with a link to the cloud
 * (links: a Wi-Fi device on the network, as the host wires it) is online ("1") while the link says so, else offline ("2").
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DeviceEndpoints implements Cloud.Area {

    static final int NO_DEVICE = 100022001, NOT_OWNER = 100022002, NOT_INVITED = 100022003, OFFLINE = 100022006;

    /** deviceId -> device (the DeviceModel fields the server owns, plus "owner" and "config"/"data" JSON) */
    final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    /** deviceId -> users the device is shared with; deviceId -> users invited and not yet agreed */
    final Map<String, Set<String>> shared = new ConcurrentHashMap<>(), invited = new ConcurrentHashMap<>();
    /** deviceId -> firmware progress of a running upgrade */
    final Map<String, Integer> upgrading = new ConcurrentHashMap<>();
    /** userId -> rooms (roomId -> name), created with two rooms on first use */
    final Map<String, Map<String, String>> rooms = new ConcurrentHashMap<>();
    /** userId -> friends (friendId -> remark name); userId -> users who asked to be friends; invited accounts */
    final Map<String, Map<String, String>> friends = new ConcurrentHashMap<>();
    final Map<String, Set<String>> requests = new ConcurrentHashMap<>();
    final Set<String> invitedAccounts = ConcurrentHashMap.newKeySet();
    /** mac (lower case, no colons) -> whether the Wi-Fi device of that mac is on the network, as its link to the cloud tells */
    public final Map<String, BooleanSupplier> links = new ConcurrentHashMap<>();
    private int seq;

    @Override
    public void register(final Cloud cloud) {
        final JsonObject data = cloud.data("device").getAsJsonObject();
        JsonObject common = data.getAsJsonObject("h5common").deepCopy();
        common.remove("files");
        common.addProperty("url", "files/device/common.zip");
        cloud.data("upgrade").getAsJsonObject().add(common.get("appSign").getAsString(), common);
        cloud.on("files/device/common.zip", req -> new Cloud.Raw(zip(data.getAsJsonObject("h5common").getAsJsonObject("files")), "application/zip"));

        cloud.on("v1/device/getBind", req -> {
            String user = req.user();
            JsonArray list = new JsonArray();
            for (JsonObject d : devices.values()) {
                if (user.equals(owner(d)) || sharedWith(d).contains(user)) {
                    list.add(view(d, user));
                }
            }
            return list;
        });
        cloud.on("v1/device/getDeviceInfo", req -> view(visible(req), req.user()));
        cloud.on("v1/device/getOnlineStatus", req -> status(visible(req)).get("onlineStatus").getAsString());
        cloud.on("v1/device/update", req -> {
            JsonObject d = owned(req);
            if (req.get("deviceName") != null) {
                d.addProperty("deviceName", req.get("deviceName"));
            }
            if (req.get("roomId") != null) {
                if (!roomsOf(req.user()).containsKey(req.get("roomId"))) {
                    throw new Cloud.Fail(Cloud.MISSING_PARAM, "房间不存在");
                }
                d.addProperty("roomId", req.get("roomId"));
            }
            return null;
        });
        cloud.on("v1/device/unbind", req -> {
            String id = owned(req).get("deviceId").getAsString();
            devices.remove(id);
            shared.remove(id);
            invited.remove(id);
            return null;
        });
        cloud.on("v1/device/config/get", req -> online(req).get("config"));
        cloud.on("v1/device/data/get", req -> online(req).get("data"));
        cloud.on("v1/device/config/set", req -> {
            JsonObject d = online(req);
            JsonObject config = d.has("config") ? d.getAsJsonObject("config") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(req.need("json")).getAsJsonObject().entrySet()) {
                config.add(e.getKey(), e.getValue());
            }
            d.add("config", config);
            return null;
        });

        cloud.on("v1/device/upgrade/check", req -> {
            JsonObject d = owned(req);
            JsonObject firmware = data.getAsJsonObject("firmware");
            JsonObject o = new JsonObject();
            o.addProperty("oldDeviceVersion", version(d, firmware));
            if (!firmware.get("version").getAsString().equals(version(d, firmware))) {
                o.addProperty("newDeviceVersion", firmware.get("version").getAsString());
                o.addProperty("deviceVersionId", firmware.get("versionId").getAsString());
            }
            return o;
        });
        cloud.on("v1/device/upgrade/confirm", req -> {
            owned(req);
            req.need("deviceVersionId");
            upgrading.put(req.need("deviceId"), 0);
            return null;
        });
        cloud.on("v1/device/upgrade/progress", req -> {
            owned(req);
            Integer p = upgrading.get(req.need("deviceId"));
            if (p == null) {
                throw new Cloud.Fail(NO_DEVICE, "没有进行中的升级");
            }
            p = Math.min(100, p + 25);
            upgrading.put(req.get("deviceId"), p);
            JsonObject o = new JsonObject();
            o.addProperty("progress", String.valueOf(p));
            o.addProperty("upgradeStatus", p < 100 ? "1" : "2");
            return o;
        });
        cloud.on("v1/device/upgrade/confirmSuccess", req -> {
            JsonObject d = owned(req);
            if (Integer.valueOf(100).equals(upgrading.remove(req.get("deviceId")))) {
                d.addProperty("firmware", data.getAsJsonObject("firmware").get("version").getAsString());
            }
            return null;
        });

        cloud.on("v1/device/auth/invite", req -> {
            String id = owned(req).get("deviceId").getAsString();
            String userId = cloud.area(AccountEndpoints.class).accounts.get(req.need("account"));
            if (userId == null) {
                throw new Cloud.Fail(AccountEndpoints.NO_USER, "该用户不存在");
            }
            setOf(invited, id).add(userId);
            return null;
        });
        cloud.on("v1/device/auth/agree", req -> {
            String id = req.need("deviceId");
            if (!setOf(invited, id).remove(req.user()) || !devices.containsKey(id)) {
                throw new Cloud.Fail(NOT_INVITED, "没有该设备的授权邀请");
            }
            setOf(shared, id).add(req.user());
            return null;
        });
        cloud.on("v1/device/auth/getDeviceAuthUser", req -> {
            JsonArray list = new JsonArray();
            for (String u : sharedWith(owned(req))) {
                JsonObject p = cloud.area(AccountEndpoints.class).users.get(u);
                JsonObject o = new JsonObject();
                o.addProperty("userId", u);
                o.add("userName", p.get("userName"));
                o.addProperty("avatar", p.has("avatar") ? p.get("avatar").getAsString() : "");
                list.add(o);
            }
            return list;
        });
        cloud.on("v1/device/auth/del", req -> {
            JsonObject d = device(req.need("deviceId"));
            String user = req.user(), target = req.need("userId");
            if (!user.equals(owner(d)) && !user.equals(target) || !sharedWith(d).remove(target)) {
                throw new Cloud.Fail(NOT_OWNER, "无权操作该设备");
            }
            return null;
        });

        cloud.on("v1/app/cms/app/upgrade/getLatestVersion", req -> {
            JsonObject d = visible(req);
            String productId = d.get("productId").getAsString();
            final JsonObject bundle = data.getAsJsonObject("h5pages").getAsJsonObject(productId);
            if (bundle == null) {
                return null;
            }
            String path = "files/device/h5-" + productId + ".zip";
            cloud.on(path, r -> new Cloud.Raw(zip(bundle.getAsJsonObject("files")), "application/zip"));
            JsonObject o = new JsonObject();
            o.addProperty("productId", productId);
            o.add("mainVersion", bundle.get("mainVersion"));
            o.addProperty("status", "1");
            o.addProperty("url", cloud.base() + path);
            return o;
        });

        cloud.on("v1/user/room/list", req -> {
            JsonArray rs = new JsonArray();
            for (Map.Entry<String, String> e : roomsOf(req.user()).entrySet()) {
                rs.add(room(e.getKey(), e.getValue()));
            }
            JsonObject house = new JsonObject();
            house.addProperty("houseId", "h-" + req.user());
            house.addProperty("houseName", "我的家");
            house.add("rooms", rs);
            JsonObject family = new JsonObject();
            family.addProperty("familyId", "f-" + req.user());
            family.add("houses", new JsonArray());
            family.getAsJsonArray("houses").add(house);
            JsonArray families = new JsonArray();
            families.add(family);
            return families;
        });
        cloud.on("v1/user/room/add", req -> {
            String id = "r" + (++seq);
            roomsOf(req.user()).put(id, req.need("roomName"));
            return id;
        });
        cloud.on("v1/user/room/update", req -> {
            if (roomsOf(req.user()).replace(req.need("roomId"), req.need("roomName")) == null) {
                throw new Cloud.Fail(Cloud.MISSING_PARAM, "房间不存在");
            }
            return null;
        });
        cloud.on("v1/user/room/delete", req -> {
            Map<String, String> mine = roomsOf(req.user());
            if (!mine.containsKey(req.need("roomId")) || mine.size() <= 1) {
                throw new Cloud.Fail(Cloud.MISSING_PARAM, "至少保留一个房间");
            }
            mine.remove(req.get("roomId"));
            for (JsonObject d : devices.values()) {
                if (req.get("roomId").equals(d.get("roomId").getAsString())) {
                    d.addProperty("roomId", mine.keySet().iterator().next());
                }
            }
            return null;
        });

        cloud.on("v1/friend/list", req -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> f : friendsOf(req.user()).entrySet()) {
                list.add(friend(cloud, f.getKey(), f.getValue()));
            }
            return list;
        });
        cloud.on("v1/friend/get", req -> friend(cloud, req.need("friendId"), friendsOf(req.user()).get(req.get("friendId"))));
        cloud.on("v1/friend/add", req -> {
            String me = req.user(), other = req.need("friendId");
            if (me.equals(other) || !cloud.area(AccountEndpoints.class).users.containsKey(other)) {
                throw new Cloud.Fail(AccountEndpoints.NO_USER, "该用户不存在");
            }
            setOf(requests, other).add(me);
            return null;
        });
        cloud.on("v1/friend/agree", req -> {
            String me = req.user(), other = req.need("friendId");
            if (!setOf(requests, me).remove(other)) {
                throw new Cloud.Fail(NOT_INVITED, "没有该好友申请");
            }
            friendsOf(me).put(other, "");
            friendsOf(other).put(me, "");
            return null;
        });
        cloud.on("v1/friend/invite", req -> {
            req.user();
            invitedAccounts.add(req.need("account"));
            return null;
        });
        cloud.on("v1/friend/delete", req -> {
            String me = req.user(), other = req.need("friendId");
            friendsOf(me).remove(other);
            friendsOf(other).remove(me);
            return null;
        });
        cloud.on("v1/friend/updateName", req -> {
            if (friendsOf(req.user()).replace(req.need("friendId"), req.need("friendName")) == null) {
                throw new Cloud.Fail(AccountEndpoints.NO_USER, "该好友不存在");
            }
            return null;
        });
    }

    /** The device as one user sees it: share "2" for its owner, "1" for a user it is shared with. */
    JsonObject view(JsonObject d, String user) {
        JsonObject o = status(d).deepCopy();
        boolean own = user.equals(owner(d));
        o.addProperty("share", own ? "2" : "1");
        o.addProperty("authUserId", owner(d));
        o.addProperty("roomName", own ? roomsOf(user).get(d.get("roomId").getAsString()) : "");
        for (String k : new String[]{"owner", "config", "data", "firmware"}) {
            o.remove(k);
        }
        return o;
    }

    JsonObject device(String id) throws Cloud.Fail {
        JsonObject d = devices.get(id);
        if (d == null) {
            throw new Cloud.Fail(NO_DEVICE, "设备不存在");
        }
        return d;
    }

    JsonObject visible(Cloud.Req req) throws Cloud.Fail {
        JsonObject d = device(req.need("deviceId"));
        if (!req.user().equals(owner(d)) && !sharedWith(d).contains(req.user())) {
            throw new Cloud.Fail(NO_DEVICE, "设备不存在");
        }
        return d;
    }

    /** The device with its online status from its link, while it has one ("1" on the network, "2" not); else as bound. */
    JsonObject status(JsonObject d) {
        BooleanSupplier link = d.has("macAddress") ? links.get(d.get("macAddress").getAsString().replace(":", "").toLowerCase()) : null;
        if (link != null) {
            d.addProperty("onlineStatus", link.getAsBoolean() ? "1" : "2");
        }
        return d;
    }

    /** A visible device that is online ("2": offline). */
    JsonObject online(Cloud.Req req) throws Cloud.Fail {
        JsonObject d = status(visible(req));
        if ("2".equals(d.get("onlineStatus").getAsString())) {
            throw new Cloud.Fail(OFFLINE, "设备不在线");
        }
        return d;
    }

    JsonObject owned(Cloud.Req req) throws Cloud.Fail {
        JsonObject d = device(req.need("deviceId"));
        if (!req.user().equals(owner(d))) {
            throw new Cloud.Fail(NOT_OWNER, "无权操作该设备");
        }
        return d;
    }

    static String owner(JsonObject d) {
        return d.get("owner").getAsString();
    }

    Set<String> sharedWith(JsonObject d) {
        return setOf(shared, d.get("deviceId").getAsString());
    }

    static String version(JsonObject d, JsonObject firmware) {
        return d.has("firmware") ? d.get("firmware").getAsString() : firmware.get("initial").getAsString();
    }

    static Set<String> setOf(Map<String, Set<String>> m, String key) {
        return m.computeIfAbsent(key, k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
    }

    Map<String, String> roomsOf(String user) {
        return rooms.computeIfAbsent(user, u -> {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("r-" + u + "-1", "客厅");
            m.put("r-" + u + "-2", "卧室");
            return Collections.synchronizedMap(m);
        });
    }

    Map<String, String> friendsOf(String user) {
        return friends.computeIfAbsent(user, u -> Collections.synchronizedMap(new LinkedHashMap<String, String>()));
    }

    static JsonObject room(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("roomId", id);
        o.addProperty("roomName", name);
        return o;
    }

    /** A friend as v1/friend/list gives it: the user's profile under the friend names, with the remark name. */
    JsonObject friend(Cloud cloud, String friendId, String remark) throws Cloud.Fail {
        JsonObject p = cloud.area(AccountEndpoints.class).users.get(friendId);
        if (p == null) {
            throw new Cloud.Fail(AccountEndpoints.NO_USER, "该用户不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("friendId", friendId);
        o.addProperty("friendName", remark == null || remark.isEmpty() ? p.get("userName").getAsString() : remark);
        o.addProperty("avatar", p.has("avatar") ? p.get("avatar").getAsString() : "");
        for (String k : new String[]{"sex", "city", "birthday", "height", "weight"}) {
            if (p.has(k)) {
                o.add(k, p.get(k));
            }
        }
        int n = 0;
        for (JsonObject d : devices.values()) {
            n += sharedWith(d).contains(friendId) ? 1 : 0;
        }
        o.addProperty("authDeviceCount", String.valueOf(n));
        return o;
    }

    /** A zip of the given files (path -> text). */
    static byte[] zip(JsonObject files) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            for (Map.Entry<String, JsonElement> f : files.entrySet()) {
                zos.putNextEntry(new ZipEntry(f.getKey()));
                zos.write(f.getValue().getAsString().getBytes("UTF-8"));
                zos.closeEntry();
            }
        }
        return bos.toByteArray();
    }
}
