/*
 * The key pair is generated on the first call of either getter, and synchronized access means
 * concurrent first calls share one pair. encrypt accepts any public key, including one rebuilt
 * from a modulus and an exponent, while decrypt needs the matching private key.
 */
package com.solrinor.utils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding. Each instance has its own 1024-bit key pair, made on first use, and
 * can build a public key from a modulus and exponent.
 */
public class RSAUtil {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private KeyPair keyPair;

    /**
     * If generation fails, IllegalStateException is thrown and keyPair stays null, so the next
     * call tries again.
     */
    private synchronized KeyPair keyPair() {
        if (keyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                // 1024 bits is a 128-byte modulus; with PKCS#1 v1.5 padding one encrypt call takes
                // at most 128 − 11 = 117 bytes of data.
                generator.initialize(1024);
                keyPair = generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return keyPair;
    }

    public RSAPublicKey getRSAPublicKey() {
        return (RSAPublicKey) keyPair().getPublic();
    }

    public RSAPrivateKey getRSAPrivateKey() {
        return (RSAPrivateKey) keyPair().getPrivate();
    }

    public RSAPublicKey getRSAPublicKey(BigInteger modulus, BigInteger exponent) throws Exception {
        // Builds a key from the given numbers only and does not touch this instance's own pair.
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
    }

    public byte[] encrypt(RSAPublicKey publicKey, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    public byte[] decrypt(RSAPrivateKey privateKey, byte[] data) throws Exception {
        // Null or empty input is rejected before any cipher is created.
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("nothing to decrypt");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }
}
