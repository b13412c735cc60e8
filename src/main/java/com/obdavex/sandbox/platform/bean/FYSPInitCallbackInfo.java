/*
 * Carries the status number that is passed to the game's initCallback.
 */
package com.obdavex.sandbox.platform.bean;

public class FYSPInitCallbackInfo {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
