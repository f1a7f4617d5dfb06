/**
 * Stand-in for the vendor cloud, course part (v1/app/chairdressing/course/...): the courses of data.json "courses"
 * (period 2 single, period 1 a plan of daily tasks), each user's joined courses and finished trainings, the
 * statistics built from them, and each course's package: a zip built on the fly with one placeholder file per
 * step, named by its 1-based number (no real media).
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class CourseEndpoints implements Cloud.Area {

    static final String P = "v1/app/chairdressing/course/";
    static final int NO_COURSE = 100040001, NOT_JOINED = 100040002;

    /** userId -> (planId -> day joined, yyyy-MM-dd) */
    public final Map<String, Map<Integer, String>> joined = new ConcurrentHashMap<>();
    /** userId -> finished trainings: planId, taskId (0 for a single course), date, seconds */
    public final Map<String, List<JsonObject>> finished = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> courses = new LinkedHashMap<>();

    @Override
    public void register(final Cloud cloud) {
        for (JsonElement c : cloud.data("courses").getAsJsonArray()) {
            courses.put(c.getAsJsonObject().get("planId").getAsInt(), c.getAsJsonObject());
        }
        cloud.on("files/course/cover.png", req -> new Cloud.Raw(cover(), "image/png"));
        for (JsonObject c : courses.values()) {
            int planId = c.get("planId").getAsInt();
            if (c.has("detailList")) {
                cloud.on("files/course/course_" + planId + ".zip", req -> new Cloud.Raw(pack(c.getAsJsonArray("detailList")), "application/zip"));
            }
            if (c.has("taskList")) {
                for (JsonElement t : c.getAsJsonArray("taskList")) {
                    cloud.on("files/course/course_" + planId + "_" + t.getAsJsonObject().get("taskId").getAsInt() + ".zip",
                            req -> new Cloud.Raw(pack(t.getAsJsonObject().getAsJsonArray("detailList")), "application/zip"));
                }
            }
        }
        cloud.on(P + "list", req -> {
            String user = optionalUser(req);
            JsonArray list = new JsonArray();
            for (JsonObject c : courses.values()) {
                if (c.get("period").getAsString().equals(req.need("period"))) {
                    list.add(item(cloud, c, user));
                }
            }
            return page(list, req);
        });
        cloud.on(P + "my", req -> {
            String user = optionalUser(req);
            JsonArray my = new JsonArray(), recommend = new JsonArray(), hot = new JsonArray();
            for (JsonObject c : courses.values()) {
                JsonObject o = item(cloud, c, user);
                (o.get("isJoin").getAsBoolean() ? my : recommend).add(o);
                if (hot.size() < 2) {
                    hot.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("my", my);
            o.add("recommend", recommend);
            o.add("hot", hot);
            return o;
        });
        cloud.on(P + "once", req -> detail(cloud, req));
        cloud.on(P + "period", req -> detail(cloud, req));
        cloud.on(P + "join", req -> {
            int planId = course(req).get("planId").getAsInt();
            joined.computeIfAbsent(req.user(), u -> new ConcurrentHashMap<>()).putIfAbsent(planId, today(0));
            return null;
        });
        cloud.on(P + "exit", req -> {
            int planId = course(req).get("planId").getAsInt();
            if (mine(req.user()).remove(planId) == null) {
                throw new Cloud.Fail(NOT_JOINED, "未参加该课程");
            }
            return null;
        });
        cloud.on(P + "finish", req -> {
            JsonObject c = course(req);
            String user = req.user();
            if (!mine(user).containsKey(c.get("planId").getAsInt())) {
                throw new Cloud.Fail(NOT_JOINED, "未参加该课程");
            }
            int taskId = req.get("taskId") == null || req.get("taskId").isEmpty() ? 0 : Integer.parseInt(req.get("taskId"));
            JsonArray steps = c.getAsJsonArray("detailList");
            for (JsonElement t : c.has("taskList") ? c.getAsJsonArray("taskList") : new JsonArray()) {
                if (t.getAsJsonObject().get("taskId").getAsInt() == taskId) {
                    steps = t.getAsJsonObject().getAsJsonArray("detailList");
                }
            }
            if (steps == null) {
                throw new Cloud.Fail(NO_COURSE, "课程任务不存在");
            }
            JsonObject f = new JsonObject();
            f.addProperty("planId", c.get("planId").getAsInt());
            f.addProperty("taskId", taskId);
            f.addProperty("date", today(0));
            f.addProperty("seconds", seconds(steps));
            finished.computeIfAbsent(user, u -> new ArrayList<>()).add(f);
            return null;
        });
        cloud.on(P + "finishList", req -> {
            String user = req.user();
            boolean wantFinished = "1".equals(req.need("finish"));
            JsonArray list = new JsonArray();
            for (int planId : mine(user).keySet()) {
                JsonObject c = courses.get(planId);
                if (done(user, c) == wantFinished) {
                    list.add(item(cloud, c, user));
                }
            }
            return page(list, req);
        });
        cloud.on(P + "general", req -> {
            List<JsonObject> records = finished.getOrDefault(req.user(), new ArrayList<>());
            int total = 0;
            Set<String> days = new HashSet<>();
            Map<String, Integer> perDay = new LinkedHashMap<>();
            for (JsonObject f : records) {
                total += f.get("seconds").getAsInt();
                days.add(f.get("date").getAsString());
                perDay.merge(f.get("date").getAsString(), f.get("seconds").getAsInt(), Integer::sum);
            }
            int rows = Integer.parseInt(req.need("pageRows")), pageIndex = Integer.parseInt(req.need("pageIndex"));
            JsonArray list = new JsonArray();
            for (int i = pageIndex * rows - 1; i >= (pageIndex - 1) * rows; i--) {
                JsonObject d = new JsonObject();
                d.addProperty("date", today(i));
                d.addProperty("value", perDay.getOrDefault(today(i), 0));
                list.add(d);
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalTime", total);
            o.addProperty("totalCount", records.size());
            o.addProperty("totalDay", days.size());
            o.add("list", list);
            return o;
        });
    }

    private String optionalUser(Cloud.Req req) throws Cloud.Fail {
        return req.get("accessToken") == null ? null : req.user();
    }

    private Map<Integer, String> mine(String user) {
        return user == null ? new LinkedHashMap<>() : joined.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
    }

    private JsonObject course(Cloud.Req req) throws Cloud.Fail {
        JsonObject c = courses.get(Integer.valueOf(req.need("planId")));
        if (c == null) {
            throw new Cloud.Fail(NO_COURSE, "课程不存在");
        }
        return c;
    }

    /** A list row: the course without its steps, with the user's join state and whether trained today. */
    private JsonObject item(Cloud cloud, JsonObject c, String user) {
        JsonObject o = c.deepCopy();
        o.remove("detailList");
        o.remove("taskList");
        o.addProperty("imageUrl", cloud.base() + "files/course/cover.png");
        o.addProperty("smallImageUrl", cloud.base() + "files/course/cover.png");
        o.addProperty("isJoin", mine(user).containsKey(c.get("planId").getAsInt()));
        boolean today = false;
        for (JsonObject f : finished.getOrDefault(user == null ? "" : user, new ArrayList<>())) {
            today |= f.get("planId").getAsInt() == c.get("planId").getAsInt() && f.get("date").getAsString().equals(today(0));
        }
        o.addProperty("todayfinish", today ? 1 : 0);
        return o;
    }

    /** once / period: the whole course with its package links; a joined plan marks the task of the day. */
    private JsonObject detail(Cloud cloud, Cloud.Req req) throws Exception {
        JsonObject c = course(req);
        String user = optionalUser(req);
        JsonObject o = item(cloud, c, user);
        int planId = c.get("planId").getAsInt();
        if (c.has("detailList")) {
            o.add("detailList", c.getAsJsonArray("detailList").deepCopy());
            o.addProperty("downloadPath", cloud.base() + "files/course/course_" + planId + ".zip");
        }
        if (c.has("taskList")) {
            JsonArray tasks = c.getAsJsonArray("taskList").deepCopy();
            String since = mine(user).get(planId);
            int day = since == null ? 0 : Math.min(tasks.size() - 1, daysSince(since));
            for (int i = 0; i < tasks.size(); i++) {
                JsonObject t = tasks.get(i).getAsJsonObject();
                t.addProperty("totle", t.getAsJsonArray("detailList").size());
                t.addProperty("isToday", i == day);
                t.addProperty("downloadPath", cloud.base() + "files/course/course_" + planId + "_" + t.get("taskId").getAsInt() + ".zip");
            }
            o.add("taskList", tasks);
        }
        return o;
    }

    /** Finished: a single course trained once, a plan trained on each of its days. */
    private boolean done(String user, JsonObject c) {
        Set<Integer> tasks = new HashSet<>();
        for (JsonObject f : finished.getOrDefault(user, new ArrayList<>())) {
            if (f.get("planId").getAsInt() == c.get("planId").getAsInt()) {
                tasks.add(f.get("taskId").getAsInt());
            }
        }
        return c.has("taskList") ? tasks.size() >= c.getAsJsonArray("taskList").size() : !tasks.isEmpty();
    }

    private static JsonObject page(JsonArray all, Cloud.Req req) throws Cloud.Fail {
        int rows = Integer.parseInt(req.need("pageRows")), pageIndex = Integer.parseInt(req.need("pageIndex"));
        JsonArray list = new JsonArray();
        for (int i = (pageIndex - 1) * rows; i < Math.min(all.size(), pageIndex * rows); i++) {
            list.add(all.get(i));
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("page", pageIndex);
        pager.addProperty("pageSize", rows);
        pager.addProperty("total", all.size());
        JsonObject o = new JsonObject();
        o.add("pager", pager);
        o.add("list", list);
        return o;
    }

    private static int seconds(JsonArray steps) {
        int s = 0;
        for (JsonElement e : steps) {
            s += e.getAsJsonObject().get("timeLength").getAsInt();
        }
        return s;
    }

    /** The package: "1.mp4", "2.mp4" ... one placeholder text per step, in step order. */
    private static byte[] pack(JsonArray steps) throws Exception {
        JsonObject files = new JsonObject();
        for (int i = 0; i < steps.size(); i++) {
            files.addProperty((i + 1) + ".mp4", "占位视频：" + steps.get(i).getAsJsonObject().get("smallTitle").getAsString());
        }
        return DeviceEndpoints.zip(files);
    }

    private static String today(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    private static int daysSince(String day) throws Exception {
        return (int) ((System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime()) / 86400000L);
    }

    private static byte[] cover() throws Exception {
        BufferedImage img = new BufferedImage(360, 200, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF9AEA8));
        g.fillRect(0, 0, 360, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
