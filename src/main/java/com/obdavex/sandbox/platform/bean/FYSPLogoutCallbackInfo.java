/*
 * Carries the status number that is passed to the game's logoutCallback.
 */
package com.obdavex.sandbox.platform.bean;

public class FYSPLogoutCallbackInfo {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
