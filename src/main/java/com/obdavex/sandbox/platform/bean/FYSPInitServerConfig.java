/*
 * Keeps the sandbox server's config values as strings, plus the game sections as a JSONArray, in
 * one process-wide instance. Setters fill it after /user/config answers. Nothing resets the
 * values, so each lasts until it is set again.
 */
package com.obdavex.sandbox.platform.bean;

import org.json.JSONArray;

/**
 * The sandbox server's /user/config answer, kept in memory for the session.
 */
public class FYSPInitServerConfig {
    private static FYSPInitServerConfig instance;

    private String trialTime;
    /**
     * The array is stored by reference, so later changes to the array that was passed in show
     * here.
     */
    private JSONArray gameSection;
    private String enableRegister;
    private String appIssued;
    // "60" applies until the server sets a value.
    private String onlineReportInterval = "60";
    private String enableBindDebug;

    public static synchronized FYSPInitServerConfig getInstance() {
        if (instance == null) {
            instance = new FYSPInitServerConfig();
        }
        return instance;
    }

    public void setTrialTime(String trialTime) {
        this.trialTime = trialTime;
    }

    public void setGameSection(JSONArray gameSection) {
        this.gameSection = gameSection;
    }

    public void setEnableRegister(String enableRegister) {
        this.enableRegister = enableRegister;
    }

    public void setAppIssued(String appIssued) {
        this.appIssued = appIssued;
    }

    public String getOnlineReportInterval() {
        return onlineReportInterval;
    }

    public void setOnlineReportInterval(String onlineReportInterval) {
        // A null from the caller replaces the "60" default as well.
        this.onlineReportInterval = onlineReportInterval;
    }

    public void setEnableBindDebug(String enableBindDebug) {
        this.enableBindDebug = enableBindDebug;
    }
}
