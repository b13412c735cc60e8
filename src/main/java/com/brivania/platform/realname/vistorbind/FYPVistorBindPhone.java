/*
 * Plugs the visitor bind flow into PhoneEntryFragment. The base calls submit, confirmBound and
 * onBack; the first two go to VistorBindPhonePresenter. Steps are reported to the bind flow as
 * Bundles keyed by "bindType", through BindEventHolder's listener. That listener must be set
 * before back is pressed or a code is sent.
 */
package com.brivania.platform.realname.vistorbind;

import android.os.Bundle;

import com.brivania.platform.app.PhoneEntryFragment;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.event.BindEventHolder;

import org.json.JSONObject;

/**
 * Visitor bind step where the phone number is typed. A sent bind code moves the bind flow to the
 * code page ("VisConfigCode" with the phone); back returns to the bind-account page
 * ("backRealDialog").
 */
public class FYPVistorBindPhone extends PhoneEntryFragment implements VistorBindContract.UnbindPhoneView {

    @Override
    public IPresenter createPresenter() {
        return new VistorBindPhonePresenter();
    }

    @Override
    protected void onBack() {
        Bundle bundle = new Bundle();
        bundle.putString("bindType", "backRealDialog");
        BindEventHolder.getInstance().listener.onResult(bundle);
    }

    @Override
    protected void submit() {
        ((VistorBindContract.UnbindPhoneContract) presenter).checkPhoneBound();
    }

    /**
     * phoneInfo is not passed on, because bindPhone takes no arguments.
     */
    @Override
    protected void confirmBound(JSONObject phoneInfo) {
        ((VistorBindContract.UnbindPhoneContract) presenter).bindPhone();
    }

    /**
     * Both failure kinds only re-enable the submit button so the number can be sent again; nothing
     * else is reset.
     */
    @Override
    public void onRequestFailed() {
        enableSubmit();
    }

    @Override
    public void onResponseError() {
        enableSubmit();
    }

    @Override
    public void onBindCheckBlocked() {
        showCancelAccountTip();
    }

    @Override
    public void onTokenInvalid() {
        // An invalid token ends in the base fragment's logout rather than a message.
        logout();
    }

    @Override
    public void onCodeSent(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("bindType", "VisConfigCode");
        bundle.putString("phone", phone);
        BindEventHolder.getInstance().listener.onResult(bundle);
    }
}
