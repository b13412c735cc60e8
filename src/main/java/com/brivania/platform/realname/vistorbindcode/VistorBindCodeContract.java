/*
 * verifyCode answers through onCodeVerified with the mobile and verifyToken that bindPhone then
 * takes. sendCode and startCountdown drive updateResendButton with its label and whether it can be
 * tapped. onTokenInvalid is the expired-token outcome.
 */
package com.brivania.platform.realname.vistorbindcode;

import com.brivania.platform.base.mvp.DialogMessenger;

import org.json.JSONObject;

/**
 * The visitor's bind-code step: checks the code, then binds the phone with the verify token.
 */
public interface VistorBindCodeContract {
    interface LoginPresenter {
        void verifyCode(String phone, String code);

        void bindPhone(String phone, String verifyToken);

        void sendCode(String phone);

        void startCountdown();
    }

    interface LoginView extends DialogMessenger {
        void updateResendButton(String content, boolean isClick);

        void enableGetCode();

        void onRequestFailed();

        void clearCode();

        /**
         * {mobile, verifyToken}
         */
        void onCodeVerified(JSONObject obj);

        void onBindSuccess(String dataValue);

        void onTokenInvalid();
    }
}
