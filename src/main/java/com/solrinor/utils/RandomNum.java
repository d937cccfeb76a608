/*
 * Each digit is SecureRandom.nextInt(10) added to '0', and leading zeros are kept, so the result
 * always has len characters, e.g. "0472" for len 4.
 */
package com.solrinor.utils;

import java.security.SecureRandom;

/** Random strings of decimal digits (per-message key parts). */
public class RandomNum {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String genRandomNum(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }
}
