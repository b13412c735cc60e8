/*
 * Confirmation dialog shown when the user refuses the terms. zoom_sure reopens FYPRAuthPrivatePage
 * so the user can choose again. zoom_cancel reports status 0 to the game through
 * FYPRAuthCallBackListenerHodler. Either button closes this dialog, and back and outside touches
 * do not. The layout and window size follow the game orientation setting.
 */
package com.brivania.privacy.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYResUtils;
import com.brivania.privacy.bean.FYPRResponse;
import com.brivania.privacy.listener.FYPRAuthCallBackListenerHodler;

/**
 * 拒绝授权确认弹窗：返回授权弹窗重新选择，或确认拒绝并回调游戏。
 */
public class FYPRComFigPage extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read again in onStart, which runs afterwards, to size the window.
     */
    private String orientation;

    @Override
    public void onClick(View view) {
        // Sure does not report anything; it only returns to the authorisation page.
        if (view.getId() == FYResUtils.getId("zoom_sure")) {
            new FYPRAuthPrivatePage().show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        } else if (view.getId() == FYResUtils.getId("zoom_cancel")) {
            FYPRResponse response = new FYPRResponse();
            response.setStatus(0);
            response.setMessage("用户拒绝授权");
            FYPRAuthCallBackListenerHodler.getInstence().setCallBack(response);
        }
        // The dialog closes after either action, with state loss allowed so a late click does not
        // throw.
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = FYResUtils.getLayoutId("fypr_user_comfig");
        orientation = FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION;
        // Only "1" selects the portrait layout; any other value keeps the default layout.
        if ("1".equals(orientation)) {
            layoutId = FYResUtils.getLayoutId("fypr_portrait_user_comfig");
        }
        View dialogView = inflater.inflate(layoutId, container, false);
        dialogView.findViewById(FYResUtils.getId("zoom_sure")).setOnClickListener(this);
        dialogView.findViewById(FYResUtils.getId("zoom_cancel")).setOnClickListener(this);
        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // The back key-down is consumed, so back never closes the dialog; other keys and
                // the key-up pass through.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is adjusted in onStart, after the dialog's window has been set up.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is 335dp in portrait ("1") and 475dp otherwise; the height is always 200dp,
        // all converted to pixels for the top activity.
        lp.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), "1".equals(orientation) ? 335 : 475);
        lp.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 200);
        window.setAttributes(lp);
    }
}
