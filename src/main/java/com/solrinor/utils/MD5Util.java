/*
 * Hashes the UTF-8 bytes of s and hex-encodes the 16-byte digest through AES.toHex; any checked
 * exception becomes an IllegalStateException.
 */
package com.solrinor.utils;

import java.security.MessageDigest;

/** MD5 digest as 32 lowercase hex characters. */
public class MD5Util {

    public static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return AES.toHex(md.digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
