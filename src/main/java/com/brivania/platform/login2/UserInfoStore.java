/*
 * Lazily created singleton over one FYStorageUtils. save writes the token and a one-entry accounts
 * JSON. The getters hand the stored strings back unparsed, and clearLoginState blanks both keys.
 */
package com.brivania.platform.login2;

import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.platform.bean.FYPLoginUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the logged-in account across restarts: its token, and the account auto-login signs in
 * again ({"<username>":{"username","token","unionId"}}).
 */
public final class UserInfoStore {
    private static final String TOKEN_KEY = "FYP_LOGIN_TOKEN";
    private static final String ACCOUNTS_KEY = "FYP_SAVED_ACCOUNTS";
    private static UserInfoStore instance;
    private final FYStorageUtils storage = new FYStorageUtils();

    public static UserInfoStore getInstance() {
        if (instance == null) {
            instance = new UserInfoStore();
        }
        return instance;
    }

    public String getToken() {
        return storage.getString(TOKEN_KEY);
    }

    public String getSavedAccounts() {
        return storage.getString(ACCOUNTS_KEY);
    }

    /**
     * Builds a fresh accounts object on each call, so the stored JSON only ever holds the latest
     * account: saving A and then B leaves {"B":{...}}. A JSONException is only logged; the token
     * is still stored, and the accounts entry may be written as {}.
     */
    public void save(FYPLoginUserInfo userInfo) {
        JSONObject accounts = new JSONObject();
        try {
            JSONObject account = new JSONObject();
            account.put("username", FYStringUtils.clearNull(userInfo.getUsername()));
            account.put("token", FYStringUtils.clearNull(userInfo.getToken()));
            account.put("unionId", FYStringUtils.clearNull(userInfo.getUnionId()));
            accounts.put(FYStringUtils.clearNull(userInfo.getUsername()), account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the JSON fields, the token is stored without clearNull, exactly as getToken
        // returns it.
        storage.setString(TOKEN_KEY, userInfo.getToken());
        storage.setString(ACCOUNTS_KEY, accounts.toString());
    }

    /**
     * Overwrites both keys instead of removing them.
     */
    public void clearLoginState() {
        storage.setString(TOKEN_KEY, "");
        storage.setString(ACCOUNTS_KEY, "");
    }
}
