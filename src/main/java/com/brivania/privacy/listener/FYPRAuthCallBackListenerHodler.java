/*
 * Process-wide holder of the one game callback that FYPrivacy.bridgeDoInit registers. Pages that
 * reach a result build an FYPRResponse and hand it here. It is then sent under the AUTH_CALLBACK
 * name.
 */
package com.brivania.privacy.listener;

import com.brivania.privacy.FYPrivacy;
import com.brivania.privacy.bean.FYPRResponse;

/**
 * 持有游戏（FYPrivacy 桥）注册的回调，把用户的授权结果交给它。
 */
public class FYPRAuthCallBackListenerHodler {

    private static FYPRAuthCallBackListenerHodler instance;

    public static FYPRAuthCallBackListenerHodler getInstence() {
        if (instance == null) {
            instance = new FYPRAuthCallBackListenerHodler();
        }
        return instance;
    }

    /**
     * Only one callback is held; each setListener replaces the previous one.
     */
    private FYPrivacy.FYPrivacyBridgeCallback callback;

    public void setListener(FYPrivacy.FYPrivacyBridgeCallback callback) {
        this.callback = callback;
    }

    /**
     * 回调授权结果。
     */
    public void setCallBack(FYPRResponse response) {
        // A result that arrives before any callback is registered is dropped, not queued.
        if (callback != null) {
            callback.callback(FYPrivacy.AUTH_CALLBACK, response.toJSON());
        }
    }
}
