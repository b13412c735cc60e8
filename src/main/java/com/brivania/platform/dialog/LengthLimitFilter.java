package com.brivania.platform.dialog;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 长度限制
 * 模式 1：字母，2：中文
 */
final class LengthLimitFilter extends InputFilter.LengthFilter {
    final EditText text;
    /**
     * Mode is fixed at 2, so only the Chinese check runs.
     */
    final int mode = 2;

    LengthLimitFilter(EditText et) {
        super(50);
        this.text = et;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        boolean accepted = false;
        if(mode == 1){
            accepted = ChineseInputFilters.isLatinText(source.toString().trim());
        }
        if (mode == 2){
            String newSource = source.toString().trim();
            String before = text.getText().toString();
            // Counts the current text without the replaced range, plus the trimmed new text.
            // Inserting past 50 characters is dropped entirely, not cut short.
            boolean fitsLength = (before.length() - (dend - dstart) + newSource.length()) <= 50;
            if(fitsLength)
                accepted = ChineseInputFilters.isChineseText(source.toString());
        }
        // A deletion passes, because an empty source is accepted by isChineseText.
        return accepted ? source : "";
    }
}
