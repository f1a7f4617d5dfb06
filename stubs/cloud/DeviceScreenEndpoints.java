/**
 * Stand-in for the vendor cloud, device screens part: the recommended ("default") mode of the light, sprayer, cleanser
 * and Tyra devices (v1/app/chairdressing/.../defaultMode, tlskincleaner/index). The recommendation is server-owned
 * content (data.json "deviceScreens": per path the answer and "fromDevice", which fields come from the device's stored
 * config/data that v1/device/config/set and the device's reports keep in the device part).
 */
package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class DeviceScreenEndpoints implements Cloud.Area {

    @Override
    public void register(final Cloud cloud) {
        final DeviceEndpoints dev = cloud.area(DeviceEndpoints.class);
        for (final Map.Entry<String, JsonElement> e : cloud.data("deviceScreens").getAsJsonObject().entrySet()) {
            final JsonObject spec = e.getValue().getAsJsonObject();
            cloud.on(e.getKey(), req -> {
                JsonObject d = dev.visible(req);
                JsonObject answer = spec.getAsJsonObject("answer").deepCopy();
                for (Map.Entry<String, JsonElement> f : spec.getAsJsonObject("fromDevice").entrySet()) {
                    String[] from = f.getValue().getAsString().split("\\.");
                    JsonObject src = d.has(from[0]) ? d.getAsJsonObject(from[0]) : null;
                    if (src == null) {
                        continue;
                    }
                    if (from.length > 1) {
                        if (src.has(from[1])) {
                            answer.add(f.getKey(), src.get(from[1]));
                        }
                    } else {
                        JsonObject target = answer.getAsJsonObject(f.getKey());
                        for (String k : target.keySet().toArray(new String[0])) {
                            if (src.has(k)) {
                                target.add(k, src.get(k));
                            }
                        }
                    }
                }
                return answer;
            });
        }
    }
}
