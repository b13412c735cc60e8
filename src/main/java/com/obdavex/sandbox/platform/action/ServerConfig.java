/*
 * Reads the sandbox host from the FYCoreConfigManager settings on every call. Nothing is cached,
 * so a change to the settings shows up on the next request.
 */
package com.obdavex.sandbox.platform.action;

import com.brivania.core.manager.FYCoreConfigManager;

import org.json.JSONObject;

/**
 * The sandbox server's base url: dev_url_map.FYSP_HOST of the settings file.
 */
public final class ServerConfig {
    private static ServerConfig instance;

    public static synchronized ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    public String getHost() {
        JSONObject urlMap = FYCoreConfigManager.getInstance().getSettings().optJSONObject("dev_url_map");
        // A missing map or key gives "", so ServerApi's request url is then only the path.
        return urlMap == null ? "" : urlMap.optString("FYSP_HOST");
    }
}
