/*
 * Wraps the current login record in one process-wide instance. Each getter reads the record
 * through optString, so a missing key gives "", except for the certification status.
 * UserDataStore.saveUser sets the record, and clearUserInfo swaps in an empty one.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStringUtils;

import org.json.JSONObject;

/**
 * The logged-in user: the sandbox server's login record (user_id, username, token,
 * certification_status -1/0, birthday_encrypted, mobile as "138****8000" or "").
 */
public class FYSPLoginUserInfo {
    private static FYSPLoginUserInfo instance;

    private JSONObject data = new JSONObject();

    public static synchronized FYSPLoginUserInfo getInstence() {
        if (instance == null) {
            instance = new FYSPLoginUserInfo();
        }
        return instance;
    }

    public void setUserInfo(JSONObject data) {
        // The caller's object is kept as is, so later changes to it show here.
        this.data = data;
    }

    public void clearUserInfo() {
        data = new JSONObject();
    }

    public boolean isLogin() {
        // Being logged in means only that the token is non-empty; the other fields are not
        // checked.
        return !FYStringUtils.isEmpty(getToken());
    }

    public String getUserId() {
        return data.optString("user_id");
    }

    public String getUsername() {
        return data.optString("username");
    }

    public String getToken() {
        return data.optString("token");
    }

    public String getMobile() {
        return data.optString("mobile");
    }

    // null while nobody is logged in.
    public String getIsCertificate() {
        return data.optString("certification_status", null);
    }
}
