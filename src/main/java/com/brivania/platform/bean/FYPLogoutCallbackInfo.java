/*
 * Carries only a status, which starts at 0, the success value, unless setStatus changes it.
 */
package com.brivania.platform.bean;

/**
 * Result of logout handed to the game: status 0 means success.
 */
public class FYPLogoutCallbackInfo {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
