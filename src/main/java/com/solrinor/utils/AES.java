/*
 * Encrypt turns UTF-8 text into cipher bytes and hex-encodes them with toHex, and Decrypt reverses
 * that through fromHex. The two hex helpers are package-visible and are reused by the other cipher
 * and digest classes in this package.
 */
package com.solrinor.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 16-character key; the cipher text travels as lowercase hex, so it
 * is safe inside the "k:v&k:v" strings and the unencoded GET query.
 */
public class AES {

    public static String Encrypt(String sSrc, String sKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sKey.getBytes("UTF-8"), "AES"));
        return toHex(cipher.doFinal(sSrc.getBytes("UTF-8")));
    }

    public static String Decrypt(String sSrc, String sKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sKey.getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(fromHex(sSrc)), "UTF-8");
    }

    static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            // Each byte yields two digits, high nibble first, and masking with 0xf drops the sign
            // extension, so byte -1 gives "ff"; forDigit produces lowercase letters.
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }

    static byte[] fromHex(String s) {
        // Two digits make one byte, so an odd length cannot be decoded and is rejected before any
        // work is done.
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            // Character.digit returns -1 for a character such as 'g', so that input is rejected
            // rather than decoded into a wrong byte.
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex");
            }
            // For example, "3f" gives hi 3 and lo 15, so (3 << 4) | 15 = 63.
            b[i] = (byte) ((hi << 4) | lo);
        }
        return b;
    }
}
