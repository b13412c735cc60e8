/*
 * Holds one int; status defaults to 0, so an instance that was never set reads as success.
 */
package com.brivania.platform.bean;

/**
 * Result of init handed to the game: status 0 means success.
 */
public class FYPInitCallbackInfo {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
