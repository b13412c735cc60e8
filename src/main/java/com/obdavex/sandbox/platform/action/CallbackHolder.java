/*
 * Shares one PageSwitchListener between the user-center pages through a lazily created,
 * synchronized singleton. The field stays null until something assigns it.
 */
package com.obdavex.sandbox.platform.action;

/**
 * The user center that the pages switch through; set by FYSPUserCenterActivity.
 */
public final class CallbackHolder {
    private static CallbackHolder instance;

    public PageSwitchListener pageSwitchListener;

    public static synchronized CallbackHolder getInstance() {
        if (instance == null) {
            instance = new CallbackHolder();
        }
        return instance;
    }
}
