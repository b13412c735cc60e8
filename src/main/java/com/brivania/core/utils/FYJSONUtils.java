/*
 * Converts between JSON text and JSONObject without ever throwing. A parse failure and a JSON
 * array such as "[1]" both give null, and a null object becomes "".
 */
package com.brivania.core.utils;

import org.json.JSONObject;

public class FYJSONUtils {

    /** The parsed object, or null when the text is empty or not a JSON object. */
    public static JSONObject jsonToJSONObject(String json) {
        if (FYStringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** The object as JSON text; "" for null. */
    public static String jsonObjectToJSON(JSONObject jsonObject) {
        return jsonObject == null ? "" : jsonObject.toString();
    }
}
