/**
 * Stand-in for the vendor cloud, bind part: the bind catalogue (v1/device/type/list, v1/device/product/list: the device
 * kinds the app has screens for, data.json "device" products with "bind" types and modules), the bind guide page, the bind
 * config (server address the device is told to use), binding a device (v1/device/bind, by product or by type; the new
 * device goes into the device part's list) and the bind state a setting-up app polls (v1/device/getBindState).
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the product catalogue once, at registration: each data.json "device" product is copied,
 * its icon is served as a placeholder, and the fields of its bind module and then its bind type
 * are merged in, so a type field overrides a module field with the same key. Binding takes the
 * product by productId, or else the first with matching type and subtype ids. If the user already
 * owns a device with that MAC (any case), that device is answered. Otherwise a new device is
 * stored under the given deviceId or "b" plus a counter (b1, b2, …), in the user's first room.
 */
public class BindEndpoints implements Cloud.Area {

    static final int NOT_BOUND = 100022004;
    private int seq;

    @Override
    public void register(final Cloud cloud) {
        final JsonObject bind = cloud.data("bind").getAsJsonObject();
        final DeviceEndpoints dev = cloud.area(DeviceEndpoints.class);
        AppEndpoints.imagesIn(cloud, bind.get("types"));
        final Map<String, JsonObject> products = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : cloud.data("device").getAsJsonObject().getAsJsonObject("products").entrySet()) {
            JsonObject p = e.getValue().getAsJsonObject().deepCopy();
            AppEndpoints.imageAt(cloud, p, "productIcon");
            JsonObject module = bind.getAsJsonObject("modules").getAsJsonObject(e.getKey());
            JsonObject type = bind.getAsJsonObject("types").getAsJsonObject(p.get("deviceTypeId").getAsString());
            for (JsonObject extra : new JsonObject[]{module, type}) {
                if (extra != null) {
                    for (Map.Entry<String, JsonElement> x : extra.entrySet()) {
                        p.add(x.getKey(), x.getValue());
                    }
                }
            }
            products.put(e.getKey(), p);
        }
        cloud.on("wifiSetting/addDevice.html", req -> new Cloud.Raw(bind.get("guide").getAsString().getBytes("UTF-8"), "text/html;charset=UTF-8"));
        cloud.on("v1/device/type/list", req -> {
            Map<String, JsonObject> types = new LinkedHashMap<>();
            for (JsonObject p : products.values()) {
                String id = p.get("deviceTypeId").getAsString();
                if (!bind.getAsJsonObject("types").has(id)) {
                    continue;
                }
                JsonObject t = new JsonObject();
                t.addProperty("deviceTypeId", id);
                t.add("deviceTypeName", p.get("deviceTypeName"));
                t.add("deviceTypeIcon", p.get("deviceTypeIcon"));
                types.putIfAbsent(id, t);
            }
            return types.values();
        });
        cloud.on("v1/device/product/list", req -> {
            String type = req.need("deviceTypeId");
            JsonArray list = new JsonArray();
            for (JsonObject p : products.values()) {
                if (type.equals(p.get("deviceTypeId").getAsString())) {
                    list.add(p);
                }
            }
            return list;
        });
        cloud.on("v1/device/getBindConfig", req -> {
            req.user();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("serverIp", "127.0.0.1");
            m.put("serverPort", bind.get("serverPort").getAsInt());
            return m;
        });
        cloud.on("v1/device/bind", req -> {
            String user = req.user();
            JsonObject product = req.get("productId") != null ? products.get(req.get("productId")) : null;
            for (JsonObject p : products.values()) {
                if (product == null && p.get("deviceTypeId").getAsString().equals(req.get("deviceTypeId"))
                        && p.get("deviceSubtypeId").getAsString().equals(req.get("deviceSubtypeId"))) {
                    product = p;
                }
            }
            if (product == null) {
                throw new Cloud.Fail(DeviceEndpoints.NO_DEVICE, "产品不存在");
            }
            String mac = req.need("mac");
            for (JsonObject d : dev.devices.values()) {
                if (mac.equalsIgnoreCase(d.get("macAddress").getAsString()) && user.equals(DeviceEndpoints.owner(d))) {
                    return dev.view(d, user);
                }
            }
            JsonObject d = product.deepCopy();
            String id = req.get("deviceId") != null ? req.get("deviceId") : "b" + (++seq);
            d.addProperty("deviceId", id);
            d.addProperty("macAddress", mac);
            d.addProperty("deviceName", d.get("productName").getAsString());
            d.addProperty("bindTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            d.addProperty("onlineStatus", "1");
            d.addProperty("userKey", "key" + id);
            d.addProperty("owner", user);
            d.addProperty("roomId", dev.roomsOf(user).keySet().iterator().next());
            dev.devices.put(id, d);
            return dev.view(d, user);
        });
        cloud.on("v1/device/getBindState", req -> {
            JsonObject d = dev.devices.get(req.need("deviceId"));
            if (d == null || !req.user().equals(DeviceEndpoints.owner(d))) {
                throw new Cloud.Fail(NOT_BOUND, "设备未绑定");
            }
            return dev.view(d, req.user());
        });
        cloud.on("v1/device/setBleVersion", req -> {
            JsonObject d = dev.devices.get(req.need("deviceId"));
            if (d != null) {
                d.addProperty("deviceVersion", req.get("mainVersion"));
            }
            return null;
        });
    }
}
