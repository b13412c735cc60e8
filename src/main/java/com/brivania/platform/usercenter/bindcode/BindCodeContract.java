/*
 * The user-center counterpart of the visitor code step. verifyCode answers through onVerifySuccess
 * with the verifyToken and mobile that bindPhone takes. updateCountdown carries the resend label
 * and whether it can be tapped. onBindSuccess receives the user-center data as a string.
 */
package com.brivania.platform.usercenter.bindcode;

import com.brivania.platform.base.mvp.DialogMessenger;

import org.json.JSONObject;

/**
 * The user center's bind-code step: checks the code, then binds the phone.
 */
public interface BindCodeContract {
    interface IView extends DialogMessenger {
        void updateCountdown(String text, boolean click);

        void enableResend();

        void onRequestFailed();

        /**
         * {verifyToken, mobile}
         */
        void onVerifySuccess(JSONObject jsonObject);

        void clearCode();

        void showAccountCancelTip();

        void onBindSuccess(String userCenterStr);
    }

    interface IPresenter {
        void startCountdown();

        void verifyCode(String phone, String code);

        void bindPhone(String mobile, String verifyToken);

        void sendCode(String phone);
    }
}
