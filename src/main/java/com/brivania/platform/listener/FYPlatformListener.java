/*
 * Five callbacks, one for each kind of result, each with its own info class.
 */
package com.brivania.platform.listener;

import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPInitCallbackInfo;
import com.brivania.platform.bean.FYPLoginCallbackInfo;
import com.brivania.platform.bean.FYPLogoutCallbackInfo;
import com.brivania.platform.bean.FYPRealnameCallbackInfo;

/**
 * The game's listener: every platform result reaches the game through one of these callbacks.
 */
public interface FYPlatformListener {
    void fypInitCallback(FYPInitCallbackInfo info);

    /**
     * Reached by error statuses as well as by success.
     */
    void fypLoginCallback(FYPLoginCallbackInfo info);

    void fypLogoutCallback(FYPLogoutCallbackInfo info);

    void fypRealnameCallback(FYPRealnameCallbackInfo info);

    /**
     * FYPBindCallbackInfo extends the login info, so a bind result carries the same account
     * fields.
     */
    void fypBindCallback(FYPBindCallbackInfo info);
}
