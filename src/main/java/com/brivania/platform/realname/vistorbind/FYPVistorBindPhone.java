package com.brivania.platform.realname.vistorbind;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.app.PlatFragment;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.event.BindEventHolder;
import com.brivania.platform.usercenter.switchaccounttip.FYSwitchAccountTip;

import org.json.JSONObject;

/**
 * Visitor bind step where the phone number is typed. A sent bind code moves the bind flow to the
 * code page ("VisConfigCode" with the phone); back returns to the bind-account page
 * ("backRealDialog").
 */
public class FYPVistorBindPhone extends PlatFragment implements View.OnClickListener, VistorBindContract.UnbindPhoneView {
    private EditText phoneInput;
    private Button sureButton;

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fy_bind_phone");
    }

    @Override
    public void initView(View contentView) {
        contentView.findViewById(FYResUtils.getId("iv_back")).setOnClickListener(this);
        phoneInput = contentView.findViewById(FYResUtils.getId("et_phone"));
        sureButton = contentView.findViewById(FYResUtils.getId("zoom_sure"));
        sureButton.setOnClickListener(this);
    }

    @Override
    public IPresenter createPresenter() {
        return new VistorBindPhonePresenter();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == FYResUtils.getId("iv_back")) {
            Bundle bundle = new Bundle();
            bundle.putString("bindType", "backRealDialog");
            BindEventHolder.getInstance().listener.onResult(bundle);
        } else if (view.getId() == FYResUtils.getId("zoom_sure")) {
            sureButton.setEnabled(false);
            ((VistorBindContract.UnbindPhoneContract) presenter).checkPhoneBound();
        }
    }

    @Override
    public EditText getPhoneInput() {
        return phoneInput;
    }

    @Override
    public void onRequestFailed() {
        sureButton.setEnabled(true);
    }

    @Override
    public void onResponseError() {
        sureButton.setEnabled(true);
    }

    /**
     * Confirming sends the bind code to the number anyway; the bind then moves it to this account.
     */
    @Override
    public void showBoundConfirm(JSONObject phoneInfo) {
        Bundle args = new Bundle();
        args.putString("title", "");
        args.putString("content", phoneInfo.optString("confirm"));
        showTip(args, new FYSwitchAccountTip.SwitchAccountListener() {
            @Override
            public void onConfirm() {
                ((VistorBindContract.UnbindPhoneContract) presenter).bindPhone();
            }

            @Override
            public void onCancel() {
                sureButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onBindCheckBlocked() {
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
    public void onTokenInvalid() {
        FYAPP.getInstance().getTopActivity().finish();
        FYPlatform.getInstance().logout();
    }

    @Override
    public void onCodeSent(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("bindType", "VisConfigCode");
        bundle.putString("phone", phone);
        BindEventHolder.getInstance().listener.onResult(bundle);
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
