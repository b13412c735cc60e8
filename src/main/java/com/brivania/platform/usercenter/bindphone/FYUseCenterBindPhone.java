package com.brivania.platform.usercenter.bindphone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.app.PlatFragment;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bind.PhoneBindHandler;
import com.brivania.platform.usercenter.switchaccounttip.FYSwitchAccountTip;

import org.json.JSONObject;

/**
 * User-center step where the phone to bind is typed (given again as "phone" when coming back from
 * the code page). A sent bind code moves to the code page ("userConfirmCode" with the phone); back
 * returns to the user center ("BackPortraitCenter").
 */
public class FYUseCenterBindPhone extends PlatFragment implements View.OnClickListener, BindPhoneContract.View {
    private EditText phoneInput;
    private Button sureButton;

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fy_bind_phone");
    }

    @Override
    public void initView(View view) {
        view.findViewById(FYResUtils.getId("iv_back")).setOnClickListener(this);
        phoneInput = view.findViewById(FYResUtils.getId("et_phone"));
        sureButton = view.findViewById(FYResUtils.getId("zoom_sure"));
        sureButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (getArguments() != null && getArguments().getString("phone") != null) {
            phoneInput.setText(getArguments().getString("phone"));
        }
    }

    @Override
    public IPresenter createPresenter() {
        return new BindPhonePresenter();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == FYResUtils.getId("iv_back")) {
            Bundle bundle = new Bundle();
            bundle.putString("bindType", "BackPortraitCenter");
            PhoneBindHandler.getInstance().callback.onBind(bundle);
        } else if (view.getId() == FYResUtils.getId("zoom_sure")) {
            sureButton.setEnabled(false);
            ((BindPhoneContract.Presenter) presenter).submitPhone();
        }
    }

    @Override
    public EditText getPhoneInput() {
        return phoneInput;
    }

    @Override
    public void onSubmitFailed() {
        sureButton.setEnabled(true);
    }

    @Override
    public void onRequestError() {
        sureButton.setEnabled(true);
    }

    /**
     * Confirming sends the bind code to the number anyway; the bind then moves it to this account.
     */
    @Override
    public void showBoundConfirm(final JSONObject phoneInfo) {
        Bundle args = new Bundle();
        args.putString("title", "");
        args.putString("content", phoneInfo.optString("confirm"));
        showTip(args, new FYSwitchAccountTip.SwitchAccountListener() {
            @Override
            public void onConfirm() {
                ((BindPhoneContract.Presenter) presenter).requestBindPhone(phoneInfo.optString("mobile"));
            }

            @Override
            public void onCancel() {
                sureButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onLoginExpired() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        FYPlatform.getInstance().logout();
    }

    @Override
    public void onVerifyRequired() {
        Bundle args = new Bundle();
        args.putString("title", "");
        args.putString("content", "您已发起账号注销请求， 无法执行此操作。");
        args.putString("isShowBtn", "0");
        args.putString("btntitle", "退出登录");
        args.putString("mZoomSureColor", "#FF5D76");
        showTip(args, new FYSwitchAccountTip.SwitchAccountListener() {
            @Override
            public void onConfirm() {
                onLoginExpired();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onCodeSent(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("bindType", "userConfirmCode");
        bundle.putString("phone", phone);
        PhoneBindHandler.getInstance().callback.onBind(bundle);
    }

    private void showTip(Bundle args, FYSwitchAccountTip.SwitchAccountListener listener) {
        FYSwitchAccountTip tip = new FYSwitchAccountTip();
        tip.setArguments(args);
        tip.listener = listener;
        try {
            tip.show(getFragmentManager(), "");
        } catch (IllegalStateException e) {
            sureButton.setEnabled(true);
        }
    }
}
