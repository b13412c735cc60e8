/*
 * Lists the sandbox platform's entry points. Only doInit takes a listener, and the other calls
 * return nothing or a boolean, so their results must reach the game through that listener.
 */
package com.obdavex.sandbox.platform.api;

import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;

/**
 * What a game calls on the sandbox platform (implemented by action.PlatformActionImpl).
 */
public interface IFYSPAction {
    void doInit(FYSPInitInfo initInfo, FYSPPlatformListener listener);

    void login();

    void logout();

    void switchAccount();

    void userCenter(FYSPUsercenterData usercenterData);

    void pay(FYSPPayInfo payInfo);

    void realName();

    boolean isRealName();
}
