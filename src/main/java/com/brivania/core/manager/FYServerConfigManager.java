/*
 * Gives a per-process startup id and the current time in seconds.
 */
package com.brivania.core.manager;

import java.util.UUID;

public class FYServerConfigManager {
    private static FYServerConfigManager instance;
    /**
     * Made once, when the singleton is created, so it stays the same until the process restarts.
     */
    private final String startUpId = UUID.randomUUID().toString();

    public static synchronized FYServerConfigManager getInstance() {
        if (instance == null) {
            instance = new FYServerConfigManager();
        }
        return instance;
    }

    /** Unix time in seconds. */
    public String getServerTime() {
        // Taken from the device clock, with milliseconds cut off, e.g. 1700000000999 ms gives
        // "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** One id per launch. */
    public String getStartUpId() {
        return startUpId;
    }
}
