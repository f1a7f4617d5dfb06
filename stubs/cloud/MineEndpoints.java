package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor cloud, mine part: feedback, the message center (each user starts with the messages of
 * data.json "mine", deleting one removes it for that user), the campaign apply (a user's first one counts in the campaign's
 * applyNum) and address, scan-to-login sessions (a PC asks for a code with scanLogin/qrcode, the phone reads it, the
 * signed-in user confirms) and the
 * web pages of settings, about, the campaign and the device help, and the share logo (a plain placeholder).
 */
public class MineEndpoints implements Cloud.Area {
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final Map<String, List<JsonElement>> messages = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> adverts = new ConcurrentHashMap<>();
    /** uuid -> user id who confirmed ("" while waiting) */
    public final Map<String, String> scans = new ConcurrentHashMap<>();

    @Override
    public void register(final Cloud cloud) {
        final JsonObject mine = cloud.data("mine").getAsJsonObject();
        cloud.on("v1/app/cms/feedback/add", req -> {
            if (req.need("content").trim().isEmpty()) {
                throw new Cloud.Fail(100010105, "反馈内容不能为空");
            }
            Map<String, String> f = new HashMap<>(req.params);
            f.remove("accessToken");
            feedback.add(f);
            return null;
        });
        cloud.on("v1/app/cms/message/getListByPage", req -> {
            List<JsonElement> all = messagesOf(req.user(), mine);
            int index = Integer.parseInt(req.need("pageIndex")), rows = Integer.parseInt(req.need("pageRows"));
            JsonObject pager = new JsonObject();
            pager.addProperty("page", index);
            pager.addProperty("pageSize", rows);
            pager.addProperty("total", all.size());
            Map<String, Object> page = new HashMap<>();
            page.put("pager", pager);
            page.put("list", all.subList(Math.min((index - 1) * rows, all.size()), Math.min(index * rows, all.size())));
            return page;
        });
        cloud.on("v1/app/cms/message/delete", req -> {
            String id = req.need("messageId");
            if (!messagesOf(req.user(), mine).removeIf(m -> m.getAsJsonObject().get("messageId").getAsString().equals(id))) {
                throw new Cloud.Fail(100022000, "消息不存在");
            }
            return null;
        });
        cloud.on("v1/app/chairdressing/activity/apply", req -> {
            JsonObject campaign = cloud.area(AppEndpoints.class).campaign;
            if (advertOf(req.user()).get("applyStatus").getAsInt() == 0) {
                campaign.addProperty("applyNum", campaign.get("applyNum").getAsInt() + 1);
            }
            advertOf(req.user()).addProperty("applyStatus", 1);
            advertOf(req.user()).addProperty("addAdressStatus", 1);
            return null;
        });
        cloud.on("v1/app/chairdressing/activity/userActivityInfo", req -> advertOf(req.user()));
        cloud.on("v1/app/chairdressing/activity/editAddress", req -> {
            JsonObject a = advertOf(req.user());
            for (String k : new String[]{"userName", "phone", "cityName", "address"}) {
                a.addProperty(k, req.need(k));
            }
            a.addProperty("addAdressStatus", 2);
            return null;
        });
        cloud.on("v1/account/scanLogin/qrcode", req -> {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            scans.put(uuid, "");
            return cloud.base() + "v1/account/scanLogin/scan?uuid=" + uuid;
        });
        cloud.on("v1/account/scanLogin/scan", req -> {
            String uuid = req.need("uuid");
            if (!scans.containsKey(uuid)) {
                throw new Cloud.Fail(100021300, "二维码已失效");
            }
            return uuid;
        });
        cloud.on("v1/account/scanLogin/login", req -> {
            String user = req.user(), uuid = req.need("uuid");
            if (!"".equals(scans.get(uuid))) {
                throw new Cloud.Fail(100021300, "二维码已失效");
            }
            scans.put(uuid, user);
            return null;
        });
        for (Map.Entry<String, JsonElement> page : mine.getAsJsonObject("pages").entrySet()) {
            final byte[] html = page.getValue().getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            cloud.on(page.getKey(), req -> new Cloud.Raw(html, "text/html;charset=UTF-8"));
        }
        cloud.on("mobile/app/beauty-download/logo.png", req -> new Cloud.Raw(AppEndpoints.image(120, 120), "image/png"));
    }

    private List<JsonElement> messagesOf(String user, JsonObject mine) {
        return messages.computeIfAbsent(user, u -> {
            List<JsonElement> list = new ArrayList<>();
            mine.getAsJsonArray("messages").forEach(m -> list.add(m.deepCopy()));
            return java.util.Collections.synchronizedList(list);
        });
    }

    private JsonObject advertOf(String user) {
        return adverts.computeIfAbsent(user, u -> {
            JsonObject a = new JsonObject();
            a.addProperty("applyStatus", 0);
            a.addProperty("addAdressStatus", 0);
            return a;
        });
    }
}
