package com.brivania.platform.dialog;

import java.util.regex.Pattern;

public final class RegexUtils {
    /**
     * String matches
     */
    public static boolean matches(String reg, CharSequence seq) {
        // Null or empty input gives false. The pattern must match the whole sequence.
        return seq != null && seq.length() > 0 && Pattern.matches(reg, seq);
    }
}
