/*
 * Click callback that ignores every click; it can fill any listener slot that the one-key-login
 * SDK's addCustomView requires.
 */
package com.brivania.platform.dialog;

import android.content.Context;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

/**
 * 空回调
 */
public final class DialogNoOpClickListener implements ShanYanCustomInterface {
    @Override
    public void onClick(Context ctx, View widget) {
        // 空实现
    }
}
