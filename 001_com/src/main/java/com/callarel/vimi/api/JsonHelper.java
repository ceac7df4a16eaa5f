/*
 * Lets callers read a reply that may be null or may lack keys without null checks or catching
 * exceptions. Each getter returns a fixed default instead of throwing. isSuccess builds on getInt,
 * so a null reply, or one without "result", counts as a failure.
 */
package com.callarel.vimi.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the server's JSON; a null object or an absent key gives -1, 0, null or an empty list. */
public class JsonHelper {

    /**
     * Returns null both for null text and for text that is not a JSON object, so callers cannot
     * tell the two apart.
     */
    public static JSONObject parseJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean isSuccess(JSONObject json) {
        // Success means a result of 0; a missing result reads as -1, so it is not a success.
        return getInt(json, "result") == 0;
    }

    public static int getInt(JSONObject json, String key) {
        // optInt also converts numeric strings such as "5"; a value that cannot be read as a
        // number also gives -1.
        return json == null ? -1 : json.optInt(key, -1);
    }

    public static float getFloat(JSONObject json, String key) {
        return json == null ? 0 : (float) json.optDouble(key, 0);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key);
    }

    public static String getString(JSONObject json, String key) {
        // isNull is true both for an absent key and for a JSON null, so both give null rather than
        // optString's empty string.
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static List<JSONObject> getJsonObjectList(JSONObject json, String key) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            // Elements that are not objects are skipped, so the list may be shorter than the
            // array.
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public static List<String> getStringList(JSONObject json, String key) {
        List<String> list = new ArrayList<String>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            // optString turns each element into text, so the number 3 becomes "3".
            list.add(array.optString(i));
        }
        return list;
    }
}
