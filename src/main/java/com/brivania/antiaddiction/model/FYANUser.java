/*
 * The current player for anti-addiction. The public constructor loads the seconds already played
 * by this openId from FYStorageUtils, and updatePlayTime writes every change back under the same
 * key. A placeholder user built by createEmptyUser never reads storage. The timeout flag lives
 * only in memory.
 */
package com.brivania.antiaddiction.model;

import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * 防沉迷的当前用户。已玩时间（秒）按 openId 保存，换回同一用户时继续累计。
 */
public class FYANUser {
    /**
     * Key of the storage map whose entries are the openIds.
     */
    private static final String PLAY_TIME_KEY = "FYAN_PlayTime";

    private final FYStorageUtils storage = new FYStorageUtils();
    private final String openId;
    private final boolean adult;
    private final boolean whiteList;
    private final boolean isEmptyUser;
    /**
     * Not persisted, so every newly built user starts at false.
     */
    private boolean isTimeoutCallback;
    private int playTime;

    public FYANUser(String openId, boolean adult, boolean whiteList) {
        this(openId, adult, whiteList, false);
        String saved = storage.getMapItem(PLAY_TIME_KEY, openId);
        // An entry that is absent or empty counts as 0 seconds; a stored "1200" resumes at 1200.
        playTime = FYStringUtils.isEmpty(saved) ? 0 : Integer.parseInt(saved);
    }

    /**
     * Touches no storage, so the placeholder user keeps playTime at 0 unless it is updated.
     */
    private FYANUser(String openId, boolean adult, boolean whiteList, boolean isEmptyUser) {
        this.openId = openId;
        this.adult = adult;
        this.whiteList = whiteList;
        this.isEmptyUser = isEmptyUser;
    }

    /** 没有用户时的占位用户。 */
    public static FYANUser createEmptyUser() {
        return new FYANUser("", false, false, true);
    }

    public boolean isIsEmptyUser() {
        return isEmptyUser;
    }

    public boolean isIsTimeoutCallback() {
        return isTimeoutCallback;
    }

    public void setIsTimeoutCallback(boolean isTimeoutCallback) {
        this.isTimeoutCallback = isTimeoutCallback;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void updatePlayTime(int playTime) {
        this.playTime = playTime;
        // Each update is written through at once, so a later FYANUser with the same openId
        // continues from this value.
        storage.setMapItem(PLAY_TIME_KEY, openId, String.valueOf(playTime));
    }

    public boolean isWhiteList() {
        return whiteList;
    }

    public boolean isAdult() {
        return adult;
    }

    public String getOpenId() {
        return openId;
    }

    @Override
    public String toString() {
        return "FYANUser{openId=" + openId + ", adult=" + adult + ", whiteList=" + whiteList
                + ", isEmptyUser=" + isEmptyUser + ", playTime=" + playTime + "}";
    }
}
