/*
 * The contract a platform implementation fulfils: doInit receives the init info and a listener for
 * results, and doInitApplication receives an app id. isRealName and isBindAccount report state,
 * and the remaining calls take no arguments.
 */
package com.brivania.platform.action;

import com.brivania.platform.bean.FYPInitInfo;
import com.brivania.platform.listener.FYPlatformListener;

/**
 * The platform's public operations, implemented by the FYPlatform facade and by FYAction.
 */
public interface PlatformAction {
    void doInit(FYPInitInfo initInfo, FYPlatformListener listener);

    void login();

    void switchAccount();

    void logout();

    void showUserCenter();

    void pay();

    void realName();

    boolean isRealName();

    void doInitApplication(String shanyanAppId);

    void bindAccount();

    boolean isBindAccount();
}
