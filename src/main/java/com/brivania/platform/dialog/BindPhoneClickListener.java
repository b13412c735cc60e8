/*
 * Click callback for a one-key-login custom view: unless OneKeyLoginUi.isRapidClick reports a tap
 * within 1500 ms of the last accepted one, it passes a bundle with bindType "bindPhone" to
 * PhoneBindHandler's callback.
 */
package com.brivania.platform.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.brivania.platform.bind.PhoneBindHandler;

/**
 * 手机号绑定点击监听
 */
public final class BindPhoneClickListener implements ShanYanCustomInterface {
    @Override
    public void onClick(Context ctx, View widget) {
        if (OneKeyLoginUi.isRapidClick()) {
            return;//屏蔽连点操作
        }
        Bundle bundle = new Bundle();
        bundle.putString("bindType", "bindPhone");
        PhoneBindHandler.getInstance().callback.onBind(bundle);
    }
}
