/*
 * Turns a model into JSON text, or into a string map sorted by key, through the shared Gson
 * instance, for use as request parameters.
 */
package com.calsalio.common.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Model to JSON and to request parameters.
 */
public class ModelUtils {

    public static String toJson(Object model) {
        return GsonUtil.getGson().toJson(model);
    }

    /** One entry per non-null field; nested objects and arrays as JSON text. */
    public static TreeMap<String, String> toTreeMap(Object model) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        // getAsJsonObject throws if the model serializes to something other than an object, such
        // as a string or a list.
        JsonObject obj = GsonUtil.getGson().toJsonTree(model).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            JsonElement v = e.getValue();
            // A primitive gives its plain text, so 5 becomes "5" and a string loses its quotes; an
            // object or array gives JSON such as [1,2].
            map.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }
}
