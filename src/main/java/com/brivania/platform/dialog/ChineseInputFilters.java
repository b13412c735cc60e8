/*
 * Validates text typed into an EditText: applyFilter installs a LengthLimitFilter, and that filter
 * calls back into isChineseText, or isLatinText in its other mode, to accept or reject each
 * insertion. Both checks depend only on their input and the static character tables at the bottom.
 */
package com.brivania.platform.dialog;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

public final class ChineseInputFilters {
    /**
     * 设置中文输入过滤器
     */
    public static void applyFilter(EditText et) {
        // setFilters replaces the whole filter array, so any filter set on the field earlier, such
        // as a maxLength, is dropped.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new LengthLimitFilter(et);
        et.setFilters(filters);
    }

    /**
     * Fails at the first char that is in punctuationChars or whose Unicode block is outside the
     * six accepted ones; an empty string returns true. Example: "张三" passes, "张 三" fails on the
     * space.
     */
    public static boolean isChineseText(String content) {
        char[] charArray = content.toCharArray();
        for (int i = 0; i < content.length(); i++) {
            boolean isListedMark = false;
            for (char ch : punctuationChars) {
                if (ch == charArray[i]) {
                    isListedMark = true;
                    break;
                }
            }
            // 列表中的标点不允许输入
            if (isListedMark) {
                return false;
            }
            // The middle dot skips the block test, because its block is not among the accepted
            // ones.
            if("·".equals(String.valueOf(charArray[i]))){
                continue;
            }
            Character.UnicodeBlock ub = Character
                    .UnicodeBlock.of(charArray[i]);
            // Chars are tested singly, so ideographs outside the Basic Multilingual Plane arrive
            // as surrogate halves and fail here.
            if ((ub != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                    && (ub != Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                    && (ub != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
                    && (ub != Character.UnicodeBlock.GENERAL_PUNCTUATION)
                    && (ub != Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
                    && (ub != Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 仅允许小写字母及带声调的拼音字母
     */
    public static boolean isLatinText(String input) {
        // Each char must appear in allowedChars; uppercase, digits and spaces fail, and an empty
        // string returns true.
        char[] charArray = input.toCharArray();
        List<String> allowedCharsList = Arrays.asList(allowedChars);

        for (char c : charArray) {
            String charStr = String.valueOf(c);
            if (!allowedCharsList.contains(charStr)) {
                return false;
            }
        }
        return true;
    }

    private static final String[] allowedChars = { "a", "b", "c", "d", "e", "f", "g", "h", "i",
            "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w",
            "x", "y", "z",
            "ā", "á", "ǎ", "à",
            "ō", "ó", "ǒ", "ò",
            "ē", "é", "ě", "è",
            "ī", "í", "ǐ", "ì",
            "ū", "ú", "ǔ", "ù",
            "ǖ", "ǘ", "ǚ", "ǜ",
            "ü"  };

    private static char[] punctuationChars = new char[]{
            '」', '，', '。','？','…','：','～','【','＃','、','％','＊','＆','＄','（','‘','’','“','”','『','〔','｛','【','￥','￡','‖','〖','《','「',
            '》','〗','】','｝','〕','』','”','）','！','；','—'
            ,' '
    };
}
