/*
 * Keeps the current user's account-center details as one shared, changeable instance with plain
 * string fields. Bind states and the unbind flag are held as strings rather than booleans. Nothing
 * is persisted, so values last only as long as the process, or until a setter replaces them.
 */
package com.brivania.platform.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYPUserCenterInfo {

    private static FYPUserCenterInfo instance;

    private String mobile;
    private String username;
    private String qqNickName;
    private String isQQBind;
    private String wechatNickName;
    private String isWechatBind;
    private String name;


    private String enableUnbind;



    private String certificationStatus;

    private String mVerifyToken;

    /**
     * Only the certification status and verify token getters go through FYStringUtils.clearNull.
     * The other getters return the stored field as it is, which is null until its setter runs.
     */
    public String getCertificationStatus() {
        return FYStringUtils.clearNull(certificationStatus);
    }

    public void setCertificationStatus(String certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public String getmVerifyToken() {
        return FYStringUtils.clearNull(mVerifyToken);
    }

    public void setmVerifyToken(String mVerifyToken) {
        this.mVerifyToken = mVerifyToken;
    }

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static FYPUserCenterInfo getInstance(){
        if (instance == null){
            instance = new FYPUserCenterInfo();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get the object.
     */
    private FYPUserCenterInfo(){}

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getQqNickName() {
        return qqNickName;
    }

    public void setQqNickName(String qqNickName) {
        this.qqNickName = qqNickName;
    }

    public String getIsQQBind() {
        return isQQBind;
    }

    public void setIsQQBind(String isQQBind) {
        this.isQQBind = isQQBind;
    }

    public String getWechatNickName() {
        return wechatNickName;
    }

    public void setWechatNickName(String wechatNickName) {
        this.wechatNickName = wechatNickName;
    }

    public String getIsWechatBind() {
        return isWechatBind;
    }

    public void setIsWechatBind(String isWechatBind) {
        this.isWechatBind = isWechatBind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnableUnbind() {
        return enableUnbind;
    }

    public void setEnableUnbind(String enableUnbind) {
        this.enableUnbind = enableUnbind;
    }
}
