/*
 * Modal two-button tip whose texts and colours all come from its arguments. Each button click
 * closes the dialog first, then passes the choice to listener as onConfirm or onCancel.
 */
package com.brivania.platform.usercenter.switchaccounttip;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * A question with confirm and cancel (only confirm when isShowBtn is "0"). Arguments: title,
 * content, isShowBtn, btntitle and btncancel (button texts), mZoomSureColor and mZoomCancelColor
 * ("#RRGGBB"). Either button closes the tip, then tells the listener. Back does not close it.
 */
public class FYSwitchAccountTip extends DialogFragment implements View.OnClickListener {
    /**
     * The caller sets this before showing the tip; if it is left null, a click only closes the
     * tip.
     */
    public SwitchAccountListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With the dialog not cancelable, neither back nor an outside touch closes it, so only a
        // button can end it.
        setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_switch_account_tip"), container, false);
        // Missing arguments become an empty Bundle, so every getString below returns null instead
        // of failing on a null Bundle.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(FYResUtils.getId("tv_title"))).setText(args.getString("title"));
        ((TextView) view.findViewById(FYResUtils.getId("tv_content"))).setText(args.getString("content"));
        TextView sure = view.findViewById(FYResUtils.getId("zoom_sure"));
        TextView cancel = view.findViewById(FYResUtils.getId("zoom_cancel"));
        style(sure, args.getString("btntitle"), args.getString("mZoomSureColor"));
        style(cancel, args.getString("btncancel"), args.getString("mZoomCancelColor"));
        // Only the exact string "0" hides cancel; a missing or other value keeps both buttons.
        if ("0".equals(args.getString("isShowBtn"))) {
            cancel.setVisibility(View.GONE);
        }
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return view;
    }

    /**
     * An empty text or colour keeps what the layout already set. A colour that Color.parseColor
     * cannot read, such as "red1", throws IllegalArgumentException.
     */
    private static void style(TextView button, String text, String color) {
        if (!FYStringUtils.isEmpty(text)) {
            button.setText(text);
        }
        if (!FYStringUtils.isEmpty(color)) {
            button.setTextColor(Color.parseColor(color));
        }
    }

    @Override
    public void onClick(View v) {
        // The tip closes before the listener runs, and state loss is allowed so a click after the
        // state was saved does not throw.
        dismissAllowingStateLoss();
        if (listener == null) {
            return;
        }
        // Any view other than zoom_sure counts as cancel; only the two buttons have this listener.
        if (v.getId() == FYResUtils.getId("zoom_sure")) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }

    public interface SwitchAccountListener {
        void onConfirm();

        void onCancel();
    }
}
