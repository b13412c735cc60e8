/*
 * Builds its page from "fy_login_phone" and creates a PhoneLoginPresenter for each view; the
 * presenter reads the number through getPhoneEditText. The send button stays off while a request
 * runs, and every answer, whether success, failure or error, turns it back on. Moving between
 * pages goes through LoginCallbackHolder, so a login dialog must be registered.
 */
package com.brivania.platform.login.phoneLogin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.app.PlatFragment;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.callback.LoginCallbackHolder;

/**
 * Login step where the user types a phone number to get an SMS code. A sent code moves the login
 * dialog to the code page ("configCode" with the phone); back returns to the first page
 * ("phoneLogin").
 */
public class PhoneLoginFragment extends PlatFragment implements View.OnClickListener, PhoneLoginContract.LoginView {
    private EditText phoneEditText;
    private Button sendButton;

    @Override
    public final int getLayoutId() {
        return FYResUtils.getLayoutId("fy_login_phone");
    }

    @Override
    public void initView(View rootView) {
        rootView.findViewById(FYResUtils.getId("iv_back")).setOnClickListener(this);
        phoneEditText = rootView.findViewById(FYResUtils.getId("et_phone"));
        sendButton = rootView.findViewById(FYResUtils.getId("zoom_sure"));
        sendButton.setOnClickListener(this);
    }

    @Override
    public final IPresenter createPresenter() {
        // onClick casts the presenter back to PhoneLoginContract.LoginPresenter, so this must stay
        // that type.
        return new PhoneLoginPresenter();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == FYResUtils.getId("iv_back")) {
            Bundle bundle = new Bundle();
            bundle.putString("loginType", "phoneLogin");
            // Throws if no login dialog has set the callback.
            LoginCallbackHolder.getInstance().callback.onLoginTypeChange(bundle);
        } else if (v.getId() == FYResUtils.getId("zoom_sure")) {
            // Disabled until the send request answers, so repeated taps send one code.
            sendButton.setEnabled(false);
            ((PhoneLoginContract.LoginPresenter) presenter).sendVerifyCode();
        }
    }

    @Override
    public final EditText getPhoneEditText() {
        return phoneEditText;
    }

    @Override
    public final void onSendCodeFailed() {
        // Failure and error both only re-enable the button, leaving the number as typed.
        sendButton.setEnabled(true);
    }

    @Override
    public final void onSendCodeError() {
        sendButton.setEnabled(true);
    }

    @Override
    public final void onMessage(String phone) {
        // Success also re-enables the button before handing the phone on.
        sendButton.setEnabled(true);
        Bundle bundle = new Bundle();
        bundle.putString("loginType", "configCode");
        // The code page receives the number under "phone".
        bundle.putString("phone", phone);
        LoginCallbackHolder.getInstance().callback.onLoginTypeChange(bundle);
    }
}
