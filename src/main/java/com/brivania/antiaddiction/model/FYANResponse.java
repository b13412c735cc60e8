/*
 * Result object for an anti-addiction check, turned into the JSON sent to Unity on timeout.
 */
package com.brivania.antiaddiction.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷结果：status 0 到达防沉迷时间，-1 未到达；data 中为 total_time、remain_time（秒）。
 */
public class FYANResponse {

    private int status;
    private String message = "";
    /**
     * Final and created once, so every setDataValue call adds to the same object that toJSON
     * nests.
     */
    private final JSONObject data = new JSONObject();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Values are always stored as strings, so remain_time appears as "600", not 600.
     */
    public void setDataValue(String key, String value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            // 键为固定的非空字符串，不会出错
        }
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("message", message);
            // Nested as a JSON object, not as a string, e.g.
            // {"status":0,"message":"","data":{"total_time":"3600"}}.
            json.put("data", data);
        } catch (JSONException e) {
            // 键和值都是固定类型，不会出错
        }
        return json.toString();
    }
}
