/*
 * Answers debug-mode questions from FYCoreConfigManager's settings on each call, keeping no values
 * of its own. A missing "debug" flag means off, and a missing "health_duration" gives "0".
 */
package com.brivania.debuger.localdata;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.debuger.model.FYDHealthModuleInfo;

/** The debug mode switch and its values, from the settings ("debug", "health_duration"). */
public class FYDCacheService {
    private static FYDCacheService instance;

    public static synchronized FYDCacheService getInstance() {
        if (instance == null) {
            instance = new FYDCacheService();
        }
        return instance;
    }

    public boolean isOpenHealth() {
        return FYCoreConfigManager.getInstance().getSettings().optBoolean("debug", false);
    }

    public FYDHealthModuleInfo getHealthModuleInfo() {
        return new FYDHealthModuleInfo(FYCoreConfigManager.getInstance().getSettings().optString("health_duration", "0"));
    }
}
