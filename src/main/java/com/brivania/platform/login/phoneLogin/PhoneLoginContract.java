/*
 * The presenter reads the number from the view's EditText itself, so sendVerifyCode takes no
 * argument.
 */
package com.brivania.platform.login.phoneLogin;

import android.widget.EditText;

public interface PhoneLoginContract {
    interface LoginView {
        EditText getPhoneEditText();

        void onSendCodeFailed();

        void onSendCodeError();

        /**
         * The code was sent to this phone.
         */
        void onMessage(String phone);
    }

    interface LoginPresenter {
        void sendVerifyCode();
    }
}
