/*
 * Lazily created singleton that keeps one string, so the value outlives the bind page.
 */
package com.brivania.platform.bean;

/**
 * The isForce extra of the visitor bind page ("1" = forced), read again once the bind is done.
 */
public class FYPVistorBindStatus {
    private static FYPVistorBindStatus instance;
    /**
     * Null until setmIsForce is called; its value is compared as text.
     */
    private String mIsForce;

    public static FYPVistorBindStatus getInstance() {
        if (instance == null) {
            instance = new FYPVistorBindStatus();
        }
        return instance;
    }

    public String getmIsForce() {
        return mIsForce;
    }

    public void setmIsForce(String mIsForce) {
        this.mIsForce = mIsForce;
    }
}
