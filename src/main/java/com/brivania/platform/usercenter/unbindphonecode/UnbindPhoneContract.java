/*
 * Contract between the bound phone's code page and its presenter. The presenter checks the code,
 * resends it and runs the resend countdown. The view receives the hint, the input reset, the
 * failures, the verified result and the send button's state.
 */
package com.brivania.platform.usercenter.unbindphonecode;

import org.json.JSONObject;

/**
 * Changing the phone, step one: the code sent to the bound phone is checked.
 */
public interface UnbindPhoneContract {
    interface UnbindPhoneView {
        void showCodeHint(String hint);

        void resetCodeInput();

        void onRequestFailed();

        void onVerifyFailed();

        /**
         * {mobile, verifyToken}
         */
        void onCodeVerified(JSONObject jsonObject);

        void updateSendButton(String text, boolean clickable);
    }

    interface UnbindPhonePresenter {
        void verifyPhoneCode(String mobile, String code);

        void sendCode(String mobile);

        /**
         * Only starts the timer; the page calls it on open because the code was already sent.
         */
        void startCountdown();
    }
}
