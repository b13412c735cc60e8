/*
 * Code page for the new phone: the entered code goes to RebindPhonePresenter for checking, and a
 * checked code triggers the rebind itself. Control runs verify, then onCodeVerified, then
 * rebindPhone, then onRebindSuccess or onRebindRejected. Resend and the countdown go through the
 * same presenter. Page moves are Bundles handed to PhoneBindHandler's shared callback.
 */
package com.brivania.platform.usercenter.rebindphonecode;

import android.os.Bundle;

import com.brivania.platform.FYPlatform;
import com.brivania.platform.app.PhoneCodeFragment;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bind.PhoneBindHandler;

import org.json.JSONObject;

/**
 * Changing the phone, last step: the code sent to the new phone ("phone" argument) is entered and
 * the phone is rebound. Success returns to the user center ("successReBindCode"); back returns to
 * the new number's page ("bcakReBindPhone").
 */
public class FYUserConfirmCodeRebind extends PhoneCodeFragment implements RebindPhoneContract.RebindPhoneView {

    /**
     * The code was sent just before this page opened, so only the resend countdown starts.
     */
    @Override
    public void initData() {
        ((RebindPhoneContract.RebindPhonePresenter) presenter).startCountdown();
    }

    @Override
    public IPresenter createPresenter() {
        return new RebindPhonePresenter();
    }

    /**
     * phone is the new number this page was opened with, so the code is checked against that
     * number.
     */
    @Override
    protected void verify(String code) {
        ((RebindPhoneContract.RebindPhonePresenter) presenter).verifyPhoneCode(phone, code);
    }

    @Override
    protected void resend() {
        ((RebindPhoneContract.RebindPhonePresenter) presenter).sendCode(phone);
    }

    @Override
    protected void onBack() {
        Bundle bundle = new Bundle();
        // Unlike the forward moves, back sends no phone in its Bundle.
        bundle.putString("bindType", "bcakReBindPhone");
        PhoneBindHandler.getInstance().callback.onBind(bundle);
    }

    /**
     * rebindPhone needs the verifyToken from this response, so the rebind can only follow a
     * successful code check; mobile and token are passed on unchanged.
     */
    @Override
    public void onCodeVerified(JSONObject jsonObject) {
        ((RebindPhoneContract.RebindPhonePresenter) presenter).rebindPhone(jsonObject.optString("mobile"),
                jsonObject.optString("verifyToken"));
    }

    @Override
    public void onRebindSuccess() {
        Bundle bundle = new Bundle();
        bundle.putString("bindType", "successReBindCode");
        PhoneBindHandler.getInstance().callback.onBind(bundle);
    }

    @Override
    public void onRebindRejected() {
        // getActivity is null once the fragment is detached; logout runs in either case.
        if (getActivity() != null) {
            getActivity().finish();
        }
        FYPlatform.getInstance().logout();
    }
}
