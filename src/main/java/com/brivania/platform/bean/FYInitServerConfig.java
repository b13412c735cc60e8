/*
 * Holds the login and server settings as one instance shared across the process. The login
 * switches and the service and privacy URLs are loaded from FYStorageUtils when the instance is
 * first built and are written back there by their setters. Certification, trial time, game section
 * and report interval are kept in memory only. The first call to getInstance fixes the loaded
 * values, and later changes reach storage only through the setters.
 */
package com.brivania.platform.bean;

import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

import org.json.JSONArray;

public class FYInitServerConfig {

    /**
     * These constants are also the storage keys, so renaming one leaves the value saved under the
     * old key unread.
     */
    public static final String FYP_ENABLE_WECHAT_LOGIN = "FYP_ENABLE_WECHAT_LOGIN";
    public static final String FYP_ENABLE_QQ_LOGIN = "FYP_ENABLE_QQ_LOGIN";
    public static final String FYP_ENABLE_TRIAL_LOGIN ="FYP_ENABLE_TRIAL_LOGIN" ;
    public static final String FYP_SERVICE_URL = "FYP_SERVICE_URL";
    public static final String FYP_PRIVICE_URL = "FYP_PRIVICE_URL";
    public static final String FYP_ENABLE_MOBILE_LOGIN = "FYP_ENABLE_MOBILE_LOGIN";

    private static FYInitServerConfig instance;

    public static FYInitServerConfig getInstance() {
        if (instance == null)
            instance = new FYInitServerConfig();
        return instance;
    }

    private boolean enableWechatLogin;
    private boolean enableQQLogin;

    private boolean enableCertification;

    /**
     * Kept as strings. The defaults "60" and "3600" apply until a setter replaces them, and they
     * are not persisted.
     */
    private String onlineReportInterval = "60";

    // 试玩时长
    private String trialTime = "3600";
    private JSONArray gameSection;
    private String mServiceUrl;
    private String mPrivacyUrl;

    private boolean enableTrialLogin;

    private boolean enableMobileLogin;

    private FYStorageUtils mStorageUtils;

    /**
     * Private, so every caller shares the instance from getInstance.
     */
    private FYInitServerConfig() {

        mStorageUtils = new FYStorageUtils();

        enableMobileLogin = mStorageUtils.getBool(FYP_ENABLE_MOBILE_LOGIN);
        enableWechatLogin = mStorageUtils.getBool(FYP_ENABLE_WECHAT_LOGIN);
        enableQQLogin = mStorageUtils.getBool(FYP_ENABLE_QQ_LOGIN);
        // Trial login is forced on when neither WeChat nor QQ login is enabled, and the stored
        // trial flag is then ignored. For example, stored wechat false, qq false and trial false
        // still gives true. The stored trial flag is used only when at least one of the two is on,
        // and mobile login plays no part in this check.
        if (!enableWechatLogin && !enableQQLogin){
            enableTrialLogin = true;
        }else {
            enableTrialLogin = mStorageUtils.getBool(FYP_ENABLE_TRIAL_LOGIN);
        }

        mPrivacyUrl = mStorageUtils.getString(FYP_PRIVICE_URL);
        mServiceUrl = mStorageUtils.getString(FYP_SERVICE_URL);

    }

    public boolean isEnableWechatLogin() {
        return enableWechatLogin;
    }

    public void setEnableWechatLogin(boolean wechatLogin) {
        this.enableWechatLogin = wechatLogin;
        mStorageUtils.setBool(FYP_ENABLE_WECHAT_LOGIN,wechatLogin);

    }

    public boolean isEnableQQLogin() {
        return enableQQLogin;
    }

    public void setEnableQQLogin(boolean qqLogin) {
        this.enableQQLogin = qqLogin;
        mStorageUtils.setBool(FYP_ENABLE_QQ_LOGIN,qqLogin);
    }
    public boolean isEnableTrialLogin() {
        return enableTrialLogin;
    }

    /**
     * The value is persisted, but the rule in the constructor is applied only when loading, so a
     * stored false is read back as true on the next start if both WeChat and QQ login are off.
     */
    public void setEnableTrialLogin(boolean trialLogin) {
        this.enableTrialLogin = trialLogin;
        mStorageUtils.setBool(FYP_ENABLE_TRIAL_LOGIN,trialLogin);
    }

    public boolean isEnableCertification() {
        return enableCertification;
    }

    /**
     * Unlike the login switches, this flag is not persisted and starts as false in each new
     * process.
     */
    public void setEnableCertification(boolean certification) {
        this.enableCertification = certification;
    }

    public String getTrialTime() {
        // The trial-time and URL getters pass the field through FYStringUtils.clearNull, while
        // getOnlineReportInterval and getGameSection return the raw field.
        return FYStringUtils.clearNull(trialTime);
    }

    public void setTrialTime(String trialTime) {
        this.trialTime = trialTime;
    }

    public boolean isEnableMobileLogin() {
        return enableMobileLogin;
    }

    public void setEnableMobileLogin(boolean mobileLogin) {
        this.enableMobileLogin = mobileLogin;
        mStorageUtils.setBool(FYP_ENABLE_MOBILE_LOGIN,mobileLogin);
    }

    public JSONArray getGameSection() {
        return gameSection;
    }

    public void setGameSection(JSONArray gameSection) {
        this.gameSection = gameSection;
    }

    public String getmServiceUrl() {
        return FYStringUtils.clearNull(mServiceUrl);
    }

    public void setmServiceUrl(String mServiceUrl) {
        this.mServiceUrl = mServiceUrl;
        mStorageUtils.setString(FYP_SERVICE_URL,mServiceUrl);
    }

    public String getmPrivacyUrl() {
        return FYStringUtils.clearNull(mPrivacyUrl);
    }

    public void setmPrivacyUrl(String mPrivacyUrl) {
        this.mPrivacyUrl = mPrivacyUrl;
        mStorageUtils.setString(FYP_PRIVICE_URL,mPrivacyUrl);
    }

    public String getOnlineReportInterval() {
        return onlineReportInterval;
    }

    public void setOnlineReportInterval(String onlineReportInterval) {
        this.onlineReportInterval = onlineReportInterval;
    }
}
