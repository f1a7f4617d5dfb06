/**
 * Stand-in for the vendor cloud, skin part: the skin meter's test over the cloud (elasticskinmeter/config/set keeps the
 * asked part in the device's config and the meter measures it: a reading of that part becomes the device's data, which
 * elasticskinmeter/data/get returns), the results the app uploads (skinMeasure/add, partMeasure/add and their history uploads), kept per user, and
 * the analyses worked out from them (skinAnalyze/getDetailNew, skinAnalyzeindepent/getSkinAnalyzeDetail and
 * getPartDetail, skinMeter/getSkinHome and getPartHome), and a full-face test's scores per part for the home area. Part and
 * skin type names and the types' descriptions are server-owned (data.json "skin"): the app uploads a skin type code and the
 * server keeps and answers its name.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SkinEndpoints implements Cloud.Area {
    static final String P = "v1/app/chairdressing/";
    /** user id -> measured records: {kind "skin"|"part", part, water, oil, elasticity, measureTime, skinType5, location, skinMeterId}. */
    public final Map<String, List<JsonObject>> records = new ConcurrentHashMap<>();
    private JsonObject partNames, waterOilParts, natures;
    private final Random random = new Random();

    @Override
    public void register(final Cloud cloud) {
        final DeviceEndpoints dev = cloud.area(DeviceEndpoints.class);
        JsonObject names = cloud.data("skin").getAsJsonObject();
        partNames = names.getAsJsonObject("parts");
        waterOilParts = names.getAsJsonObject("waterOilParts");
        natures = names.getAsJsonObject("natures");
        cloud.on(P + "elasticskinmeter/config/set", req -> {
            JsonObject d = dev.online(req);
            JsonObject config = d.has("config") ? d.getAsJsonObject("config") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(req.need("json")).getAsJsonObject().entrySet()) {
                config.add(e.getKey(), e.getValue());
            }
            d.add("config", config);
            if (config.has("part")) {
                d.add("data", measure(config.get("part").getAsString()));
            }
            JsonObject o = new JsonObject();
            o.addProperty("optTimestamp", System.currentTimeMillis());
            return o;
        });
        cloud.on(P + "elasticskinmeter/data/get", req -> dev.online(req).get("data"));
        cloud.on(P + "skinMeasure/add", req -> {
            add(req.user(), skin(req.params));
            return analysis(req.user(), "1", null, null, req.get("location"));
        });
        cloud.on(P + "skinMeasure/addHistoryMesureData", req -> {
            for (JsonElement e : JsonParser.parseString(req.need("historyData")).getAsJsonArray()) {
                add(req.user(), skin(e.getAsJsonObject()));
            }
            return null;
        });
        cloud.on(P + "partMeasure/add", req -> {
            add(req.user(), part(req.params));
            return analysis(req.user(), req.get("part"), null, null, req.get("location"));
        });
        cloud.on(P + "partMeasure/addHistoryPartMesureData", req -> {
            for (JsonElement e : JsonParser.parseString(req.need("historyData")).getAsJsonArray()) {
                add(req.user(), part(e.getAsJsonObject()));
            }
            return null;
        });
        cloud.on(P + "skinAnalyze/getDetailNew", req -> analysis(req.user(), req.need("part"),
                req.get("measureDateBeginNew"), req.get("measureDateEndNew"), req.get("location")));
        cloud.on(P + "skinAnalyzeindepent/getSkinAnalyzeDetail", req -> analysis(req.user(), "1",
                req.get("measureDateBeginNew"), req.get("measureDateEndNew"), null));
        cloud.on(P + "skinAnalyzeindepent/getPartDetail", req -> analysis(req.user(), "parts",
                req.get("measureDateBeginNew"), req.get("measureDateEndNew"), null));
        cloud.on(P + "skinMeter/getSkinHome", req -> {
            JsonObject last = last(req.user(), "skin"), o = new JsonObject();
            if (last != null) o.add("skinType5", last.get("skinType5"));
            return o;
        });
        cloud.on(P + "skinMeter/getPartHome", req -> {
            JsonObject o = new JsonObject();
            for (String[] p : new String[][]{{"eye", "2"}, {"face", "6"}, {"hand", "3"}}) {
                for (JsonObject r : mine(req.user())) {
                    if ("part".equals(r.get("kind").getAsString()) && p[1].equals(r.get("part").getAsString())) {
                        for (String k : new String[]{"Water", "Oil", "Elasticity"}) {
                            o.add(p[0] + k, r.get(k.toLowerCase()));
                        }
                    }
                }
            }
            return o;
        });
    }

    /** What the meter reports once it has measured the part it was asked for: a reading as WaterOilRunDataModel. */
    private JsonObject measure(String part) {
        JsonObject r = new JsonObject();
        r.addProperty("part", part);
        r.addProperty("water", String.valueOf(30 + random.nextInt(31)));
        r.addProperty("oil", String.valueOf(10 + random.nextInt(31)));
        r.addProperty("elasticity", String.valueOf(1 + random.nextInt(9)));
        r.addProperty("electricity", "8");
        r.addProperty("testStatus", 0);
        r.addProperty("cleanStatus", 0);
        r.addProperty("elasticityStatus", 0);
        r.addProperty("recordTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return r;
    }

    private void add(String user, JsonObject record) {
        records.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(record);
    }

    private List<JsonObject> mine(String user) {
        return records.getOrDefault(user, new ArrayList<>());
    }

    private JsonObject last(String user, String kind) {
        JsonObject found = null;
        for (JsonObject r : mine(user)) {
            if (kind.equals(r.get("kind").getAsString())) found = r;
        }
        return found;
    }

    /** A whole-face result: one record per measured part, carrying the result's skin type and place. */
    private JsonObject skin(Object source) {
        JsonObject in = source instanceof JsonObject ? (JsonObject) source : new com.google.gson.Gson().toJsonTree(source).getAsJsonObject();
        JsonObject r = new JsonObject();
        r.addProperty("kind", "skin");
        for (String k : new String[]{"skinType5", "location", "measureTime", "avgWater", "avgOil", "avgElasticity"}) {
            if (in.has(k)) r.add(k, in.get(k));
        }
        if (r.has("skinType5")) r.add("skinType5", natures.get(r.get("skinType5").getAsString()));
        JsonElement rec = in.get("measureRec");
        r.add("measureRec", rec == null ? new JsonArray() : rec.isJsonArray() ? rec : JsonParser.parseString(rec.getAsString()));
        return r;
    }

    private JsonObject part(Object source) {
        JsonObject in = source instanceof JsonObject ? (JsonObject) source : new com.google.gson.Gson().toJsonTree(source).getAsJsonObject();
        JsonObject r = in.deepCopy();
        r.addProperty("kind", "part");
        return r;
    }

    /** Records of one kind in [begin, end] (UTC "yyyy-MM-dd HH:mm:ss"; measure times are taken as UTC too): flat part readings. */
    private List<JsonObject> readings(String user, boolean skin, String part, String begin, String end) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : mine(user)) {
            String time = r.has("measureTime") ? r.get("measureTime").getAsString() : "";
            if ((begin != null && time.compareTo(begin) < 0) || (end != null && time.compareTo(end) > 0)) continue;
            if (skin && "skin".equals(r.get("kind").getAsString())) {
                for (JsonElement e : r.getAsJsonArray("measureRec")) {
                    JsonObject p = e.getAsJsonObject().deepCopy();
                    p.addProperty("part", partCode(p));
                    p.addProperty("measureTime", time);
                    out.add(p);
                }
            } else if (!skin && "part".equals(r.get("kind").getAsString()) && (part == null || part.equals(r.get("part").getAsString()))) {
                out.add(r);
            }
        }
        return out;
    }

    private JsonObject analysis(String user, String part, String begin, String end, String location) {
        boolean skin = "1".equals(part);
        List<JsonObject> list = readings(user, skin, skin || "parts".equals(part) ? null : part, begin, end);
        JsonObject o = new JsonObject();
        float[] avg = average(list);
        o.addProperty("avgWater", avg[0]);
        o.addProperty("avgOil", avg[1]);
        o.addProperty("avgElasticity", avg[2]);
        JsonArray rec = new JsonArray(), byPart = new JsonArray();
        Map<String, List<JsonObject>> parts = new java.util.TreeMap<>();
        for (JsonObject r : list) {
            JsonObject p = new JsonObject();
            for (String k : new String[]{"measureTime", "water", "oil", "elasticity", "part"}) p.add(k, r.get(k));
            rec.add(p);
            parts.computeIfAbsent(r.get("part").getAsString(), k -> new ArrayList<>()).add(r);
        }
        for (Map.Entry<String, List<JsonObject>> e : parts.entrySet()) {
            float[] a = average(e.getValue());
            JsonObject p = new JsonObject();
            p.addProperty("part", Integer.parseInt(e.getKey()));
            p.add("partName", (skin ? partNames : waterOilParts).get(e.getKey()));
            p.addProperty(skin ? "water" : "avgWater", a[0]);//水油部位的列表给平均值
            p.addProperty(skin ? "oil" : "avgOil", a[1]);
            p.addProperty(skin ? "elasticity" : "avgElasticity", a[2]);
            p.addProperty("skinType", a[0] < 30 ? "缺水" : a[1] > 40 ? "出油" : "水油平衡");
            p.addProperty("waterType", a[0] < 40 ? "缺水" : a[0] <= 60 ? "一般" : "湿润");//the app's bands for water and oil
            p.addProperty("oilType", a[1] < 15 ? "缺油" : a[1] <= 25 ? "正常" : "偏油");
            byPart.add(p);
        }
        o.add("skinMeasureRec", rec);
        o.add(skin ? "skinMeasureDataList" : "partDataList", byPart);
        JsonObject last = last(user, skin ? "skin" : "part");
        if (last != null && last.has("skinType5")) o.add("skinType5", last.get("skinType5"));
        // The rank and the area averages come from every user's records at the same place.
        List<JsonObject> area = new ArrayList<>();
        int below = 0, users = 0;
        for (String u : records.keySet()) {
            List<JsonObject> theirs = readings(u, skin, skin || "parts".equals(part) ? null : part, null, null);
            if (location != null) theirs.removeIf(r -> !location.equals(placeOf(u, r)));
            if (theirs.isEmpty()) continue;
            area.addAll(theirs);
            users++;
            if (average(theirs)[0] < avg[0]) below++;
        }
        float[] areaAvg = average(area);
        o.addProperty("waterAreaAvg", areaAvg[0]);
        o.addProperty("oilAreaAvg", areaAvg[1]);
        o.addProperty("elasticityAreaAvg", areaAvg[2]);
        o.addProperty("skinAreaRank", users == 0 ? 0 : 100f * below / users);
        // Trends: change against the readings before the asked range, in percent.
        if (begin != null) {
            float[] before = average(readings(user, skin, skin || "parts".equals(part) ? null : part, null, begin));
            String[] keys = {"waterTrend", "oilTrend", "elasticityTrend"};
            for (int i = 0; i < 3; i++) o.addProperty(keys[i], before[i] == 0 ? 0 : (avg[i] - before[i]) * 100 / before[i]);
        }
        return o;
    }

    /** A full-face reading's part code: the test uploads the part's index (0-4); a code (11-15) is kept. */
    private static int partCode(JsonObject reading) {
        int at = reading.get("part").getAsInt();
        return at < 5 ? new int[]{11, 13, 12, 14, 15}[at] : at;//部位索引 -> 部位码
    }

    /**
     * A full-face test's scores per part (SkinScoreDataItem), from its readings: water/oil, 100 less twice the distance of
     * the water from 40-60 % and of the oil from 15-25 % (the app's normal bands); fine lines, ten times the elasticity
     * when the meter read one (the app takes 0.1 or less for none). The meter reads nothing of pores, spots or
     * sensitivity.
     */
    public JsonObject scores(JsonObject test) {
        JsonArray parts = new JsonArray();
        for (JsonElement e : test.getAsJsonArray("measureRec")) {
            JsonObject r = e.getAsJsonObject(), s = new JsonObject();
            float water = value(r, "water"), oil = value(r, "oil"), elasticity = value(r, "elasticity");
            s.add("partName", partNames.get(String.valueOf(partCode(r))));
            s.addProperty("waterOilScore", Math.max(0, Math.round(100 - 2 * (off(water, 40, 60) + off(oil, 15, 25)))));
            if (elasticity > 0.1f) s.addProperty("fineLinesScore", Math.min(100, Math.round(elasticity * 10)));
            parts.add(s);
        }
        JsonObject o = new JsonObject();
        o.add("scoreDataList", parts);
        return o;
    }

    /** How far v lies outside [lo, hi]. */
    private static float off(float v, float lo, float hi) {
        return Math.max(0, Math.max(lo - v, v - hi));
    }

    private String placeOf(String user, JsonObject reading) {
        for (JsonObject r : mine(user)) {
            if (r == reading || (r.has("measureRec") && r.get("measureTime").equals(reading.get("measureTime")))) {
                return r.has("location") ? r.get("location").getAsString() : null;
            }
        }
        return null;
    }

    private static float[] average(List<JsonObject> list) {
        float[] sum = new float[3];
        String[] keys = {"water", "oil", "elasticity"};
        for (JsonObject r : list) {
            for (int i = 0; i < 3; i++) {
                sum[i] += value(r, keys[i]);
            }
        }
        for (int i = 0; i < 3 && !list.isEmpty(); i++) sum[i] /= list.size();
        return sum;
    }

    /** A reading's value, 0 when it has none. */
    private static float value(JsonObject r, String key) {
        return r.has(key) && !r.get(key).isJsonNull() && !r.get(key).getAsString().isEmpty() ? r.get(key).getAsFloat() : 0;
    }
}
