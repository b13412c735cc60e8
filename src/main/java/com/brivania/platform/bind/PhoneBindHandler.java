/*
 * Lazily created singleton whose callback is a public field.
 */
package com.brivania.platform.bind;

/**
 * Carries a user-center step's Bundle to the user center that is showing (FYUserCenterActivity
 * registers itself).
 */
public final class PhoneBindHandler {
    private static PhoneBindHandler instance;
    /**
     * Null until a user center sets it; it is not cleared here, so it keeps the last one set.
     */
    public OnBindListener callback;

    public static PhoneBindHandler getInstance() {
        if (instance == null) {
            instance = new PhoneBindHandler();
        }
        return instance;
    }
}
