/*
 * encrypt and decrypt run AES with the key that key(seed) derives, and reuse AES.toHex and
 * AES.fromHex for the text form. Text can only be decrypted with the same seed that was used to
 * encrypt it.
 */
package com.solrinor.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES of locally stored text; the 128-bit key is MD5 of the seed, the cipher text is hex. */
public class AESEncryptor {

    public static String encrypt(String seed, String cleartext) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(seed));
        return AES.toHex(cipher.doFinal(cleartext.getBytes("UTF-8")));
    }

    public static String decrypt(String seed, String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(seed));
        return new String(cipher.doFinal(AES.fromHex(encrypted)), "UTF-8");
    }

    /**
     * MD5 always gives 16 bytes, which is exactly an AES-128 key, so a seed of any length works.
     */
    private static SecretKeySpec key(String seed) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8")), "AES");
    }
}
