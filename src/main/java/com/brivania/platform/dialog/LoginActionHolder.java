/*
 * Lazily created singleton holding the current triggering action as a string, defaulting to
 * "action"; the public instance field can be replaced directly.
 */
package com.brivania.platform.dialog;

/**
 * 用户触发记录
 */
public final class LoginActionHolder {
    public static LoginActionHolder instance;
    /**
     * 当前用户的触发性行为，默认 "action"
     */
    public String action = "action";

    public static LoginActionHolder getInstance() {
        if (instance == null) {
            instance = new LoginActionHolder();
        }
        return instance;
    }
}
