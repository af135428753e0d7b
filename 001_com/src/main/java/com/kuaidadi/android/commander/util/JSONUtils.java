package com.kuaidadi.android.commander.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads single fields from JSON text.
 */
public class JSONUtils {

    /**
     * The value of key in the JSON object text json as a string, or defaultValue when the text
     * does not parse or has no such key.
     */
    public static String getString(String json, String key, String defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has(key) || object.isNull(key)) {
                return defaultValue;
            }
            return object.getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
