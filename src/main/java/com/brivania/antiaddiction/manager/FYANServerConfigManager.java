/*
 * Holds the anti-addiction limits for the whole process. setConfig overwrites every field on each
 * call from the init JSON, and the getters expose them to the manager that enforces them.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.core.utils.FYStringUtils;

import org.json.JSONObject;

/**
 * 防沉迷配置：开关、可玩时间段（与服务器时间同为秒）、可玩时长（秒）。
 */
public final class FYANServerConfigManager {
    private static FYANServerConfigManager instance;

    private boolean antiAddiction;
    private long minTime;
    private long maxTime;
    private int gameDuration;

    public static FYANServerConfigManager getInstance() {
        if (instance == null) {
            instance = new FYANServerConfigManager();
        }
        return instance;
    }

    /**
     * 读取配置：anti_addiction "1" 开启，min_time、max_time 可玩时间段（缺省不限），game_duration 可玩时长。
     */
    public void setConfig(JSONObject config) {
        // All four fields are reassigned on every call, so keys left out of a later config fall
        // back to their defaults instead of keeping earlier values.
        antiAddiction = FYStringUtils.isEnable(config.optString("anti_addiction"));
        // The defaults 0 and Long.MAX_VALUE span every possible seconds value, so with no keys
        // given, e.g. server time 1000 lies inside [0, MAX].
        minTime = config.optLong("min_time", 0);
        maxTime = config.optLong("max_time", Long.MAX_VALUE);
        // Defaults to 0 seconds when the key is missing.
        gameDuration = config.optInt("game_duration", 0);
    }

    public boolean isAntiAddiction() {
        return antiAddiction;
    }

    public long getMinTime() {
        return minTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public int getGameDuration() {
        return gameDuration;
    }
}
