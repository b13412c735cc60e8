/*
 * Lazily created singleton holding the current account's strings, filled field by field through
 * setters. Logged-in state is not stored on its own: isLogin derives it from token alone.
 * clearUserInfo ends it by setting every field to null.
 */
package com.brivania.platform.bean;

import com.brivania.core.utils.FYStringUtils;

/**
 * The account logged in now, as the last login or bind answered it. Logged in means a token is
 * held.
 */
public class FYPLoginUserInfo {
    private static FYPLoginUserInfo instance;

    private String unionId;
    /**
     * Kept as a string, as are isCertificate, userType and userStatus.
     */
    private String isTrial;
    private String openId;
    private String token;
    private String username;
    /**
     * Stored exactly as set; nothing here decodes it.
     */
    private String birthdayEncrypted;
    private String isCertificate;
    private String userType;
    private String userStatus;
    /**
     * Holds whatever string setMderegisterAt was given, and is cleared with the rest.
     */
    private String mderegisterAt;

    public static FYPLoginUserInfo getInstance() {
        if (instance == null) {
            instance = new FYPLoginUserInfo();
        }
        return instance;
    }

    public boolean isLogin() {
        // A non-empty token is enough, even if every other field is null; setToken(null) alone
        // makes this false.
        return !FYStringUtils.isEmpty(token);
    }

    public void clearUserInfo() {
        // Every field must be listed here, or a field added later would survive clearUserInfo.
        unionId = null;
        isTrial = null;
        openId = null;
        // Clearing token is what makes isLogin false afterwards.
        token = null;
        username = null;
        birthdayEncrypted = null;
        isCertificate = null;
        userType = null;
        userStatus = null;
        mderegisterAt = null;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getIsTrial() {
        return isTrial;
    }

    public void setIsTrial(String isTrial) {
        this.isTrial = isTrial;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBirthdayEncrypted() {
        return birthdayEncrypted;
    }

    public void setBirthdayEncrypted(String birthdayEncrypted) {
        this.birthdayEncrypted = birthdayEncrypted;
    }

    public String getIsCertificate() {
        return isCertificate;
    }

    public void setIsCertificate(String isCertificate) {
        this.isCertificate = isCertificate;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getMderegisterAt() {
        return mderegisterAt;
    }

    public void setMderegisterAt(String mderegisterAt) {
        this.mderegisterAt = mderegisterAt;
    }
}
