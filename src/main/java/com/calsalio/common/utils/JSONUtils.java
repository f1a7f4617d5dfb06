/*
 * Null-tolerant readers over org.json: each getter takes a JSONObject or JSON text plus a key and
 * returns the value under that key. It returns the caller's default instead when the object or
 * text is null or empty, the key is empty, parsing fails, or the key is missing or of an
 * unconvertible type. The String overloads parse the text and delegate to the JSONObject
 * overloads, and the primitive overloads box the default and delegate to the boxed ones. The
 * Fallback methods follow a chain of keys into nested objects, and the map methods flatten an
 * object into string values. Failures are caught as JSONException and printed only when
 * printErrors is set.
 */
package com.calsalio.common.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * Set to false to stop stack traces from being printed; return values are the same either way.
     */
    public static boolean printErrors = true;

    /**
     * Throws so the class cannot be instantiated, not even through reflection.
     */
    private JSONUtils() {
        throw new AssertionError();
    }

    /**
     * obj.getLong throws JSONException when the key is missing or its value cannot be coerced to a
     * long, and the default is kept. A numeric string such as "42" is coerced to 42.
     */
    public static Long getLong(JSONObject obj, String key, Long defaultVal) {
        Long val = defaultVal;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                val = obj.getLong(key);
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Null or empty text returns the default without parsing; text that is not a JSON object makes
     * the JSONObject constructor throw, and the default is returned.
     */
    public static Long getLong(String str, String key, Long defaultVal) {
        Long val = defaultVal;
        try {
            if(!TextUtils.isEmpty(str)) {
                val = getLong(new JSONObject(str), key, defaultVal);
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Boxes the default and unboxes the result, which cannot be null here because the boxed
     * overload returns either the non-null default or a parsed value.
     */
    public static long getLong(JSONObject obj, String key, long defaultVal) {
        return getLong(obj, key, Long.valueOf(defaultVal));
    }

    public static long getLong(String str, String key, long defaultVal) {
        return getLong(str, key, Long.valueOf(defaultVal));
    }

    /**
     * Same rules as getLong; org.json truncates a double value, so 2.9 is read as 2.
     */
    public static Integer getInt(JSONObject obj, String key, Integer defaultVal) {
        Integer val = defaultVal;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                val = obj.getInt(key);
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static Integer getInt(String str, String key, Integer defaultVal) {
        Integer val = defaultVal;
        try {
            if(!TextUtils.isEmpty(str)) {
                val = getInt(new JSONObject(str), key, defaultVal);
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static int getInt(JSONObject obj, String key, int defaultVal) {
        return getInt(obj, key, Integer.valueOf(defaultVal));
    }

    public static int getInt(String str, String key, int defaultVal) {
        return getInt(str, key, Integer.valueOf(defaultVal));
    }

    public static Double getDouble(JSONObject obj, String key, Double defaultVal) {
        Double val = defaultVal;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                val = obj.getDouble(key);
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static Double getDouble(String str, String key, Double defaultVal) {
        Double val = defaultVal;
        try {
            if(!TextUtils.isEmpty(str)) {
                val = getDouble(new JSONObject(str), key, defaultVal);
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static double getDouble(JSONObject obj, String key, double defaultVal) {
        return getDouble(obj, key, Double.valueOf(defaultVal));
    }

    public static double getDouble(String str, String key, double defaultVal) {
        return getDouble(str, key, Double.valueOf(defaultVal));
    }

    /**
     * getString coerces non-string values to their text form, so the number 5 yields "5" and a
     * nested object yields its JSON text.
     */
    public static String getString(JSONObject obj, String key, String defaultVal) {
        String val = defaultVal;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                val = obj.getString(key);
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static String getString(String str, String key, String defaultVal) {
        String val = defaultVal;
        try {
            if(!TextUtils.isEmpty(str)) {
                val = getString(new JSONObject(str), key, defaultVal);
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Follows the keys as a path. Each step reads the current text's value under the next key as a
     * string, and that string becomes the text for the following key. For {"a":{"b":"x"}} with
     * keys "a","b", step one yields {"b":"x"} and step two yields "x". A failed step yields
     * defaultVal, which becomes the input for the next key; with a null default the method returns
     * at once. A null obj or no keys returns the default.
     */
    public static String getStringFallback(JSONObject obj, String defaultVal, String... keys) {
        String str = defaultVal;
        if(obj != null && !ArrayUtils.isEmpty(keys)) {
            str = obj.toString();
            for(String key : keys) {
                str = JSONUtils.getString(str, key, defaultVal);
                if(str == null) {
                    return defaultVal;
                }
            }
        }
        return str;
    }

    /**
     * Same path walk over JSON text, except that an empty keys array returns the text itself
     * unchanged; null or empty text returns defaultVal.
     */
    public static String getStringFallback(String str, String defaultVal, String... keys) {
        if(!TextUtils.isEmpty(str)) {
            for(String key : keys) {
                str = JSONUtils.getString(str, key, defaultVal);
                if(str == null) {
                    return defaultVal;
                }
            }
            return str;
        }
        return defaultVal;
    }

    /**
     * All or nothing: each element is read with getString, coerced to text, and a failure on any
     * element leaves the default in place rather than a partial array. An empty JSON array gives
     * an empty Java array.
     */
    public static String[] getStringArray(JSONObject obj, String key, String[] defaultVal) {
        String[] val = defaultVal;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                JSONArray jsonArr = obj.getJSONArray(key);
                if(jsonArr != null) {
                    String[] values = new String[jsonArr.length()];
                    for(int i = 0; i < jsonArr.length(); i++) {
                        values[i] = jsonArr.getString(i);
                    }
                    val = values;
                }
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static String[] getStringArray(String str, String key, String[] defaultVal) {
        String[] val = defaultVal;
        try {
            if(!TextUtils.isEmpty(str)) {
                val = getStringArray(new JSONObject(str), key, defaultVal);
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * List counterpart of getStringArray with the same all-or-nothing rule; a successful read
     * returns a new ArrayList and leaves defaultVal untouched.
     */
    public static List<String> getStringList(JSONObject obj, String key, List<String> defaultVal) {
        List<String> val = defaultVal;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                JSONArray jsonArr = obj.getJSONArray(key);
                if(jsonArr != null) {
                    List<String> values = new ArrayList<String>();
                    for(int i = 0; i < jsonArr.length(); i++) {
                        values.add(jsonArr.getString(i));
                    }
                    val = values;
                }
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static List<String> getStringList(String str, String key, List<String> defaultVal) {
        List<String> val = defaultVal;
        try {
            if(!TextUtils.isEmpty(str)) {
                val = getStringList(new JSONObject(str), key, defaultVal);
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static JSONObject getJSONObject(JSONObject obj, String key, JSONObject defaultVal) {
        JSONObject val = defaultVal;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                val = obj.getJSONObject(key);
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static JSONObject getJSONObject(String str, String key, JSONObject defaultVal) {
        JSONObject val = defaultVal;
        try {
            if(!TextUtils.isEmpty(str)) {
                val = getJSONObject(new JSONObject(str), key, defaultVal);
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Walks nested objects by key: {"a":{"b":{}}} with keys "a","b" returns the innermost {}
     * object. A missing step yields defaultVal, and the later keys are then looked up inside
     * defaultVal; a null result at any step returns defaultVal. A null obj or no keys returns
     * defaultVal, not obj.
     */
    public static JSONObject getJSONObjectFallback(JSONObject obj, JSONObject defaultVal, String... keys) {
        JSONObject val = obj;
        if(val != null && !ArrayUtils.isEmpty(keys)) {
            for(String key : keys) {
                val = JSONUtils.getJSONObject(val, key, defaultVal);
                if(val == null) {
                    return defaultVal;
                }
            }
            return val;
        }
        return defaultVal;
    }

    public static JSONObject getJSONObjectFallback(String str, JSONObject defaultVal, String... keys) {
        JSONObject val = defaultVal;
        try {
            if(!TextUtils.isEmpty(str)) {
                val = getJSONObjectFallback(new JSONObject(str), defaultVal, keys);
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static JSONArray getJSONArray(JSONObject obj, String key, JSONArray defaultVal) {
        JSONArray val = defaultVal;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                val = obj.getJSONArray(key);
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static JSONArray getJSONArray(String str, String key, JSONArray defaultVal) {
        JSONArray val = defaultVal;
        try {
            if(!TextUtils.isEmpty(str)) {
                val = getJSONArray(new JSONObject(str), key, defaultVal);
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Returns a primitive; org.json also accepts the strings "true" and "false" in any letter
     * case. defaultVal is used when obj is null, the key is empty, or the lookup throws.
     */
    public static boolean getBoolean(JSONObject obj, String key, Boolean defaultVal) {
        boolean val;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                val = obj.getBoolean(key);
            }
            else {
                val = defaultVal;
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
            val = defaultVal;
        }
        return val;
    }

    public static boolean getBoolean(String str, String key, Boolean defaultVal) {
        boolean val;
        try {
            if(!TextUtils.isEmpty(str)) {
                val = getBoolean(new JSONObject(str), key, defaultVal);
            }
            else {
                val = defaultVal;
            }
        }
        catch(JSONException e) {
            if(printErrors) {
                e.printStackTrace();
            }
            val = defaultVal;
        }
        return val;
    }

    /**
     * Reads the value under key as text, then parses that text as a JSON object: {"m":{"a":1}}
     * with key "m" gives {a="1"}. A missing key, or a value that is not an object's text, gives
     * null.
     */
    public static Map<String, String> getStringMap(JSONObject object, String key) {
        return toStringMap(getString(object, key, null));
    }

    /**
     * Null text gives null, empty text gives an empty map, and text that fails to parse gives
     * null; anything else is delegated with the key.
     */
    public static Map<String, String> getStringMap(String str, String key) {
        Map<String, String> val = null;
        if(str != null) {
            if(str.length() == 0) {
                val = new HashMap<String, String>();
            }
            else {
                try {
                    val = getStringMap(new JSONObject(str), key);
                }
                catch(JSONException e) {
                    if(printErrors) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return val;
    }

    /**
     * Each value is stored in its text form via getString, or "" if reading it fails; nested
     * objects and arrays become their JSON text. A null object gives null rather than an empty
     * map.
     */
    public static Map<String, String> toStringMap(JSONObject object) {
        Map<String, String> val = null;
        if(object != null) {
            val = new HashMap<String, String>();
            Iterator<String> keys = object.keys();
            while(keys.hasNext()){
                String key = keys.next();
                MapUtils.put(val, key, getString(object, key, ""));
            }
        }
        return val;
    }

    /**
     * Unlike getStringMap(String, key), empty text gives null here rather than an empty map;
     * invalid text also gives null.
     */
    public static Map<String, String> toStringMap(String str) {
        Map<String, String> val = null;
        if(!TextUtils.isEmpty(str)) {
            try {
                val = toStringMap(new JSONObject(str));
            }
            catch(JSONException e) {
                if(printErrors) {
                    e.printStackTrace();
                }
            }
        }
        return val;
    }
}
