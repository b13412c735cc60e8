/*
 * Reads the environment name and the dev URL table from the settings held by FYCoreConfigManager,
 * fresh on each call.
 */
package com.brivania.core.manager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The environment and the dev URL map, from the settings. */
public class FYCUrlService {
    private static FYCUrlService instance;

    public static synchronized FYCUrlService getInstance() {
        if (instance == null) {
            instance = new FYCUrlService();
        }
        return instance;
    }

    /** "dev", "sit", ""; null when the settings name none. */
    public String getEnvironmentType() {
        // Null, not "", when the "environment" key is absent.
        return FYCoreConfigManager.getInstance().getSettings().optString("environment", null);
    }

    /**
     * Always returns a new map, so changes to it never reach the settings.
     */
    public Map<String, String> getDevURLMap() {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject urls = FYCoreConfigManager.getInstance().getSettings().optJSONObject("dev_url_map");
        // Empty when dev_url_map is missing or not an object.
        if (urls != null) {
            Iterator<String> keys = urls.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, urls.optString(key));
            }
        }
        return map;
    }
}
