/*
 * Static helpers over org.json for parsing from a Reader or a String into JSONObject or JSONArray.
 * Also provides a membership test and lookups that return null or a default, instead of throwing,
 * when a key or index is missing.
 */
package com.lormelio.mx.engine;

import java.io.IOException;
import java.io.Reader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IoUtils;

final public class JSONUtils {

    /**
     * A linear scan using equals, so numbers match only when their boxed types agree; for example,
     * Integer 1 does not equal Long 1. A null value matches only slots whose opt result is null.
     */
    public static boolean contains(JSONArray jsonArray, Object value) {
        int len = jsonArray.length();

        if (value != null) {
            for (int i = 0; i < len; i++) {
                if (value.equals(jsonArray.opt(i))) {
                    return true;
                }
            }
        } else {
            for (int i = 0; i < len; i++) {
                if (jsonArray.opt(i) == null) {
                    return true;
                }
            }
        }

        return false;
    }

    public static JSONObject parse(Reader reader) throws IOException, JSONException {
        return new JSONObject(IoUtils.readFully(reader));
    }

    public static JSONObject parse(String str) throws JSONException {
        return new JSONObject(str);
    }

    public static JSONArray parseAsJSONArray(Reader reader) throws IOException, JSONException {
        return new JSONArray(IoUtils.readFully(reader));
    }

    public static JSONArray safeGetJSONArray(JSONObject jsonObject, String key) {
        return jsonObject.optJSONArray(key);
    }

    public static JSONObject safeGetJSONObject(JSONArray jsonArray, int index) {
        return jsonArray.optJSONObject(index);
    }

    public static JSONObject safeGetJSONObject(JSONObject jsonObject, String key) {
        return jsonObject.optJSONObject(key);
    }

    public static int safeGetNumber(JSONObject jsonObject, String key, int def) {
        return jsonObject.optInt(key, def);
    }

    /**
     * Returns only elements that already are Strings; numbers and other values give null, as does
     * an out-of-range index, whose exception is swallowed.
     */
    public static String safeGetString(JSONArray jsonArray, int index) {
        try {
            Object o = jsonArray.get(index);
            if (o != null && o instanceof String) {
                return (String) o;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Unlike the array overload, optString converts a non-string value to its string form, and
     * null comes back only when the key is absent.
     */
    public static String safeGetString(JSONObject jsonObject, String key) {
        return jsonObject.optString(key, null);
    }

    public static String toString(JSONArray jsonArray) {
        return jsonArray.toString();
    }

    public static String toString(JSONObject jsonObject) {
        return jsonObject.toString();
    }
}
