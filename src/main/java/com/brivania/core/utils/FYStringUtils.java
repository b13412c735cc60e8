/*
 * Small string helpers. isEmpty does not trim, so " " counts as non-empty, and isEnable is false
 * for null and for "true".
 */
package com.brivania.core.utils;

import java.util.UUID;

public class FYStringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String clearNull(String str) {
        return str == null ? "" : str;
    }

    /** "1" means on, anything else off. */
    public static boolean isEnable(String str) {
        return "1".equals(str);
    }

    /** 32 random hex characters. */
    public static String getRandomUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
