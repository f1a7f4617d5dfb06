package cloud;

import com.google.gson.JsonObject;

/** Test helper of the skin tests: a meter bound to a user on the cloud stand-in (the device part's record). */
public final class SkinMeters {
    public static JsonObject bind(Cloud cloud, JsonObject device) {
        cloud.area(DeviceEndpoints.class).devices.put(device.get("deviceId").getAsString(), device);
        return device;
    }
}
