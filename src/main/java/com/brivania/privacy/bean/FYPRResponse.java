/*
 * Authorisation result sent to the game as JSON. status stays 0 unless set, and message starts
 * empty.
 */
package com.brivania.privacy.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权结果：status 1 为用户同意，0 为用户拒绝。
 */
public class FYPRResponse {

    private int status;
    private String message = "";

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * For example, status 1 with its message gives {"status":1,"message":"..."}, the string the
     * game receives.
     */
    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("message", message);
        } catch (JSONException e) {
            // 键和值都是固定类型，不会出错
        }
        return json.toString();
    }
}
