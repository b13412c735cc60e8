/*
 * Contract between the new phone's code page and its presenter. The presenter checks the code,
 * rebinds with the token from that check, resends the code and runs the resend countdown. The view
 * receives the hint, the input reset, the outcomes and the state of the send button.
 */
package com.brivania.platform.usercenter.rebindphonecode;

import org.json.JSONObject;

/**
 * Changing the phone, last step: the new number's code is checked, then the phone is rebound.
 */
public interface RebindPhoneContract {
    interface RebindPhoneView {
        void showCodeHint(String hint);

        void resetCodeInput();

        void onVerifyFailed();

        void onRequestFailed();

        /**
         * {mobile, verifyToken}
         */
        void onCodeVerified(JSONObject jsonObject);

        void onRebindSuccess();

        void onRebindRejected();

        /**
         * Driven by the countdown, this sets the button's text and whether it can be pressed.
         */
        void updateSendButton(String text, boolean clickable);
    }

    interface RebindPhonePresenter {
        void verifyPhoneCode(String mobile, String code);

        /**
         * rebindToken is the verifyToken handed to onCodeVerified, so this call follows a
         * successful verifyPhoneCode.
         */
        void rebindPhone(String mobile, String rebindToken);

        void sendCode(String mobile);

        void startCountdown();
    }
}
