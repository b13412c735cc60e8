/*
 * The view extends DialogMessenger; the presenter takes one-key login with an access token, or
 * trial login with no argument.
 */
package com.brivania.platform.login.firstLogin;

import com.brivania.platform.base.mvp.DialogMessenger;
import com.brivania.platform.bean.FYPLoginUserInfo;

/**
 * The first login page: one-key and trial login.
 */
public interface FirstLoginContract {
    interface LoginView extends DialogMessenger {
        void onLoginSuccess(FYPLoginUserInfo userInfo);

        void onMessage(String errorMessage);

        void onRequestFailed();

        void releaseResources();
    }

    interface LoginPresenter {
        void loginWithOneKey(String accessToken);

        void loginAsTrial();
    }
}
