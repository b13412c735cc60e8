/*
 * Shared base for the phone-entry pages: it binds the back and submit views, and subclasses supply
 * onBack, submit and confirmBound along with a presenter. A submit tap disables the button and
 * then calls submit. The button stays off until a subclass, or a tip's cancel, calls enableSubmit,
 * so every path that keeps the user on the page must end there. Both tips go through showTip,
 * which builds a FYSwitchAccountTip from a Bundle of text and a listener. Confirming the bound tip
 * hands the same phoneInfo back to confirmBound; confirming the deregistration tip logs out.
 */
package com.brivania.platform.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.usercenter.switchaccounttip.FYSwitchAccountTip;

import org.json.JSONObject;

/**
 * Base of the pages where a phone number is typed before a code is sent to it (the visitor's phone
 * bind, the user center's phone bind and its change of phone): back, submit, the tip when the
 * number is bound to another account and the one when this account awaits deregistration.
 */
public abstract class PhoneEntryFragment extends PlatFragment implements View.OnClickListener {
    /**
     * Set in initView and read by subclasses through getPhoneInput, so it is null before the view
     * is built.
     */
    private EditText phoneInput;
    private Button sureButton;

    /** Back to the page before. */
    protected abstract void onBack();

    /** Checks the typed number and sends its code. */
    protected abstract void submit();

    /** The user confirmed taking over the number from the account it is bound to. */
    protected abstract void confirmBound(JSONObject phoneInfo);

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fy_bind_phone");
    }

    @Override
    public void initView(View view) {
        // The back view is not kept in a field, because only its click matters.
        view.findViewById(FYResUtils.getId("iv_back")).setOnClickListener(this);
        phoneInput = view.findViewById(FYResUtils.getId("et_phone"));
        sureButton = view.findViewById(FYResUtils.getId("zoom_sure"));
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // FYResUtils looks the ids up by name at run time, so they are compared with if/else
        // rather than a switch on constants.
        if (view.getId() == FYResUtils.getId("iv_back")) {
            onBack();
        } else if (view.getId() == FYResUtils.getId("zoom_sure")) {
            // Turned off before submit, so a second tap cannot send a second code while the first
            // request is pending.
            sureButton.setEnabled(false);
            submit();
        }
    }

    public EditText getPhoneInput() {
        return phoneInput;
    }

    /** Lets the user submit again after a refusal or a failed request. */
    protected void enableSubmit() {
        sureButton.setEnabled(true);
    }

    /** Confirming sends the code to the number anyway; the bind then moves it to this account. */
    public void showBoundConfirm(final JSONObject phoneInfo) {
        Bundle args = new Bundle();
        args.putString("title", "");
        // The tip's text comes from the "confirm" field of phoneInfo, and optString does not throw
        // when that field is missing.
        args.putString("content", phoneInfo.optString("confirm"));
        showTip(args, new FYSwitchAccountTip.SwitchAccountListener() {
            @Override
            public void onConfirm() {
                confirmBound(phoneInfo);
            }

            @Override
            public void onCancel() {
                // Declining leaves the number unbound, so the user may edit it and submit again.
                enableSubmit();
            }
        });
    }

    /** The account awaits deregistration: the only way on is to log out. */
    protected void showCancelAccountTip() {
        Bundle args = new Bundle();
        args.putString("title", "");
        args.putString("content", "您已发起账号注销请求， 无法执行此操作。");
        args.putString("isShowBtn", "0");
        args.putString("btntitle", "退出登录");
        args.putString("mZoomSureColor", "#FF5D76");
        showTip(args, new FYSwitchAccountTip.SwitchAccountListener() {
            @Override
            public void onConfirm() {
                logout();
            }

            // Cancel leaves the page as it is.
            @Override
            public void onCancel() {
            }
        });
    }

    /** Closes the flow's screen and logs out. */
    protected void logout() {
        // getActivity is null once the page is detached; the logout below runs either way.
        if (getActivity() != null) {
            getActivity().finish();
        }
        FYPlatform.getInstance().logout();
    }

    private void showTip(Bundle args, FYSwitchAccountTip.SwitchAccountListener listener) {
        FYSwitchAccountTip tip = new FYSwitchAccountTip();
        tip.setArguments(args);
        // The listener is a plain field of the tip, set before show so it is in place when the tip
        // appears.
        tip.listener = listener;
        try {
            tip.show(getFragmentManager(), "");
        } catch (IllegalStateException e) {
            enableSubmit();
        }
    }
}
