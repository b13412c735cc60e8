/*
 * Lazily created singleton that reads the settings once, in its constructor, so later changes to
 * the settings are not seen. Getters read keys of that section on each call. Only loginStyle is
 * copied out, which lets it be replaced.
 */
package com.brivania.platform.bean;

import com.brivania.core.manager.FYCoreConfigManager;

import org.json.JSONObject;

/**
 * The platform's app settings: section "platform" of the settings file. A login style the game
 * passes to doInit replaces the configured one.
 */
public class FYPlatConfig {
    private static FYPlatConfig instance;
    private final JSONObject config;
    private String loginStyle;

    public static FYPlatConfig getInstance() {
        if (instance == null) {
            instance = new FYPlatConfig();
        }
        return instance;
    }

    private FYPlatConfig() {
        JSONObject platform = FYCoreConfigManager.getInstance().getSettings().optJSONObject("platform");
        // A missing section becomes an empty object, so every getter returns an empty string
        // instead of failing.
        config = platform == null ? new JSONObject() : platform;
        // setLoginStyle replaces this copy in memory only; the settings stay as they were read.
        loginStyle = config.optString("login_style");
    }

    public String getmAppId() {
        return config.optString("app_id");
    }

    public String getmAppKey() {
        return config.optString("app_key");
    }

    public String getmChannelId() {
        return config.optString("channel_id");
    }

    public String getCompanyId() {
        return config.optString("company_id");
    }

    /**
     * "1" is portrait; anything else is landscape.
     */
    public String getmOrientation() {
        return config.optString("orientation");
    }

    public String getmWeixinAppId() {
        return config.optString("wechat_app_id");
    }

    public String getmQQAppId() {
        return config.optString("qq_app_id");
    }

    public String getLoginStyle() {
        return loginStyle;
    }

    public void setLoginStyle(String loginStyle) {
        this.loginStyle = loginStyle;
    }
}
