package com.brivania.platform.usercenter.rebindphone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.app.PlatFragment;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYPUserCenterInfo;
import com.brivania.platform.bind.PhoneBindHandler;
import com.brivania.platform.usercenter.switchaccounttip.FYSwitchAccountTip;

import org.json.JSONObject;

/**
 * Changing the phone, after the old phone's code was checked: the new number is typed. A sent
 * rebind code moves to its code page ("reBindPhone" with the new phone); back returns to the old
 * phone's code page ("unBindPhone" with the old phone, the one the user center shows).
 */
public class FYUserRebindPhone extends PlatFragment implements View.OnClickListener, RebindPhoneContract.RebindPhoneView {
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
    public IPresenter createPresenter() {
        return new RebindPhonePresenter();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == FYResUtils.getId("iv_back")) {
            Bundle bundle = new Bundle();
            bundle.putString("bindType", "unBindPhone");
            bundle.putString("phone", FYStringUtils.clearNull(FYPUserCenterInfo.getInstance().getMobile()));
            PhoneBindHandler.getInstance().callback.onBind(bundle);
        } else if (view.getId() == FYResUtils.getId("zoom_sure")) {
            sureButton.setEnabled(false);
            ((RebindPhoneContract.RebindPhoneActions) presenter).verifyPhone();
        }
    }

    @Override
    public EditText getPhoneInput() {
        return phoneInput;
    }

    @Override
    public void onPhoneCheckFailed() {
        sureButton.setEnabled(true);
    }

    @Override
    public void onRequestFailed() {
        sureButton.setEnabled(true);
    }

    /**
     * Confirming sends the rebind code to the number anyway; the rebind then moves it here.
     */
    @Override
    public void showBoundConfirm(JSONObject phoneInfo) {
        Bundle args = new Bundle();
        args.putString("title", "");
        args.putString("content", phoneInfo.optString("confirm"));
        showTip(args, new FYSwitchAccountTip.SwitchAccountListener() {
            @Override
            public void onConfirm() {
                ((RebindPhoneContract.RebindPhoneActions) presenter).sendBindCode();
            }

            @Override
            public void onCancel() {
                sureButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onTokenInvalid() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        FYPlatform.getInstance().logout();
    }

    @Override
    public void onBindRestricted() {
        Bundle args = new Bundle();
        args.putString("title", "");
        args.putString("content", "您已发起账号注销请求， 无法执行此操作。");
        args.putString("isShowBtn", "0");
        args.putString("btntitle", "退出登录");
        args.putString("mZoomSureColor", "#FF5D76");
        showTip(args, new FYSwitchAccountTip.SwitchAccountListener() {
            @Override
            public void onConfirm() {
                onTokenInvalid();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onCodeSent(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("bindType", "reBindPhone");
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
