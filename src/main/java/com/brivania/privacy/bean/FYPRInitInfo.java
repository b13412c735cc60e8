/*
 * Process-wide holder for the terms configuration. FYPrivacy.readTerms fills it, and the pages
 * read the titles, permission entries and app id from it. Values last until the next init replaces
 * them.
 */
package com.brivania.privacy.bean;

import java.util.ArrayList;

/**
 * 协议配置（协议标题、权限说明、应用 id），由 FYPrivacy 初始化时从协议接口读取。
 */
public class FYPRInitInfo {

    private static FYPRInitInfo instance;

    public static FYPRInitInfo getInstance() {
        if (instance == null) {
            instance = new FYPRInitInfo();
        }
        return instance;
    }

    /**
     * The fields start as empty lists and an empty id, so reads before init get no entries instead
     * of null.
     */
    private ArrayList<String> protocolTitles = new ArrayList<>();
    private ArrayList<FYPRPermissionInfo> mPermissionInfos = new ArrayList<>();
    private String appId = "";

    public ArrayList<String> getProtocolTitles() {
        return protocolTitles;
    }

    /**
     * The list passed in is kept as given, not copied, and each init replaces the whole list.
     */
    public void setProtocolTitles(ArrayList<String> protocolTitles) {
        this.protocolTitles = protocolTitles;
    }

    public ArrayList<FYPRPermissionInfo> getmPermissionInfos() {
        return mPermissionInfos;
    }

    public void setmPermissionInfos(ArrayList<FYPRPermissionInfo> permissionInfos) {
        this.mPermissionInfos = permissionInfos;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
