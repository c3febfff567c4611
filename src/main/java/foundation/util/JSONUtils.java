/*
 * Static helpers that read org.json fields with defaults for a null container or a missing key.
 * They also map JSON text to model classes through two shared Gson instances, one plain and one
 * pretty-printing, each created once and reused.
 */
package foundation.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-tolerant helpers over org.json, and Gson for model objects.
 */
public class JSONUtils {
    private static final Gson gson = new Gson();
    private static final Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        // Only null input becomes null; malformed text still throws Gson's JsonSyntaxException.
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object, boolean pretty) {
        return (pretty ? prettyGson : gson).toJson(object);
    }

    public static <T> T getObject(JSONObject object, Class<T> clazz) {
        // Goes through the object's JSON text so Gson can map it onto clazz.
        return object == null ? null : fromJson(object.toString(), clazz);
    }

    /** An empty list for a null array. */
    public static <T> ArrayList<T> getObjectList(JSONArray array, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                // JSON null entries stay as null items, so list indexes match the array's.
                list.add(item == null || item == JSONObject.NULL ? null : gson.fromJson(item.toString(), clazz));
            }
        }
        return list;
    }

    public static JSONArray getJSONArray(JSONObject object, String key, JSONArray defValue) {
        // A missing key, or a value that is not an array, gives defValue.
        JSONArray array = object == null ? null : object.optJSONArray(key);
        return array == null ? defValue : array;
    }

    public static JSONObject getJSONObject(JSONObject object, String key, JSONObject defValue) {
        JSONObject value = object == null ? null : object.optJSONObject(key);
        return value == null ? defValue : value;
    }

    public static String getString(JSONObject object, String key) {
        return getString(object, key, null);
    }

    public static String getString(JSONObject object, String key, String defValue) {
        // A JSON null gives defValue instead of the text "null" that optString would return for
        // it.
        if (object == null || !object.has(key) || object.isNull(key)) {
            return defValue;
        }
        return object.optString(key, defValue);
    }

    /** A missing or non-numeric value gives defValue, or 0 when that is null. */
    public static int getInt(JSONObject object, String key, Integer defValue) {
        int fallback = defValue == null ? 0 : defValue;
        if (object == null || !object.has(key)) {
            return fallback;
        }
        // optInt also parses numeric strings: "12" gives 12 and "abc" gives fallback.
        return object.optInt(key, fallback);
    }
}
