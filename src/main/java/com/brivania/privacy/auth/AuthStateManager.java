/*
 * Persistent record of whether the privacy terms were agreed and for which version. saveAgreeState
 * writes both values, and isAgreed requires the flag and an exact version match. A new terms
 * version therefore counts as not agreed until it is saved again.
 */
package com.brivania.privacy.auth;

import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * 用户对隐私协议的授权状态（是否同意及对应的协议版本），存于本地，重启后仍在。
 */
public final class AuthStateManager {

    /**
     * Storage keys; renaming either one makes every earlier agreement read as not agreed.
     */
    private static final String FYPR_AGREE_STATE = "FYPR_AGREE_STATE";
    private static final String FYPR_AGREE_VERSION = "FYPR_AGREE_VERSION";

    private static AuthStateManager instance;

    private AuthStateManager() {
    }

    public static AuthStateManager getInstance() {
        if (instance == null) {
            instance = new AuthStateManager();
        }
        return instance;
    }

    /**
     * 同意时记下同意的协议版本；停止授权时记为未同意。
     */
    public static void saveAgreeState(boolean agree, String version) {
        // Each call creates its own FYStorageUtils, so no storage handle is held between calls.
        FYStorageUtils storage = new FYStorageUtils();
        storage.setBool(FYPR_AGREE_STATE, agree);
        // The version is saved through clearNull, which matches how isAgreed reads both sides.
        storage.setString(FYPR_AGREE_VERSION, FYStringUtils.clearNull(version));
    }

    /**
     * 用户是否已同意该版本的协议。
     */
    public static boolean isAgreed(String version) {
        FYStorageUtils storage = new FYStorageUtils();
        // Both conditions must hold. For example, a stored agree flag with version 3 checked
        // against version 4 returns false.
        return storage.getBool(FYPR_AGREE_STATE)
                && FYStringUtils.clearNull(version).equals(FYStringUtils.clearNull(storage.getString(FYPR_AGREE_VERSION)));
    }
}
