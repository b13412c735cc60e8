/*
 * Plugs the user-center bind into PhoneEntryFragment. The base calls submit, confirmBound and
 * onBack; the first two go to BindPhonePresenter. The others report to the user center as Bundles
 * keyed by "bindType", through PhoneBindHandler's callback. That callback must be set before back
 * is pressed or a code is sent.
 */
package com.brivania.platform.usercenter.bindphone;

import android.os.Bundle;

import com.brivania.platform.app.PhoneEntryFragment;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bind.PhoneBindHandler;

import org.json.JSONObject;

/**
 * User-center step where the phone to bind is typed (given again as "phone" when coming back from
 * the code page). A sent bind code moves to the code page ("userConfirmCode" with the phone); back
 * returns to the user center ("BackPortraitCenter").
 */
public class FYUseCenterBindPhone extends PhoneEntryFragment implements BindPhoneContract.View {

    @Override
    public void initData() {
        // Prefills only when the argument exists: a first visit starts with an empty field, and a
        // return from the code page shows the number again.
        if (getArguments() != null && getArguments().getString("phone") != null) {
            getPhoneInput().setText(getArguments().getString("phone"));
        }
    }

    @Override
    public IPresenter createPresenter() {
        return new BindPhonePresenter();
    }

    @Override
    protected void onBack() {
        Bundle bundle = new Bundle();
        bundle.putString("bindType", "BackPortraitCenter");
        PhoneBindHandler.getInstance().callback.onBind(bundle);
    }

    @Override
    protected void submit() {
        ((BindPhoneContract.Presenter) presenter).submitPhone();
    }

    /**
     * optString yields an empty string rather than throwing when the JSON has no mobile.
     */
    @Override
    protected void confirmBound(JSONObject phoneInfo) {
        ((BindPhoneContract.Presenter) presenter).requestBindPhone(phoneInfo.optString("mobile"));
    }

    /**
     * Both failure kinds only re-enable the submit button so the number can be sent again.
     */
    @Override
    public void onSubmitFailed() {
        enableSubmit();
    }

    @Override
    public void onRequestError() {
        enableSubmit();
    }

    @Override
    public void onLoginExpired() {
        logout();
    }

    @Override
    public void onAccountRestricted() {
        showCancelAccountTip();
    }

    @Override
    public void onCodeSent(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("bindType", "userConfirmCode");
        bundle.putString("phone", phone);
        PhoneBindHandler.getInstance().callback.onBind(bundle);
    }
}
