/*
 * Callbacks through which the sandbox reports init, login, logout, pay and real-name results to
 * the game, called directly from the pages' response handlers. Login passes the shared
 * FYSPLoginUserInfo instance itself, so its fields change on the next login or clear.
 */
package com.obdavex.sandbox.platform.listener;

import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;

/**
 * The game's listener, handed to doInit.
 */
public interface FYSPPlatformListener {
    void initCallback(FYSPInitCallbackInfo callbackInfo);

    // The logged-in user: user id, username, token and certification status.
    void loginCallback(FYSPLoginUserInfo userInfo);

    void logoutCallback(FYSPLogoutCallbackInfo callbackInfo);

    // status 0 paid, 1 not paid (the server answered unpaid, refused the order or was not
    // reached), 2 the player closed the pay dialog; orderId is the game's own order id.
    void payCallback(int status, String orderId);

    // status 0 certified (birthday "yyyy-MM-dd"), 310402 the player closed the real-name page.
    void realNameCallback(int status, String birthday);
}
