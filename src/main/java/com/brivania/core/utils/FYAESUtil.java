/*
 * Encrypts and decrypts text with AES in CBC mode. Both directions build their Cipher through
 * cipher() from the key string. Any exception on the way gives a null result, for example a null
 * argument, a key of unsupported length or text that is not valid Base64.
 */
package com.brivania.core.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding keyed by the app key's UTF-8 bytes, IV = the first 16 key bytes, the
 * ciphertext as standard Base64. Bad input or key gives null.
 */
public class FYAESUtil {

    public static String aesCBCEncrypt(String plain, String key) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static String aesCBCEDecrypt(String cipherText, String key) {
        try {
            byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(cipherText));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // AES accepts only a key whose UTF-8 length is 16, 24 or 32 bytes; any other length makes
        // init throw. Arrays.copyOf takes the first 16 key bytes as the IV, so a 32-byte key uses
        // only bytes 0 to 15 for it.
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
        return cipher;
    }
}
