/*
 * Single numeric field for a six-digit code. A TextWatcher reports every change to the listener,
 * and also reports the code whenever the text reaches exactly CODE_LENGTH characters. setEmpty
 * resets the field so a later full entry is reported again.
 */
package com.brivania.platform.widget.vcview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Input for an SMS code of six digits. Each change is reported, and the code once it is complete.
 */
public class VerificationCodeView extends EditText {
    public static final int CODE_LENGTH = 6;
    private OnCodeFinishListener onCodeFinishListener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The LengthFilter stops input past six characters, so length six is both the maximum and
        // the completion condition.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, changes are not reported at all.
                if (onCodeFinishListener == null) {
                    return;
                }
                String content = s.toString();
                // Every change is reported, including clearing the field, which reports an empty
                // string.
                onCodeFinishListener.onTextChange(VerificationCodeView.this, content);
                // onComplete fires each time the text becomes six long. For example, deleting the
                // last digit of 123456 and typing it again reports 123456 a second time.
                if (content.length() == CODE_LENGTH) {
                    onCodeFinishListener.onComplete(VerificationCodeView.this, content);
                }
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.onCodeFinishListener = listener;
    }

    /**
     * Clears the code, so the next complete entry is reported again.
     */
    public void setEmpty() {
        setText("");
    }

    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }
}
