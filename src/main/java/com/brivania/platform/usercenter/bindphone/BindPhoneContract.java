/*
 * submitPhone takes no arguments, so the number is read through getPhoneInput. requestBindPhone
 * takes the number explicitly; FYUseCenterBindPhone uses it after a bound-number confirmation,
 * passing the mobile from the confirm JSON.
 */
package com.brivania.platform.usercenter.bindphone;

import android.widget.EditText;

import org.json.JSONObject;

/**
 * The user center's phone entry: checks the number is free, then sends it a bind code.
 */
public interface BindPhoneContract {
    interface View {
        EditText getPhoneInput();

        void onSubmitFailed();

        void onRequestError();

        /**
         * The number belongs to another account: {confirm, mobile}.
         */
        void showBoundConfirm(JSONObject phoneInfo);

        void onLoginExpired();

        /**
         * The account is pending deregistration.
         */
        void onAccountRestricted();

        void onCodeSent(String phone);
    }

    interface Presenter {
        void submitPhone();

        void requestBindPhone(String phone);
    }
}
