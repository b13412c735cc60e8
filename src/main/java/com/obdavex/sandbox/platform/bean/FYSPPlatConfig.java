/*
 * Looks up the "sandbox" object of the settings once, when the instance is first made, and answers
 * every getter from that object. A missing section becomes an empty object, so each getter then
 * returns "".
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.manager.FYCoreConfigManager;

import org.json.JSONObject;

/**
 * The sandbox's app id, app key and orientation ("1" portrait), from section "sandbox" of the
 * settings file.
 */
public class FYSPPlatConfig {
    private static FYSPPlatConfig instance;

    private final JSONObject config;

    private FYSPPlatConfig() {
        JSONObject sandbox = FYCoreConfigManager.getInstance().getSettings().optJSONObject("sandbox");
        config = sandbox == null ? new JSONObject() : sandbox;
    }

    public static synchronized FYSPPlatConfig getInstance() {
        if (instance == null) {
            instance = new FYSPPlatConfig();
        }
        return instance;
    }

    public String getAppId() {
        return config.optString("app_id");
    }

    public String getAppKey() {
        return config.optString("app_key");
    }

    public String getOrientation() {
        return config.optString("orientation");
    }
}
