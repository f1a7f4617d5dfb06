package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the vendor cloud, network core part: token refresh, the app upgrade check and the files the data file
 * lists (served as they are, for downloads).
 */
public class CoreEndpoints implements Cloud.Area {

    @Override
    public void register(final Cloud cloud) {
        cloud.on("v1/account/token/refresh", req -> cloud.refresh(req.get("refreshToken")));
        cloud.on("v1/app/cms/app/upgrade/get", req -> {
            JsonElement app = cloud.data("upgrade").getAsJsonObject().get(req.need("appSign"));
            if (app == null) {
                return null;
            }
            JsonObject o = app.getAsJsonObject().deepCopy();
            o.addProperty("url", cloud.base() + o.get("url").getAsString());
            return o;
        });
        for (final Map.Entry<String, JsonElement> f : cloud.data("files").getAsJsonObject().entrySet()) {
            cloud.on(f.getKey(), req -> new Cloud.Raw(f.getValue().getAsString().getBytes("UTF-8"), "application/octet-stream"));
        }
    }
}
