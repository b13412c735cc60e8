/*
 * Splits WeChat sign-in into a presenter fed with an authorization code string and a view it
 * answers through, one callback per outcome. Login, plain bind and a visitor's rebind each have
 * their own entry point, and checkBind also carries an isTrilogin flag.
 */
package com.brivania.platform.login.wxLogin;

import com.brivania.platform.base.mvp.DialogMessenger;
import com.brivania.platform.bean.FYPLoginUserInfo;

import org.json.JSONObject;

/**
 * WeChat login and binding. A bind the server refuses as already bound ends like a failed bind.
 */
public interface WxLoginContract {
    interface WxLoginView extends DialogMessenger {
        void onReady();

        void onLoginSuccess(FYPLoginUserInfo info);

        void onLoginFailed(String msg);

        void onBindSuccess(String data);

        /**
         * A visitor's bind succeeded.
         */
        void onRebindSuccess(String data);

        void onBindFailed(String msg);

        void onUserLogoutBind();

        void onUserLogoutVisitor();

        /**
         * The WeChat account is bound to another account: asks whether to move it here.
         */
        void onNeedConfirm(JSONObject data);

        /**
         * The account is pending deregistration.
         */
        void onAccountRestricted(boolean isVisitor);

        /**
         * Both defaults reach onBindFailed with an empty message. Its implementations therefore
         * see an empty msg for an already-bound refusal and cannot rely on it being set.
         */
        default void onAlreadyBound() {
            onBindFailed("");
        }

        default void onRebindAlreadyBound() {
            onBindFailed("");
        }
    }

    interface WxLoginPresenter {
        void loginByAuthCode(String code);

        void checkBind(String code, boolean isTrilogin);

        void bindWechat(String code);

        void rebindWechat(String code);
    }
}
