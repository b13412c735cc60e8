/*
 * Lazily created singleton holding one public flag, false until a caller sets it. Nothing here
 * changes it; callers write isPaused directly.
 */
package com.brivania.platform.manager;

/**
 * Whether the game is in the background (FYPlatform.onStop until onStart); online reports carry
 * it as "pause".
 */
public final class LoginPauseManager {
    private static LoginPauseManager instance;
    public boolean isPaused;

    public static LoginPauseManager getInstance() {
        if (instance == null) {
            instance = new LoginPauseManager();
        }
        return instance;
    }
}
