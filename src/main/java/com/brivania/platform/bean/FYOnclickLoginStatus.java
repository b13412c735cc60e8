/*
 * Lazily created singleton holding one flag, which stays false until setOneKeyReady sets it.
 */
package com.brivania.platform.bean;

/**
 * Whether the one-key (Shanyan) init and number pre-fetch succeeded, so one-key login can open.
 */
public class FYOnclickLoginStatus {
    private static FYOnclickLoginStatus instance;
    /**
     * Starts false, so one-key login counts as not ready until told otherwise.
     */
    private boolean oneKeyReady;

    public static FYOnclickLoginStatus getInstance() {
        if (instance == null) {
            instance = new FYOnclickLoginStatus();
        }
        return instance;
    }

    public boolean isOneKeyReady() {
        return oneKeyReady;
    }

    public void setOneKeyReady(boolean oneKeyReady) {
        this.oneKeyReady = oneKeyReady;
    }
}
