/*
 * Loads the asset fy_settings.json once, when the singleton is first built, and keeps the parsed
 * object for the process. The Application comes from FYAPP, and any read or parse failure leaves
 * an empty object, after which every lookup returns its default.
 */
package com.brivania.core.manager;

import android.app.Application;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** The SDK's settings: the asset fy_settings.json, read at first use. */
public class FYCoreConfigManager {
    private static final String SETTINGS_ASSET = "fy_settings.json";
    private static FYCoreConfigManager instance;
    /** "1" portrait, anything else landscape. */
    public String FY_GAME_ORIENTATION;
    private final JSONObject settings;

    /**
     * Synchronized, so the asset is read at most once per process.
     */
    public static synchronized FYCoreConfigManager getInstance() {
        if (instance == null) {
            instance = new FYCoreConfigManager();
        }
        return instance;
    }

    /**
     * Settings are read only here, so a failed first read, such as no Application yet, stays empty
     * until the process ends.
     */
    private FYCoreConfigManager() {
        settings = load();
        // Defaults to "0" (landscape) when the key is missing.
        FY_GAME_ORIENTATION = settings.optString("game_orientation", "0");
    }

    /** The whole settings file; empty when it can't be read. */
    public JSONObject getSettings() {
        return settings;
    }

    /** A value of "game_extra"; null when missing. */
    public String getGameExtra(String key) {
        JSONObject extra = settings.optJSONObject("game_extra");
        // Null when either game_extra or the key is missing.
        return extra == null ? null : extra.optString(key, null);
    }

    private static JSONObject load() {
        try {
            Application app = FYAPP.getInstance().getApplication();
            InputStream in = app.getAssets().open(SETTINGS_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the asset in 4096-byte chunks until read returns -1, then decodes the whole
            // buffer as UTF-8.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            // Every failure ends here, whether the Application is missing, the asset cannot be
            // opened or the JSON is bad.
            FYLog.d("settings " + SETTINGS_ASSET + " not read: " + e);
            return new JSONObject();
        }
    }
}
