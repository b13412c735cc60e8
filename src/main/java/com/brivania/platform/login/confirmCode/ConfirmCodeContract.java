/*
 * Contract of the code page. The View's methods are the presenter's answers, such as the get-code
 * button's text and whether it can be clicked, a cleared input or a completed login. The
 * Presenter's methods are the page's requests. Because the View extends DialogMessenger, the
 * presenter can also show messages and loading.
 */
package com.brivania.platform.login.confirmCode;

import com.brivania.platform.base.mvp.DialogMessenger;
import com.brivania.platform.bean.FYPLoginUserInfo;

import org.json.JSONObject;

public interface ConfirmCodeContract {
    interface View extends DialogMessenger {
        void setGetCodeButton(String text, boolean clickable);

        void enableSendButton();

        void restoreSendButton();

        void clearCodeInput();

        void onVerifyTokenReceived(JSONObject tokenJson);

        void onLoginSuccess(FYPLoginUserInfo loginUserInfo);
    }

    interface Presenter {
        void sendSmsCode(String phone);

        void verifyLoginCode(String phone, String verificationCode);

        void loginWithVerifyToken(String phone, String verifyToken);

        void startCountdown();
    }
}
