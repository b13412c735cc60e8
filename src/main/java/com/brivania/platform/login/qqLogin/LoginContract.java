/*
 * Splits QQ login into two parts. The presenter takes the QQ result as a JSONObject. The view is
 * what the presenter answers through, with one callback per outcome: signed in, failed, bound,
 * bound during tri-login, bound elsewhere, pending deregistration, unbound or logged out.
 */
package com.brivania.platform.login.qqLogin;

import com.brivania.platform.bean.FYPLoginUserInfo;

import org.json.JSONObject;

/**
 * QQ login and binding. A failed or refused bind closes the QQ screen.
 */
public interface LoginContract {
    interface LoginView {
        void onLoginSuccess(FYPLoginUserInfo userInfo);

        void onLoginFailed(String message);

        void onBindSuccess(String userInfo);

        void onTriLoginBindSuccess(String userInfo);

        /**
         * The QQ account is bound to another account: asks whether to move it here.
         */
        void onAlreadyBound(JSONObject boundAccountJson);

        /**
         * The account is pending deregistration.
         */
        void onAccountRestricted(boolean isVisitor);

        void onUnbound(String account);

        void onClose();

        void onUserLogout();

        void onVisitorLogout();

        /**
         * All three defaults only call onClose, so changing onClose changes every one of them.
         * Override a default to give that outcome its own handling.
         */
        default void onBindFailed() {
            onClose();
        }

        default void onBindConflict() {
            onClose();
        }

        default void onTriLoginBindConflict() {
            onClose();
        }
    }

    interface LoginPresenter {
        void qqLogin(JSONObject qqResult);

        void bindQq(JSONObject qqResult);

        void bindQqOnTriLogin(JSONObject qqResult);

        void checkQqBind(JSONObject qqResult, boolean isTrilogin);
    }
}
