/*
 * Subclasses supply verify, resend and onBack, and answer through the public methods.
 * updateSendButton sets the button text and clickability, onRequestFailed re-enables sending, and
 * onVerifyFailed clears the typed code. All of these touch views found in initView, so they must
 * not run before it.
 */
package com.brivania.platform.app;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.widget.vcview.VerificationCodeView;

/**
 * Base of the change-of-phone code pages: the code sent to the "phone" argument is typed and
 * checked as soon as it is complete; resending counts down.
 */
public abstract class PhoneCodeFragment extends PlatFragment implements View.OnClickListener {
    private VerificationCodeView codeView;
    private TextView getCodeView;
    /**
     * Read from the arguments in initView; null until then.
     */
    protected String phone;

    /** Checks the complete code. */
    protected abstract void verify(String code);

    /** Sends the code to the phone again. */
    protected abstract void resend();

    /** Back to the page before. */
    protected abstract void onBack();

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
                // onComplete fires once the code view is full; onTextChange is left empty, so
                // partial input triggers nothing.
                verify(content);
            }
        });
        // Arguments must be set before the view is built. Without a "phone" entry, phone is null
        // and the tip ends in "null".
        phone = getArguments().getString("phone");
        ((TextView) view.findViewById(FYResUtils.getId("tv_tip"))).setText("验证码已发送至:" + phone);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == FYResUtils.getId("iv_back")) {
            onBack();
        } else if (view.getId() == FYResUtils.getId("tv_get_code")) {
            // Disabling the button before resend stops repeated taps from sending again. It stays
            // disabled until updateSendButton or onRequestFailed runs.
            getCodeView.setEnabled(false);
            resend();
        }
    }

    public void showCodeHint(String hint) {
        codeView.setHint(hint);
    }

    public void resetCodeInput() {
        codeView.setEmpty();
    }

    public void onRequestFailed() {
        getCodeView.setEnabled(true);
    }

    public void onVerifyFailed() {
        // This has the same effect as resetCodeInput: the typed code is cleared for another
        // attempt.
        codeView.setEmpty();
    }

    public void updateSendButton(String text, boolean clickable) {
        // Whatever the text, this re-enables the button, so only clickable decides whether a tap
        // reaches onClick; the color follows the same flag.
        getCodeView.setEnabled(true);
        getCodeView.setText(text);
        getCodeView.setClickable(clickable);
        getCodeView.setTextColor(ContextCompat.getColor(FYAPP.getInstance().getApplication(),
                FYResUtils.getColorId(clickable ? "color_red" : "text_sub_part")));
    }
}
