/*
 * Keeps the game's FYSPPlatformListener in a synchronized singleton so that pages can report
 * results without holding the game. The pages call it without a null check, so doInit must set it
 * before any page runs.
 */
package com.obdavex.sandbox.platform.listener;

/**
 * Holds the game's listener from doInit; null until then.
 */
public class FYSPListenerHolder {
    private static FYSPListenerHolder instance;

    private FYSPPlatformListener listener;

    public static synchronized FYSPListenerHolder getInstence() {
        if (instance == null) {
            instance = new FYSPListenerHolder();
        }
        return instance;
    }

    public FYSPPlatformListener getListener() {
        return listener;
    }

    public void setListener(FYSPPlatformListener listener) {
        this.listener = listener;
    }
}
