/*
 * Lazily created singleton with one flag. It starts false and keeps its last value, so whoever
 * sets it true must also clear it, or auto-login stays skipped.
 */
package com.brivania.platform.bean;

/**
 * True while an account switch was asked for, which skips the auto-login of the saved account.
 */
public class FYSwtichLoginStatus {
    private static FYSwtichLoginStatus instance;
    private boolean switchRequested;

    public static FYSwtichLoginStatus getInstance() {
        if (instance == null) {
            instance = new FYSwtichLoginStatus();
        }
        return instance;
    }

    public boolean isSwitchRequested() {
        return switchRequested;
    }

    public void setSwitchRequested(boolean switchRequested) {
        this.switchRequested = switchRequested;
    }
}
