/*
 * An immutable holder for one duration string, kept as text exactly as given; FYDCacheService
 * passes "0" when the setting is absent.
 */
package com.brivania.debuger.model;

/** The debug mode's anti-addiction values. */
public class FYDHealthModuleInfo {
    private final String duration;

    public FYDHealthModuleInfo(String duration) {
        this.duration = duration;
    }

    /** The play time allowed in debug mode, in seconds. */
    public String getDuration() {
        return duration;
    }
}
