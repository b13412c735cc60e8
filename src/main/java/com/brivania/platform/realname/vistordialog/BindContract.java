/*
 * checkPhoneBound takes the login token and ends in one of the view's outcomes:
 * submitVerifiedPhone, showConfirmTip, showCancelAccountTip or exitToLogin. bindPhone takes the
 * mobile and verifyToken pair that submitVerifiedPhone carries.
 */
package com.brivania.platform.realname.vistordialog;

import org.json.JSONObject;

/**
 * The visitor bind flow's one-key path: the number behind a one-key token is checked, then bound.
 */
public interface BindContract {
    interface BindView {
        /**
         * {mobile, verifyToken} of a number that is free to bind.
         */
        void submitVerifiedPhone(JSONObject phoneInfo);

        void exitToLogin();

        void onBindSuccess();

        void showConfirmTip(JSONObject phoneInfo);

        void showCancelAccountTip();
    }

    interface BindPresenter {
        void checkPhoneBound(String loginToken);

        void bindPhone(String mobile, String verifyToken);
    }
}
