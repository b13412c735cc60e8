/*
 * Process-wide holder for the terms version that the last successful init read; AuthStateManager
 * checks agreement against it.
 */
package com.brivania.privacy.bean;

/**
 * 服务端当前的协议版本。
 */
public class FYPRInitServiceInfo {

    private static FYPRInitServiceInfo instance;

    public static FYPRInitServiceInfo getInstance() {
        if (instance == null) {
            instance = new FYPRInitServiceInfo();
        }
        return instance;
    }

    /**
     * Keeps its initial value until readTerms sets the version from the server.
     */
    private String version = "";

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
