/*
 * Lazily created singleton whose callback is a public field.
 */
package com.brivania.platform.callback;

/**
 * Carries a login step's Bundle to the login dialog that is showing (FYLoginDialog registers
 * itself).
 */
public final class LoginCallbackHolder {
    private static LoginCallbackHolder instance;
    /**
     * Null until a login dialog sets it; PhoneLoginFragment calls it without a check, so a dialog
     * must be registered first.
     */
    public LoginViewCallback callback;

    public static LoginCallbackHolder getInstance() {
        if (instance == null) {
            instance = new LoginCallbackHolder();
        }
        return instance;
    }
}
