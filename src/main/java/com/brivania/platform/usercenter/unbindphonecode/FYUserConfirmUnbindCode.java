/*
 * Code page for the phone that is already bound, the first step of changing it. The entered code
 * goes to UnbindPhonePresenter. A checked code comes back in onCodeVerified and moves the flow to
 * the new-number page. Every page move is a Bundle handed to PhoneBindHandler's shared callback.
 */
package com.brivania.platform.usercenter.unbindphonecode;

import android.os.Bundle;

import com.brivania.platform.app.PhoneCodeFragment;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bind.PhoneBindHandler;

import org.json.JSONObject;

/**
 * Changing the phone, first step: the code sent to the bound phone ("phone" argument) is entered.
 * A checked code moves to the new number's page ("usercenterReBindPhone" with the old phone); back
 * returns to the user center ("bcakReBindCode").
 */
public class FYUserConfirmUnbindCode extends PhoneCodeFragment implements UnbindPhoneContract.UnbindPhoneView {

    /**
     * The code was sent just before this page opened, so only the resend countdown starts.
     */
    @Override
    public void initData() {
        ((UnbindPhoneContract.UnbindPhonePresenter) presenter).startCountdown();
    }

    @Override
    public IPresenter createPresenter() {
        return new UnbindPhonePresenter();
    }

    /**
     * phone is the bound number this page was opened with.
     */
    @Override
    protected void verify(String code) {
        ((UnbindPhoneContract.UnbindPhonePresenter) presenter).verifyPhoneCode(phone, code);
    }

    @Override
    protected void resend() {
        ((UnbindPhoneContract.UnbindPhonePresenter) presenter).sendCode(phone);
    }

    @Override
    protected void onBack() {
        Bundle bundle = new Bundle();
        bundle.putString("bindType", "bcakReBindCode");
        PhoneBindHandler.getInstance().callback.onBind(bundle);
    }

    @Override
    public void onCodeVerified(JSONObject jsonObject) {
        // Only mobile is taken from the response; it travels on as the old phone, which the
        // new-number page's back uses.
        Bundle bundle = new Bundle();
        bundle.putString("bindType", "usercenterReBindPhone");
        bundle.putString("phone", jsonObject.optString("mobile"));
        PhoneBindHandler.getInstance().callback.onBind(bundle);
    }
}
