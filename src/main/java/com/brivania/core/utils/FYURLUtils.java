/*
 * Form-encodes text as UTF-8, so "a b&c" becomes "a+b%26c"; the catch only guards the checked
 * exception of URLEncoder.
 */
package com.brivania.core.utils;

import java.net.URLEncoder;

public class FYURLUtils {

    /** UTF-8 form encoding; null gives "". */
    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(FYStringUtils.clearNull(str), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
