/*
 * Lazily created singleton whose listener is a public field.
 */
package com.brivania.platform.event;

/**
 * Carries a visitor bind step's Bundle to the bind flow that is showing (FYPVistorBindDialog
 * registers itself when it opens).
 */
public final class BindEventHolder {
    private static BindEventHolder instance;
    /**
     * Null until the visitor bind flow sets it; it is not cleared here.
     */
    public BindResultListener listener;

    public static BindEventHolder getInstance() {
        if (instance == null) {
            instance = new BindEventHolder();
        }
        return instance;
    }
}
