/*
 * The presenter methods take no arguments, so the number is read through getPhoneInput. The view
 * hears back through one callback per outcome. The host page turns a confirmed bound number into a
 * bindPhone call, as FYPVistorBindPhone's confirmBound does.
 */
package com.brivania.platform.realname.vistorbind;

import android.widget.EditText;

import org.json.JSONObject;

/**
 * The visitor's phone entry: checks the number is free, then sends it a bind code.
 */
public interface VistorBindContract {
    interface UnbindPhoneContract {
        void checkPhoneBound();

        void bindPhone();
    }

    interface UnbindPhoneView {
        EditText getPhoneInput();

        void onRequestFailed();

        void onResponseError();

        /**
         * The number belongs to another account: {confirm, mobile}.
         */
        void showBoundConfirm(JSONObject phoneInfo);

        /**
         * The account is pending deregistration.
         */
        void onBindCheckBlocked();

        void onTokenInvalid();

        void onCodeSent(String phone);
    }
}
