/*
 * Lazily created singleton; getInstence is the accessor as it is named.
 */
package com.brivania.platform.listener;

/**
 * Holds the game's listener, set by doInit and read by every screen that reports a result.
 */
public final class FYPListenerHolder {
    private static FYPListenerHolder instance;
    /**
     * Null until doInit sets it, so a result reported earlier has no listener to reach.
     */
    private FYPlatformListener listener;

    public static FYPListenerHolder getInstence() {
        if (instance == null) {
            instance = new FYPListenerHolder();
        }
        return instance;
    }

    public FYPlatformListener getListener() {
        return listener;
    }

    public void setListener(FYPlatformListener listener) {
        this.listener = listener;
    }
}
