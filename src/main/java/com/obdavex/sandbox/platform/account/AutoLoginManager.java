/*
 * Decides whether an automatic login can be tried by reading the stored record from UserDataStore
 * and requiring a non-empty token in it.
 */
package com.obdavex.sandbox.platform.account;

import com.brivania.core.utils.FYStringUtils;

import org.json.JSONObject;

public class AutoLoginManager {
    private static AutoLoginManager instance;

    public static synchronized AutoLoginManager getInstance() {
        if (instance == null) {
            instance = new AutoLoginManager();
        }
        return instance;
    }

    // True when a saved user with a token exists, so login() can log them in again.
    public boolean isExistAutoLoginUser() {
        JSONObject user = UserDataStore.getInstance().getUser();
        // A missing record and a record with a blank token both give false.
        return user != null && !FYStringUtils.isEmpty(user.optString("token"));
    }
}
