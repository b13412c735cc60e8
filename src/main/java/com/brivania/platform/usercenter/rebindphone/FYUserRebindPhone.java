/*
 * Screen for the new number while changing the phone; it hands the typed number to
 * RebindPhonePresenter and reacts to what comes back. submit asks the presenter to check the
 * number, and confirmBound asks it to send the rebind code. Each outcome returns through a
 * RebindPhoneView callback. Page moves leave through PhoneBindHandler's shared callback as a
 * Bundle naming the next page.
 */
package com.brivania.platform.usercenter.rebindphone;

import android.os.Bundle;

import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.app.PhoneEntryFragment;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYPUserCenterInfo;
import com.brivania.platform.bind.PhoneBindHandler;

import org.json.JSONObject;

/**
 * Changing the phone, after the old phone's code was checked: the new number is typed. A sent
 * rebind code moves to its code page ("reBindPhone" with the new phone); back returns to the old
 * phone's code page ("unBindPhone" with the old phone, the one the user center shows).
 */
public class FYUserRebindPhone extends PhoneEntryFragment implements RebindPhoneContract.RebindPhoneView {

    @Override
    public IPresenter createPresenter() {
        return new RebindPhonePresenter();
    }

    @Override
    protected void onBack() {
        Bundle bundle = new Bundle();
        bundle.putString("bindType", "unBindPhone");
        // This page holds only the new number, so the old phone is read again from
        // FYPUserCenterInfo and passed through clearNull before it goes out.
        bundle.putString("phone", FYStringUtils.clearNull(FYPUserCenterInfo.getInstance().getMobile()));
        PhoneBindHandler.getInstance().callback.onBind(bundle);
    }

    @Override
    protected void submit() {
        ((RebindPhoneContract.RebindPhoneActions) presenter).verifyPhone();
    }

    @Override
    protected void confirmBound(JSONObject phoneInfo) {
        ((RebindPhoneContract.RebindPhoneActions) presenter).sendBindCode();
    }

    @Override
    public void onPhoneCheckFailed() {
        // A failed check only re-enables submit, so the user can try again from the same page.
        enableSubmit();
    }

    @Override
    public void onRequestFailed() {
        enableSubmit();
    }

    @Override
    public void onTokenInvalid() {
        // An invalid token ends the session instead of leaving the user on this page.
        logout();
    }

    @Override
    public void onBindRestricted() {
        showCancelAccountTip();
    }

    @Override
    public void onCodeSent(String phone) {
        // phone is the number the presenter sent the code to, and it is passed on so the code page
        // verifies and resends against it.
        Bundle bundle = new Bundle();
        bundle.putString("bindType", "reBindPhone");
        bundle.putString("phone", phone);
        PhoneBindHandler.getInstance().callback.onBind(bundle);
    }
}
