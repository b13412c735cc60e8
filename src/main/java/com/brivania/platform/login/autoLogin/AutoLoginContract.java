/*
 * Pairs the auto-login view, which can also show messages and loading, with a presenter whose one
 * call logs in the saved accounts.
 */
package com.brivania.platform.login.autoLogin;

import com.brivania.platform.base.mvp.DialogMessenger;
import com.brivania.platform.bean.FYPLoginUserInfo;

public interface AutoLoginContract {
    interface AutoLoginView extends DialogMessenger {
        void onLoginSuccess(FYPLoginUserInfo userInfo);

        void onLoginError(String errorMessage);

        void onAutoLoginCancel();
    }

    interface AutoLoginPresenterApi {
        void loginSavedAccounts();
    }
}
