package com.solrinor.utils;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Outer envelope of every message to the business server and the device: DES/ECB/PKCS5Padding
 * with the 8 bytes taken from MD5 of the key string (session key + random part), UTF-8 text,
 * lowercase hex output. Decode returns "" when the text does not decrypt with the key.
 */
public class Dec_Enc {

    public String Encode(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
            return AES.toHex(cipher.doFinal(plain.getBytes("UTF-8")));
        } catch (Exception e) {
            // Encode throws unchecked, while Decode reports failure as "".
            throw new IllegalStateException(e);
        }
    }

    public String Decode(String cipherText, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, desKey(key));
            // Whitespace around the hex is trimmed. Hex that is odd-length or invalid also yields
            // "".
            return new String(cipher.doFinal(AES.fromHex(cipherText.trim())), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKeySpec desKey(String key) throws Exception {
        // Both sides must use the same key string.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        // DES takes an 8-byte key, which is the first 8 of the 16 MD5 bytes.
        return new SecretKeySpec(Arrays.copyOf(md5, 8), "DES");
    }
}
