/*
 * Persists the login record as JSON text through FYStorageUtils and mirrors it into
 * FYSPLoginUserInfo. One save therefore updates both the running session and the source of the
 * next auto-login.
 */
package com.obdavex.sandbox.platform.account;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;

import org.json.JSONObject;

/**
 * Keeps the logged-in user's login record under "FY_SANDBOX_PLATFORM_USER_DATA", for the next
 * auto-login. Logout blanks it.
 */
public class UserDataStore {
    public static final String USER_DATA = "FY_SANDBOX_PLATFORM_USER_DATA";

    private static UserDataStore instance;

    /**
     * The field is public and mutable, so another FYStorageUtils can be put in its place, and
     * every read and write in this class goes through it.
     */
    public FYStorageUtils storage = new FYStorageUtils();

    public static synchronized UserDataStore getInstance() {
        if (instance == null) {
            instance = new UserDataStore();
        }
        return instance;
    }

    // The record the server answered becomes the user in memory and in storage.
    public void saveUser(JSONObject data) {
        FYSPLoginUserInfo.getInstence().setUserInfo(data);
        // Memory is set before storage, and in both places the whole record is replaced rather
        // than merged.
        storage.setString(USER_DATA, data.toString());
    }

    // The saved record, or null when none (or a blanked one) is stored.
    public JSONObject getUser() {
        return FYJSONUtils.jsonToJSONObject(storage.getString(USER_DATA));
    }
}
