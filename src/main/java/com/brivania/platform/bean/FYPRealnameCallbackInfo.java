/*
 * Plain holder; which fields are filled depends on the status, and nothing here enforces that.
 */
package com.brivania.platform.bean;

/**
 * Real-name result handed to the game: status 0 with the birthday, or 310402/310403 with the
 * remaining and total play time in seconds.
 */
public class FYPRealnameCallbackInfo {
    private int status;
    /**
     * Seconds kept as a string, not a number, so the game must parse it.
     */
    private String remainTime;
    private String totalTime;
    /**
     * Expected with status 0; otherwise it stays null unless set.
     */
    private String birthday;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
