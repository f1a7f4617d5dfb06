/**
 * Stand-in for the vendor cloud, scene part (v1/app/expert/userScene/...): the vendor's system scenes and condition
 * options (data.json "scene"), each user's scenes, their sub-scenes with conditions and device actions, and the
 * user's bound devices that can take an action (from the device part).
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class SceneEndpoints implements Cloud.Area {

    static final String P = "v1/app/expert/userScene/";
    static final int NO_SCENE = 100030001, ADDED = 100030002, TOO_MANY = 100030003;

    /** userId -> (userSceneId -> user scene: the UserSceneModel fields) */
    final Map<String, Map<String, JsonObject>> scenes = new ConcurrentHashMap<>();
    /** userSceneId -> (subSceneIndex -> sub-scene: subSceneIndex, logicalExpression, userSubConditions, userSubActions) */
    final Map<String, TreeMap<Integer, JsonObject>> subScenes = new ConcurrentHashMap<>();
    private int seq;

    @Override
    public void register(final Cloud cloud) {
        final JsonObject data = cloud.data("scene").getAsJsonObject();
        // the scene devices are products like the others: the device and bind parts (registered after) bind them
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("products").entrySet()) {
            cloud.data("device").getAsJsonObject().getAsJsonObject("products").add(e.getKey(), e.getValue());
        }
        for (JsonElement s : data.getAsJsonArray("systemScenes")) {
            AppEndpoints.imageAt(cloud, s.getAsJsonObject(), "pictureUrl");
        }
        cloud.on(P + "sceneList", req -> {
            String user = req.get("accessToken") == null ? null : req.user();
            JsonArray list = new JsonArray();
            for (JsonElement s : data.getAsJsonArray("systemScenes")) {
                JsonObject o = s.getAsJsonObject().deepCopy();
                boolean experience = o.remove("experience") != null;
                o.remove("subScenes");
                if (req.get("experience") != null && !experience) {
                    continue;
                }
                o.addProperty("addedStatus", user != null && adaptedFrom(user, o.get("sceneId").getAsString()) != null ? "1" : "0");
                list.add(o);
            }
            return list;
        });
        cloud.on(P + "userSceneList", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject s : mine(req.user()).values()) {
                if (req.get("runStatus") == null || req.get("runStatus").equals(s.get("runStatus").getAsString())) {
                    list.add(s);
                }
            }
            return list;
        });
        cloud.on(P + "sceneAdaptation", req -> {
            String user = req.user();
            if (adaptedFrom(user, req.need("sceneId")) != null) {
                throw new Cloud.Fail(ADDED, "该场景已添加");
            }
            return adapt(cloud, data, user, null, req.need("sceneId"));
        });
        cloud.on(P + "sceneReAdaptation/v1.1", req -> {
            String user = req.user();
            JsonObject old = adaptedFrom(user, req.need("sceneId"));
            JsonObject s = adapt(cloud, data, user, old == null ? null : old.get("userSceneId").getAsString(), req.need("sceneId"));
            JsonObject id = new JsonObject();
            id.add("userSceneId", s.get("userSceneId"));
            return id;
        });
        cloud.on(P + "delete", req -> {
            String id = scene(req).get("userSceneId").getAsString();
            mine(req.user()).remove(id);
            subScenes.remove(id);
            return null;
        });
        cloud.on(P + "start", req -> {
            scene(req).addProperty("runStatus", "1");
            return null;
        });
        cloud.on(P + "stop", req -> {
            scene(req).addProperty("runStatus", "0");
            return null;
        });
        cloud.on(P + "getMainInfo", req -> scene(req));
        cloud.on(P + "getSubScene", req -> {
            JsonObject s = system(data, req.need("sceneId"));
            return s.get("subScenes");
        });
        cloud.on(P + "addOrUpdate/v1.1", req -> {
            String user = req.user();
            JsonObject s;
            if (req.get("userSceneId") != null && !req.get("userSceneId").isEmpty()) {
                s = scene(req);
            } else {
                s = newScene(user, "0");
                s.addProperty("sceneName", "新建场景");
                s.addProperty("addedStatus", "1");
            }
            if (req.get("sceneName") != null) {
                s.addProperty("sceneName", req.get("sceneName"));
            }
            if (req.get("summary") != null) {
                s.addProperty("summary", req.get("summary"));
            }
            final byte[] pic = req.files.get("uploadPic");
            if (pic != null && pic.length > 0) {
                String path = "files/scene/" + s.get("userSceneId").getAsString() + "-" + (++seq) + ".jpg";
                cloud.on(path, r -> new Cloud.Raw(pic, "image/jpeg"));
                s.addProperty("pictureUrl", cloud.base() + path);
            }
            JsonObject id = new JsonObject();
            for (String k : new String[]{"userSceneId", "sceneName", "summary", "pictureUrl"}) {
                id.add(k, s.get(k));
            }
            return id;
        });
        cloud.on(P + "conditionInstance/optionList", req -> data.get("options"));
        cloud.on(P + "conditionInstance/optionList/v1.1", req -> data.get("options"));
        cloud.on(P + "conditionInstance/userConditionInstance/addOrUpdateBatchByStrParam/v1.1", req -> {
            String user = req.user();
            for (JsonElement e : JsonParser.parseString(req.need("userConditionInstancesStr")).getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject sub = sub(user, str(in, "userSceneId"), str(in, "subSceneIndex"));
                JsonObject option = option(data, str(in, "conditionTypeId"));
                JsonObject c = new JsonObject();
                String id = in.has("userConditionInstanceId") ? str(in, "userConditionInstanceId") : "c" + (++seq);
                c.addProperty("userConditionInstanceId", id);
                for (String k : new String[]{"conditionTypeId", "conditionId", "deviceId", "timePoint", "repetition", "conditionValue", "queryParamId"}) {
                    if (in.has(k)) {
                        c.add(k, in.get(k));
                    }
                }
                c.addProperty("conditionTypeName", str(option, "conditionTypeName"));
                c.addProperty("conditionName", str(option, "conditionTypeName"));
                c.addProperty("conditionValueName", in.has("timePoint") ? str(in, "timePoint") : str(option, "userConditionOptionName"));
                JsonArray list = sub.getAsJsonArray("userSubConditions");
                remove(list, "userConditionInstanceId", id);
                list.add(c);
            }
            return null;
        });
        cloud.on(P + "conditionInstance/userConditionInstance/setConditionRelation", req -> {
            JsonObject sub = sub(req.user(), req.need("userSceneId"), req.need("subSceneIndex"));
            sub.addProperty("logicalExpression", req.need("activateExpression"));
            return null;
        });
        cloud.on(P + "actions/userActions/addOrUpdateByStrParam", req -> {
            String user = req.user();
            JsonObject in = JsonParser.parseString(req.need("userActionsStr")).getAsJsonObject();
            JsonObject sub = sub(user, str(in, "userSceneId"), str(in, "subSceneIndex"));
            JsonObject device = device(cloud, user, str(in, "deviceId"));
            JsonArray list = sub.getAsJsonArray("userSubActions");
            String id = in.has("userActionsId") ? str(in, "userActionsId") : null;
            if (id == null && list.size() >= 5) {
                throw new Cloud.Fail(TOO_MANY, "每个子场景最多添加5个设备");
            }
            JsonObject a = new JsonObject();
            a.addProperty("userActionsId", id == null ? "a" + (++seq) : id);
            a.add("deviceId", device.get("deviceId"));
            a.addProperty("deviceTypeId", subType(device));
            a.add("deviceName", device.get("deviceName"));
            a.addProperty("delayTime", in.has("delayTime") ? str(in, "delayTime") : "0");
            JsonArray items = new JsonArray();
            JsonObject functions = data.getAsJsonObject("functions");
            for (JsonElement e : in.getAsJsonArray("userActionsItems")) {
                JsonObject i = e.getAsJsonObject();
                JsonObject it = new JsonObject();
                String field = str(i, "configDataField"), value = str(i, "actionParamValue");
                JsonObject f = functions.has(field) ? functions.getAsJsonObject(field) : new JsonObject();
                it.addProperty("configDataField", field);
                it.addProperty("actionParamValue", value);
                it.addProperty("functionName", f.has("name") ? str(f, "name") : field);
                it.addProperty("functionParamName", f.has("values") && f.getAsJsonObject("values").has(value)
                        ? str(f.getAsJsonObject("values"), value) : (f.has("name") ? str(f, "name") : field) + value);
                items.add(it);
            }
            a.add("userSubActionItems", items);
            if (in.has("activateExpression")) {
                sub.add("logicalExpression", in.get("activateExpression"));
            }
            if (id != null && !remove(list, "userActionsId", id)) {
                throw new Cloud.Fail(NO_SCENE, "执行动作不存在");
            }
            list.add(a);
            return null;
        });
        cloud.on(P + "actions/userActions/delete", req -> {
            String id = req.need("userActionsId");
            for (String sceneId : mine(req.user()).keySet()) {
                for (JsonObject sub : subsOf(sceneId).values()) {
                    if (remove(sub.getAsJsonArray("userSubActions"), "userActionsId", id)) {
                        return null;
                    }
                }
            }
            throw new Cloud.Fail(NO_SCENE, "执行动作不存在");
        });
        cloud.on(P + "actions/inDeviceList", req -> {
            String user = req.user();
            JsonArray list = new JsonArray();
            Map<String, String> rooms = cloud.area(DeviceEndpoints.class).roomsOf(user);
            for (JsonObject d : cloud.area(DeviceEndpoints.class).devices.values()) {
                if (user.equals(str(d, "owner"))) {
                    JsonObject o = new JsonObject();
                    o.add("deviceId", d.get("deviceId"));
                    o.add("deviceName", d.get("deviceName"));
                    o.addProperty("roomName", d.has("roomId") ? rooms.get(str(d, "roomId")) : null);
                    o.addProperty("deviceSubTypeId", subType(d));
                    list.add(o);
                }
            }
            return list;
        });
        cloud.on(P + "getUserSubScene/v1.1", req -> {
            String id = scene(req).get("userSceneId").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject sub : subsOf(id).values()) {
                if (req.get("subSceneIndex") == null || req.get("subSceneIndex").equals(str(sub, "subSceneIndex"))) {
                    list.add(sub);
                }
            }
            return list;
        });
        cloud.on(P + "deleteUserSubScene", req -> {
            String id = scene(req).get("userSceneId").getAsString();
            subsOf(id).remove(Integer.valueOf(req.need("subSceneIndex")));
            return null;
        });
    }

    Map<String, JsonObject> mine(String user) {
        return scenes.computeIfAbsent(user, u -> Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>()));
    }

    TreeMap<Integer, JsonObject> subsOf(String userSceneId) {
        return subScenes.computeIfAbsent(userSceneId, k -> new TreeMap<Integer, JsonObject>());
    }

    JsonObject scene(Cloud.Req req) throws Cloud.Fail {
        JsonObject s = mine(req.user()).get(req.need("userSceneId"));
        if (s == null) {
            throw new Cloud.Fail(NO_SCENE, "场景不存在");
        }
        return s;
    }

    JsonObject sub(String user, String userSceneId, String index) throws Cloud.Fail {
        if (userSceneId == null || !mine(user).containsKey(userSceneId)) {
            throw new Cloud.Fail(NO_SCENE, "场景不存在");
        }
        return subsOf(userSceneId).computeIfAbsent(Integer.valueOf(index), i -> {
            JsonObject o = new JsonObject();
            o.addProperty("subSceneIndex", String.valueOf(i));
            o.addProperty("logicalExpression", "||");
            o.add("userSubConditions", new JsonArray());
            o.add("userSubActions", new JsonArray());
            return o;
        });
    }

    JsonObject newScene(String user, String sceneId) {
        JsonObject s = new JsonObject();
        String id = "us" + (++seq);
        s.addProperty("userSceneId", id);
        s.addProperty("sceneId", sceneId);
        s.addProperty("runStatus", "0");
        s.addProperty("validity", "1");
        s.addProperty("runDuration", "0");
        mine(user).put(id, s);
        return s;
    }

    JsonObject adaptedFrom(String user, String sceneId) {
        for (JsonObject s : mine(user).values()) {
            if (sceneId.equals(str(s, "sceneId"))) {
                return s;
            }
        }
        return null;
    }

    /** Makes (or remakes) the user's copy of a system scene, giving each action one of the user's devices of its type. */
    JsonObject adapt(Cloud cloud, JsonObject data, String user, String userSceneId, String sceneId) throws Cloud.Fail {
        JsonObject sys = system(data, sceneId);
        JsonObject s = userSceneId == null ? newScene(user, sceneId) : mine(user).get(userSceneId);
        for (String k : new String[]{"sceneName", "summary", "pictureUrl"}) {
            s.add(k, sys.get(k));
        }
        boolean complete = true;
        TreeMap<Integer, JsonObject> subs = subsOf(str(s, "userSceneId"));
        subs.clear();
        for (JsonElement e : sys.getAsJsonArray("subScenes")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject sub = sub(user, str(s, "userSceneId"), str(in, "subSceneIndex"));
            sub.add("logicalExpression", in.get("logicalExpression"));
            for (JsonElement c : in.getAsJsonArray("conditionInstances")) {
                JsonObject cond = c.getAsJsonObject().deepCopy();
                cond.addProperty("userConditionInstanceId", "c" + (++seq));
                sub.getAsJsonArray("userSubConditions").add(cond);
            }
            for (JsonElement a : in.getAsJsonArray("actionses")) {
                JsonObject act = a.getAsJsonObject();
                JsonObject device = null;
                for (JsonObject d : cloud.area(DeviceEndpoints.class).devices.values()) {
                    if (user.equals(str(d, "owner")) && str(act, "deviceTypeId").equals(subType(d))) {
                        device = d;
                    }
                }
                if (device == null) {
                    complete = false;
                    continue;
                }
                JsonObject ua = new JsonObject();
                ua.addProperty("userActionsId", "a" + (++seq));
                ua.add("deviceId", device.get("deviceId"));
                ua.add("deviceTypeId", act.get("deviceTypeId"));
                ua.add("deviceName", device.get("deviceName"));
                ua.add("delayTime", act.get("delayTime"));
                ua.add("userSubActionItems", act.get("actionsItems"));
                sub.getAsJsonArray("userSubActions").add(ua);
            }
        }
        s.addProperty("addedStatus", complete ? "1" : "2");
        return s;
    }

    static JsonObject system(JsonObject data, String sceneId) throws Cloud.Fail {
        for (JsonElement s : data.getAsJsonArray("systemScenes")) {
            if (sceneId.equals(str(s.getAsJsonObject(), "sceneId"))) {
                return s.getAsJsonObject();
            }
        }
        throw new Cloud.Fail(NO_SCENE, "场景不存在");
    }

    static JsonObject option(JsonObject data, String typeId) {
        for (JsonElement o : data.getAsJsonArray("options")) {
            if (o.getAsJsonObject().get("conditionTypeId").getAsString().equals(typeId)) {
                return o.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    static JsonObject device(Cloud cloud, String user, String deviceId) throws Cloud.Fail {
        JsonObject d = deviceId == null ? null : cloud.area(DeviceEndpoints.class).devices.get(deviceId);
        if (d == null || !user.equals(str(d, "owner"))) {
            throw new Cloud.Fail(DeviceEndpoints.NO_DEVICE, "设备不存在");
        }
        return d;
    }

    /** e.g. type "14", subtype "3" -> "14003", the id the scene screens choose an editor by */
    static String subType(JsonObject d) {
        return str(d, "deviceTypeId") + String.format("%03d", Integer.parseInt(str(d, "deviceSubtypeId")));
    }

    static boolean remove(JsonArray list, String key, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(str(list.get(i).getAsJsonObject(), key))) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
