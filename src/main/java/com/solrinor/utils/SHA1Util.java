/*
 * Keys HmacSHA1 with the UTF-8 bytes of key, MACs the UTF-8 bytes of data and hex-encodes the
 * 20-byte result through AES.toHex. Any failure becomes an IllegalStateException.
 */
package com.solrinor.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** HMAC-SHA1, lowercase hex (40 characters). */
public class SHA1Util {

    public static String hex_hmac_sha1(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return AES.toHex(mac.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
