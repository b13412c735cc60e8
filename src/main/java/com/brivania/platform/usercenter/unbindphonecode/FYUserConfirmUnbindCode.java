package com.brivania.platform.usercenter.unbindphonecode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.app.PlatFragment;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bind.PhoneBindHandler;
import com.brivania.platform.widget.vcview.VerificationCodeView;

import org.json.JSONObject;

/**
 * Changing the phone, first step: the code sent to the bound phone ("phone" argument) is entered.
 * A checked code moves to the new number's page ("usercenterReBindPhone" with the old phone); back
 * returns to the user center ("bcakReBindCode").
 */
public class FYUserConfirmUnbindCode extends PlatFragment implements View.OnClickListener, UnbindPhoneContract.UnbindPhoneView {
    private VerificationCodeView codeView;
    private TextView getCodeView;
    private String phone;

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fy_usercenter_phone_vercode");
    }

    @Override
    public void initView(View view) {
        view.findViewById(FYResUtils.getId("iv_back")).setOnClickListener(this);
        codeView = view.findViewById(FYResUtils.getId("et_code"));
        getCodeView = view.findViewById(FYResUtils.getId("tv_get_code"));
        getCodeView.setOnClickListener(this);
        codeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
            }

            @Override
            public void onComplete(View view, String content) {
                ((UnbindPhoneContract.UnbindPhonePresenter) presenter).verifyPhoneCode(phone, content);
            }
        });
        phone = getArguments().getString("phone");
        ((TextView) view.findViewById(FYResUtils.getId("tv_tip"))).setText("验证码已发送至:" + phone);
    }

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

    @Override
    public void onClick(View view) {
        if (view.getId() == FYResUtils.getId("iv_back")) {
            Bundle bundle = new Bundle();
            bundle.putString("bindType", "bcakReBindCode");
            PhoneBindHandler.getInstance().callback.onBind(bundle);
        } else if (view.getId() == FYResUtils.getId("tv_get_code")) {
            getCodeView.setEnabled(false);
            ((UnbindPhoneContract.UnbindPhonePresenter) presenter).sendCode(phone);
        }
    }

    @Override
    public void showCodeHint(String hint) {
        codeView.setHint(hint);
    }

    @Override
    public void resetCodeInput() {
        codeView.setEmpty();
    }

    @Override
    public void onRequestFailed() {
        getCodeView.setEnabled(true);
    }

    @Override
    public void onVerifyFailed() {
        codeView.setEmpty();
    }

    @Override
    public void onCodeVerified(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        bundle.putString("bindType", "usercenterReBindPhone");
        bundle.putString("phone", jsonObject.optString("mobile"));
        PhoneBindHandler.getInstance().callback.onBind(bundle);
    }

    @Override
    public void updateSendButton(String text, boolean clickable) {
        getCodeView.setEnabled(true);
        getCodeView.setText(text);
        getCodeView.setClickable(clickable);
        getCodeView.setTextColor(ContextCompat.getColor(FYAPP.getInstance().getApplication(),
                FYResUtils.getColorId(clickable ? "color_red" : "text_sub_part")));
    }
}
