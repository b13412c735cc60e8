/*
 * Hashes a string with MD5 and hex-encodes the 16-byte digest; if the MD5 algorithm cannot be
 * obtained, "" comes back instead.
 */
package com.brivania.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FYMD5Utils {

    /** MD5 of the UTF-8 bytes as 32 lowercase hex characters; null is hashed as "". */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(FYStringUtils.clearNull(str).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a signed byte into 0..255, so -1 prints as "ff" and 10
                // as "0a", always two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
