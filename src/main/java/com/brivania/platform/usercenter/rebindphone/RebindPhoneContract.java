/*
 * Contract between the new-number page and its presenter. The view exposes the phone input and
 * receives each outcome, and the presenter offers two requests. verifyPhone comes first, and
 * sendBindCode follows once the number is accepted.
 */
package com.brivania.platform.usercenter.rebindphone;

import android.widget.EditText;

import org.json.JSONObject;

/**
 * Changing the phone, step two: the new number is checked, then sent a rebind code.
 */
public interface RebindPhoneContract {
    interface RebindPhoneView {
        /**
         * Neither action takes the number as an argument, so the presenter reads it from this
         * input itself.
         */
        EditText getPhoneInput();

        void onPhoneCheckFailed();

        void onRequestFailed();

        /**
         * The number belongs to another account: {confirm, mobile}.
         */
        void showBoundConfirm(JSONObject phoneInfo);

        void onTokenInvalid();

        /**
         * The account is pending deregistration.
         */
        void onBindRestricted();

        void onCodeSent(String phone);
    }

    interface RebindPhoneActions {
        void verifyPhone();

        void sendBindCode();
    }
}
