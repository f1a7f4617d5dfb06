package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor cloud, home part: skin tags and their plans and guides, skin results and
 * records (also one per full-face test the skin area keeps), articles and favourites, the beauty quiz, the fashion-guide styles and the skin
 * questionnaire. Content from data.json "home"; per-user state (tag order, favourites, styles,
 * skin records, saved questionnaire results) in the fields below.
 */
public class HomeEndpoints implements Cloud.Area {
    /** user -> chosen tag ids in order (tagsSubmit). */
    final Map<String, List<Integer>> userTags = new ConcurrentHashMap<>();
    /** user -> favourite article ids, latest first. */
    final Map<String, LinkedHashSet<Integer>> favorites = new ConcurrentHashMap<>();
    /** user -> (news type -> chosen style ids). */
    final Map<String, Map<String, List<Integer>>> styles = new ConcurrentHashMap<>();
    /** user -> skin records (SkinAllResult plus testHistoryId and measureTime), oldest first. */
    final Map<String, List<JsonObject>> records = new ConcurrentHashMap<>();
    /** user -> (question type id -> result did). */
    final Map<String, Map<Integer, Integer>> answers = new ConcurrentHashMap<>();
    private JsonObject home, describes;
    private int nextRecordId = 1;

    /** Adds a skin record for the user (what a skin test upload leaves); returns its id. */
    public synchronized int addRecord(String user, JsonObject record) {
        JsonObject r = record.deepCopy();
        r.addProperty("testHistoryId", nextRecordId);
        records.computeIfAbsent(user, k -> new ArrayList<>()).add(r);
        return nextRecordId++;
    }

    public java.util.Set<Integer> favoritesOf(String user) {
        return favorites.getOrDefault(user, new LinkedHashSet<>());
    }

    public Map<Integer, Integer> answersOf(String user) {
        return answers.getOrDefault(user, new HashMap<>());
    }

    public List<Integer> stylesOf(String user, String typeId) {
        return styles.getOrDefault(user, new HashMap<>()).getOrDefault(typeId, new ArrayList<>());
    }

    /**
     * The user's skin records: those added here and one per full-face test the skin area keeps
     * (score: the mean of its average water and elasticity, ids from 100001; its parts' scores).
     */
    private List<JsonObject> recordsOf(Cloud cloud, String user) {
        List<JsonObject> out = new ArrayList<>(records.getOrDefault(user, new ArrayList<>()));
        List<JsonObject> tests = cloud.area(SkinEndpoints.class).records.getOrDefault(user, new ArrayList<>());
        for (int i = 0; i < tests.size(); i++) {
            JsonObject t = tests.get(i);
            if ("skin".equals(t.get("kind").getAsString()) && t.has("avgWater") && t.has("avgElasticity")) {
                JsonObject r = new JsonObject();
                r.addProperty("testHistoryId", 100001 + i);
                r.addProperty("testScore", Math.round((t.get("avgWater").getAsDouble() + t.get("avgElasticity").getAsDouble()) / 2));
                r.add("measureTime", t.get("measureTime"));
                for (Map.Entry<String, JsonElement> e : cloud.area(SkinEndpoints.class).scores(t).entrySet()) r.add(e.getKey(), e.getValue());
                out.add(r);
            }
        }
        return out;
    }

    /**
     * The home skin result of a signed-in user: the latest record's score, time and indicator scores (means over its
     * parts; skinDataCode: the record's id), the tags the user saved, in their order (none saved yet: the server's default
     * tags), and whether a questionnaire is saved.
     */
    JsonObject skinTestResult(Cloud cloud, String user) {
        JsonObject o = new JsonObject();
        List<JsonObject> list = recordsOf(cloud, user);
        if (!list.isEmpty()) {
            JsonObject last = list.get(list.size() - 1);
            o.add("testScore", last.get("testScore"));
            o.add("measureTime", last.get("measureTime"));
            o.addProperty("skinDataCode", last.get("testHistoryId").getAsString());
            JsonArray parts = last.has("scoreDataList") ? last.getAsJsonArray("scoreDataList") : new JsonArray();
            for (String k : new String[]{"waterOilScore", "fineLinesScore", "poreScore", "splashScore", "sensitiveScore"}) {
                int sum = 0, n = 0;
                for (JsonElement e : parts) {
                    if (e.getAsJsonObject().has(k)) {
                        sum += e.getAsJsonObject().get(k).getAsInt();
                        n++;
                    }
                }
                if (n > 0) {
                    o.addProperty(k, Math.round((float) sum / n));
                }
            }
        }
        JsonArray tags = new JsonArray();
        for (int id : userTags.getOrDefault(user, new ArrayList<>())) {
            for (JsonElement t : home.getAsJsonArray("tags")) {
                if (t.getAsJsonObject().get("tagId").getAsInt() == id) {
                    tags.add(t);
                }
            }
        }
        o.add("tagList", userTags.containsKey(user) ? tags
                : cloud.data("app").getAsJsonObject().getAsJsonObject("skinTestResult").get("tagList"));
        o.addProperty("questionFlag", !answersOf(user).isEmpty());
        return o;
    }

    @Override
    public void register(final Cloud cloud) {
        home = cloud.data("home").getAsJsonObject();
        AppEndpoints.imagesIn(cloud, home);
        describes = cloud.data("skin").getAsJsonObject().getAsJsonObject("describes");
        final String p = "v1/app/chairdressing/";
        cloud.on(p + "skinAnalyzePower/getTagList", req -> {
            JsonArray out = new JsonArray();
            for (String type : new String[]{"SKINPROBLEM", "SKINKEEP"}) {
                JsonObject group = new JsonObject();
                group.addProperty("tagType", type);
                JsonArray vo = new JsonArray();
                for (JsonElement t : home.getAsJsonArray("tags")) {
                    if (type.equals(t.getAsJsonObject().get("tagType").getAsString())) {
                        vo.add(t);
                    }
                }
                group.add("tagVO", vo);
                out.add(group);
            }
            return out;
        });
        cloud.on(p + "skinAnalyzePower/tagsSubmit", req -> {
            List<Integer> ids = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(req.need("tagIds")).getAsJsonArray()) {
                ids.add(e.getAsInt());
            }
            userTags.put(req.user(), ids);
            return null;
        });
        cloud.on(p + "skinAnalyzePower/getPlanGuides", req -> {
            JsonObject o = new JsonObject();
            o.add("list", page(plans(req.get("tagIds")), 1, 6).get("list"));
            o.add("devices", home.get("devices"));
            return o;
        });
        cloud.on(p + "skinAnalyzePower/getPlanGuidesMore", req ->
                page(plans(req.get("tagIds")), Integer.parseInt(req.need("pageIndex")), Integer.parseInt(req.need("pageRows"))));
        cloud.on(p + "skinAnalyzePower/skinTestDetail", req -> {
            List<JsonObject> list = recordsOf(cloud, req.user());
            return withTypes(req.user(), list.isEmpty() ? new JsonObject() : list.get(list.size() - 1));
        });
        cloud.on(p + "skinAnalyzePower/skinTestRecordDetail", req -> {
            for (JsonObject r : recordsOf(cloud, req.user())) {
                if (r.get("testHistoryId").getAsString().equals(req.need("testHistoryId"))) {
                    return withTypes(req.user(), r);
                }
            }
            throw new Cloud.Fail(100022001, "记录不存在");
        });
        cloud.on(p + "skinAnalyzePower/skinTestRecord", req -> {
            JsonArray all = new JsonArray();
            for (JsonObject r : recordsOf(cloud, req.user())) {
                JsonObject s = new JsonObject();
                s.add("measureTime", r.get("measureTime"));
                s.add("score", r.get("testScore"));
                s.add("testHistoryId", r.get("testHistoryId"));
                all.add(s);
            }
            return page(all, Integer.parseInt(req.need("pageIndex")), Integer.parseInt(req.need("pageRows")));
        });
        cloud.on(p + "skinAnalyzePower/getLastSkinType", req -> lastTypes(req.user()));
        cloud.on(p + "skinAnalyzePower/objectIsFavorite", req -> {
            JsonObject n = news(Integer.parseInt(req.need("id")));
            n.addProperty("favorite", isFavorite(userOrNull(req), n.get("newsId").getAsInt()));
            return n;
        });
        cloud.on(p + "skinAnalyzePower/beautyChallenge", req -> home.get("challenge"));
        cloud.on("manages/mobile/cBeauty/prettySkin/page/articleDetails.html", req -> {
            JsonObject n = news(Integer.parseInt(req.need("id")));
            String html = "<html><head><meta charset=\"UTF-8\"><title>" + n.get("title").getAsString() + "</title></head><body><h3>"
                    + n.get("title").getAsString() + "</h3><p>" + n.get("abstracts").getAsString() + "</p></body></html>";
            return new Cloud.Raw(html.getBytes("UTF-8"), "text/html;charset=UTF-8");
        });
        cloud.on(p + "news/list", req -> {
            String user = userOrNull(req);
            JsonArray list = new JsonArray();
            for (JsonElement e : home.getAsJsonArray("news")) {
                if (e.getAsJsonObject().get("typeId").getAsString().equals(req.need("typeId"))) {
                    list.add(article(user, e.getAsJsonObject()));
                }
            }
            return page(list, Integer.parseInt(req.need("pageIndex")), Integer.parseInt(req.need("pageRows")));
        });
        cloud.on(p + "news/favorite", req -> {
            int id = news(Integer.parseInt(req.need("newsId"))).get("newsId").getAsInt();
            LinkedHashSet<Integer> set = favorites.computeIfAbsent(req.user(), k -> new LinkedHashSet<>());
            set.remove(id);
            LinkedHashSet<Integer> again = new LinkedHashSet<>();
            again.add(id);
            again.addAll(set);
            favorites.put(req.user(), again);
            return null;
        });
        cloud.on(p + "news/unfavorite", req -> {
            favorites.computeIfAbsent(req.user(), k -> new LinkedHashSet<>()).remove(Integer.parseInt(req.need("newsId")));
            return null;
        });
        cloud.on(p + "news/myfavorite", req -> {
            String user = req.user();
            JsonArray list = new JsonArray();
            for (int id : favorites.getOrDefault(user, new LinkedHashSet<>())) {
                list.add(article(user, news(id)));
            }
            return page(list, Integer.parseInt(req.need("pageIndex")), Integer.parseInt(req.need("pageRows")));
        });
        cloud.on(p + "news/tagList", req -> {
            JsonObject o = new JsonObject();
            o.add("list", home.getAsJsonObject("styles").get(req.need("typeId")));
            o.add("my", myStyles(userOrNull(req), req.need("typeId")));
            return o;
        });
        cloud.on(p + "news/saveTags", req -> {
            List<Integer> ids = new ArrayList<>();
            for (String s : req.need("tagIds").split(",")) {
                if (!s.trim().isEmpty()) {
                    ids.add(Integer.parseInt(s.trim()));
                }
            }
            styles.computeIfAbsent(req.user(), k -> new ConcurrentHashMap<>()).put(req.need("typeId"), ids);
            return null;
        });
        cloud.on(p + "news/mynews", req -> {
            String user = req.user();
            List<Integer> mine = styles.getOrDefault(user, new HashMap<>()).getOrDefault(req.need("typeId"), new ArrayList<>());
            JsonArray list = new JsonArray();
            for (JsonElement e : home.getAsJsonArray("news")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("typeId").getAsString().equals(req.need("typeId")) && mine.contains(n.getAsJsonArray("styleIds").get(0).getAsInt())) {
                    JsonObject a = article(user, n);
                    a.add("isFavorite", a.remove("favorite"));
                    list.add(a);
                }
            }
            JsonObject o = page(list, Integer.parseInt(req.need("pageIndex")), Integer.parseInt(req.need("pageRows")));
            o.add("my", myStyles(user, req.need("typeId")));
            return o;
        });
        cloud.on(p + "question/types", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement t : home.getAsJsonArray("questionTypes")) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"typeId", "name", "descs"}) {
                    o.add(k, t.getAsJsonObject().get(k));
                }
                out.add(o);
            }
            return out;
        });
        cloud.on(p + "question/list", req -> {
            int typeId = Integer.parseInt(req.need("typeId"));
            JsonObject o = new JsonObject();
            JsonArray qs = new JsonArray();
            if (typeId == 0) {
                o.add("name", home.get("quickQuestionName"));//typeId 0: the quick test, the questions of all types
            }
            for (JsonElement t : home.getAsJsonArray("questionTypes")) {
                if (typeId == t.getAsJsonObject().get("typeId").getAsInt()) {
                    o.add("name", t.getAsJsonObject().get("name"));
                }
                if (typeId == 0 || typeId == t.getAsJsonObject().get("typeId").getAsInt()) {
                    for (JsonElement q : t.getAsJsonObject().getAsJsonArray("questions")) {
                        qs.add(q.getAsJsonObject().deepCopy());
                    }
                }
            }
            o.addProperty("typeId", typeId);
            o.add("questions", qs);
            return o;
        });
        cloud.on(p + "question/submit", req -> {
            int typeId = Integer.parseInt(req.need("typeId"));
            JsonObject r = score(type(typeId), options(req.need("options")));
            if (r == null) {
                throw new Cloud.Fail(100022002, "答案不完整");
            }
            return r;
        });
        cloud.on(p + "question/fastQuestion", req -> {
            Map<String, Integer> options = options(req.need("options"));
            JsonArray out = new JsonArray();
            for (JsonElement t : home.getAsJsonArray("questionTypes")) {
                JsonObject r = score(t.getAsJsonObject(), options);
                if (r != null) {
                    out.add(r);
                }
            }
            return out;
        });
        cloud.on(p + "question/save", req -> {
            Map<Integer, Integer> mine = answers.computeIfAbsent(req.user(), k -> new ConcurrentHashMap<>());
            for (JsonElement e : JsonParser.parseString(req.need("options")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                int typeId = o.get("typeId").getAsInt();
                mine.put(typeId, did(type(typeId), o.get("did").getAsInt()));
            }
            return null;
        });
        cloud.on(p + "question/updateResult", req -> {
            Map<Integer, Integer> mine = answers.computeIfAbsent(req.user(), k -> new ConcurrentHashMap<>());
            for (JsonElement e : JsonParser.parseString(req.need("options")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                int typeId = o.get("qid").getAsInt();
                mine.put(typeId, did(type(typeId), o.get("option").getAsInt()));
            }
            return null;
        });
        cloud.on(p + "question/queryResult", req -> {
            JsonArray out = new JsonArray();
            for (Map.Entry<Integer, Integer> a : new java.util.TreeMap<>(answers.getOrDefault(req.user(), new HashMap<>())).entrySet()) {
                JsonObject t = type(a.getKey());
                JsonObject o = new JsonObject();
                o.addProperty("typeId", a.getKey());
                o.add("name", t.get("name"));
                o.addProperty("resultId", a.getValue());
                o.add("list", t.get("results"));
                out.add(o);
            }
            return out;
        });
    }

    private static String userOrNull(Cloud.Req req) throws Exception {
        return req.get("accessToken") == null ? null : req.user();
    }

    private boolean isFavorite(String user, int newsId) {
        return user != null && favorites.getOrDefault(user, new LinkedHashSet<>()).contains(newsId);
    }

    private JsonObject article(String user, JsonObject n) {
        JsonObject a = n.deepCopy();
        a.remove("styleIds");
        a.addProperty("favorite", isFavorite(user, n.get("newsId").getAsInt()));
        return a;
    }

    private JsonObject news(int id) throws Cloud.Fail {
        for (JsonElement e : home.getAsJsonArray("news")) {
            if (e.getAsJsonObject().get("newsId").getAsInt() == id) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        throw new Cloud.Fail(100022003, "文章不存在");
    }

    private JsonArray myStyles(String user, String typeId) {
        List<Integer> mine = user == null ? new ArrayList<>()
                : styles.getOrDefault(user, new HashMap<>()).getOrDefault(typeId, new ArrayList<>());
        JsonArray out = new JsonArray();
        for (JsonElement s : home.getAsJsonObject("styles").getAsJsonArray(typeId)) {
            if (mine.contains(s.getAsJsonObject().get("tagId").getAsInt())) {
                out.add(s);
            }
        }
        return out;
    }

    /** The plans and guides of any of the given tags (a JSON array of ids; none: all). */
    private JsonArray plans(String tagIdsJson) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (tagIdsJson != null && tagIdsJson.trim().startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(tagIdsJson).getAsJsonArray()) {
                ids.add(e.getAsInt());
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("plans")) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tagIds")) {
                if (ids.isEmpty() || ids.contains(t.getAsInt())) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.remove("tagIds");
                    out.add(o);
                    break;
                }
            }
        }
        return out;
    }

    /** One page (pageIndex from 1) of the list, with the pager the app reads. */
    private static JsonObject page(JsonArray all, int pageIndex, int pageRows) {
        JsonArray list = new JsonArray();
        for (int i = (pageIndex - 1) * pageRows; i >= 0 && i < all.size() && i < pageIndex * pageRows; i++) {
            list.add(all.get(i));
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("page", pageIndex);
        pager.addProperty("pageSize", pageRows);
        pager.addProperty("total", all.size());
        JsonObject o = new JsonObject();
        o.add("pager", pager);
        o.add("list", list);
        return o;
    }

    private JsonObject type(int typeId) throws Cloud.Fail {
        for (JsonElement t : home.getAsJsonArray("questionTypes")) {
            if (t.getAsJsonObject().get("typeId").getAsInt() == typeId) {
                return t.getAsJsonObject();
            }
        }
        throw new Cloud.Fail(100022004, "问卷类型不存在");
    }

    private static int did(JsonObject type, int did) throws Cloud.Fail {
        for (JsonElement r : type.getAsJsonArray("results")) {
            if (r.getAsJsonObject().get("did").getAsInt() == did) {
                return did;
            }
        }
        throw new Cloud.Fail(100022005, "结果不存在");
    }

    /** qid -> chosen option value, from [{"qid":..,"option":..}]. */
    private static Map<String, Integer> options(String json) {
        Map<String, Integer> out = new HashMap<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            out.put(e.getAsJsonObject().get("qid").getAsString(), e.getAsJsonObject().get("option").getAsInt());
        }
        return out;
    }

    /** The type's result for the answers: the mean option value picks the result (1 first, 3 last); null if a question is unanswered. */
    private static JsonObject score(JsonObject type, Map<String, Integer> options) {
        int sum = 0, n = 0;
        for (JsonElement q : type.getAsJsonArray("questions")) {
            Integer v = options.get(q.getAsJsonObject().get("qid").getAsString());
            if (v == null) {
                return null;
            }
            sum += v;
            n++;
        }
        JsonArray results = type.getAsJsonArray("results");
        int index = Math.min(results.size() - 1, Math.max(0, Math.round((float) sum / n) - 1));
        JsonObject r = new JsonObject();
        r.add("typeId", type.get("typeId"));
        r.add("name", type.get("name"));
        r.add("did", results.get(index).getAsJsonObject().get("did"));
        r.add("results", results.get(index).getAsJsonObject().get("dname"));
        r.add("list", results);
        return r;
    }

    /** The user's saved questionnaire results, as LastSkinTypeData. */
    private JsonArray lastTypes(String user) throws Cloud.Fail {
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Integer> a : new java.util.TreeMap<>(answers.getOrDefault(user, new HashMap<>())).entrySet()) {
            for (JsonElement r : type(a.getKey()).getAsJsonArray("results")) {
                if (r.getAsJsonObject().get("did").getAsInt() == a.getValue()) {
                    JsonObject item = new JsonObject();
                    item.add("itemCode", r.getAsJsonObject().get("did"));
                    item.add("itemName", r.getAsJsonObject().get("dname"));
                    JsonObject o = new JsonObject();
                    o.addProperty("typeId", a.getKey());
                    o.add("testResult", item);
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** A skin result with the questionnaire scales (basicData), the user's last types and their description (data.json skin.describes) added. */
    private JsonObject withTypes(String user, JsonObject record) throws Cloud.Fail {
        JsonObject o = record.deepCopy();
        JsonArray basic = new JsonArray();
        for (JsonElement t : home.getAsJsonArray("questionTypes")) {
            JsonObject b = new JsonObject();
            b.add("typeId", t.getAsJsonObject().get("typeId"));
            b.add("name", t.getAsJsonObject().get("name"));
            JsonArray items = new JsonArray();
            for (JsonElement r : t.getAsJsonObject().getAsJsonArray("results")) {
                JsonObject item = new JsonObject();
                item.add("itemCode", r.getAsJsonObject().get("did"));
                item.add("itemName", r.getAsJsonObject().get("dname"));
                items.add(item);
            }
            b.add("dataList", items);
            basic.add(b);
        }
        o.add("basicData", basic);
        JsonArray last = lastTypes(user);
        o.add("lastSkinTypeData", last);
        StringBuilder describe = new StringBuilder();
        for (JsonElement t : last) {
            describe.append(describe.length() == 0 ? "" : "\n").append(describes.get(t.getAsJsonObject().getAsJsonObject("testResult").get("itemName").getAsString()).getAsString());
        }
        o.addProperty("skinTypeDescribe", describe.toString());
        o.addProperty("questionFlag", last.size() > 0);
        return o;
    }
}
