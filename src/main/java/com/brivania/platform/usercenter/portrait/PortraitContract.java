/*
 * The presenter loads the details into showUserInfo and runs the unbind and one-key bind calls.
 * unbindPhone takes a mobile, while the QQ and WeChat unbinds take a token. checkPhoneBound takes
 * a login token, and bindAccount takes the mobile and verifyToken pair that showBindPhone carries.
 */
package com.brivania.platform.usercenter.portrait;

import com.brivania.platform.bean.FYPUserCenterInfo;

import org.json.JSONObject;

/**
 * The user center's main page: the account's details and its bindings.
 */
public interface PortraitContract {
    interface View {
        void showUserInfo(FYPUserCenterInfo userInfo);

        /**
         * A binding changed: the details are loaded again.
         */
        void onBindStateChanged();

        void onRealNameCancel();

        /**
         * The unbind code was sent to the bound phone.
         */
        void onCodeSent(String phone);

        void onLoginExpired();

        /**
         * The account is pending deregistration.
         */
        void onAccountRestricted();

        /**
         * {mobile, verifyToken} of a one-key number that is free to bind.
         */
        void showBindPhone(JSONObject phoneInfo);

        void showBoundConfirm(JSONObject phoneInfo);
    }

    interface Presenter {
        void loadUserDetail();

        void unbindPhone(String mobile);

        void unbindQq(String token);

        void unbindWechat(String token);

        void bindAccount(String mobile, String verifyToken);

        void checkPhoneBound(String loginToken);
    }
}
