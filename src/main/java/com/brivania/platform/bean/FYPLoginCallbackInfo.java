/*
 * Plain data holder filled through setters; FYPBindCallbackInfo reuses it for bind results.
 * Nothing here ties which fields are filled to the status.
 */
package com.brivania.platform.bean;

/**
 * Result of a login handed to the game: status 0 with the account, or an error status and message.
 */
public class FYPLoginCallbackInfo {
    /**
     * Defaults to 0, the success value, so an error must set status explicitly.
     */
    private int status;
    /**
     * Text of an error; stays null unless set.
     */
    private String message;
    private String openId;
    /**
     * Token of the logged-in account, as handed to the game.
     */
    private String token;
    private String unionId;
    private String userName;
    /**
     * Birthday kept as a string, stored as given.
     */
    private String birthday;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
