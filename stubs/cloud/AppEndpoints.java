package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the vendor cloud, app part: the splash campaign (and its image), the city list, the
 * IP location, the home weather and the home skin result (signed in: the user's own, from the home part; signed out: the
 * server's default). Content from data.json "app";
 * campaign is a field so a test can take it away (null: no campaign). Also the plain placeholder images the server owns
 * (imageAt: the product icons, scene pictures, device types and home pictures the data file names).
 */
public class AppEndpoints implements Cloud.Area {
    public JsonObject campaign;

    @Override
    public void register(final Cloud cloud) {
        final JsonObject app = cloud.data("app").getAsJsonObject();
        campaign = app.getAsJsonObject("campaign").deepCopy();
        campaign.addProperty("activityImageUrl", cloud.base() + "app/campaign.png");
        cloud.on("v1/app/chairdressing/activity/getActivityInfo", req -> campaign);
        cloud.on("app/campaign.png", req -> new Cloud.Raw(image(360, 640), "image/png"));
        cloud.on("v1/web/env/weather/city/getCityList", req -> app.get("cities").toString());
        cloud.on("v1/web/env/location/get", req -> app.get("location"));
        cloud.on("v1/app/chairdressing/skinAnalyzeindepent/getWeatherHome", req -> {
            JsonElement w = app.getAsJsonObject("weather").get(String.valueOf(req.get("location")));
            return w != null ? w : app.getAsJsonObject("weather").get("default");
        });
        cloud.on("v1/app/chairdressing/skinAnalyzePower/skinTestResult", req ->
                req.get("accessToken") == null ? app.get("skinTestResult") : cloud.area(HomeEndpoints.class).skinTestResult(cloud, req.user()));
    }

    /** A server-owned image at the path o[key] names (data.json): served as a plain placeholder; o[key] becomes its URL. */
    static void imageAt(Cloud cloud, JsonObject o, String key) {
        String path = o.get(key).getAsString();
        cloud.on(path, req -> new Cloud.Raw(image(120, 120), "image/png"));
        o.addProperty(key, cloud.base() + path);
    }

    /** imageAt for each image that e (a part of data.json) names by a path files/....png, at any depth. */
    static void imagesIn(Cloud cloud, JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                imagesIn(cloud, x);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (x.getValue().isJsonPrimitive() && x.getValue().getAsString().matches("files/.*\\.png")) {
                    imageAt(cloud, e.getAsJsonObject(), x.getKey());
                } else {
                    imagesIn(cloud, x.getValue());
                }
            }
        }
    }

    /** A plain placeholder image (PNG) of the given size. */
    static byte[] image(int width, int height) throws Exception {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF0648C));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
