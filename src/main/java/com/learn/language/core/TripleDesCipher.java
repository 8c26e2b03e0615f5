/*
 * Decrypts Base64 text with Triple DES using a key built from the UTF-8 bytes of a string;
 * decrypt() yields null for null input or on any failure.
 */
package com.learn.language.core;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class TripleDesCipher {

    private final SecretKey secretKey;

    private final Cipher cipher;

    public TripleDesCipher(String key) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {
        // DESedeKeySpec reads the first 24 key bytes and throws InvalidKeyException when fewer are
        // given.
        final DESedeKeySpec keySpec = new DESedeKeySpec(key.getBytes("UTF8"));
        final SecretKeyFactory keyFactory = SecretKeyFactory
                .getInstance("DESede");
        cipher = Cipher.getInstance("DESede");
        secretKey = keyFactory.generateSecret(keySpec);
    }

    public String decrypt(String message) {
        if (message != null) {
            String decryptMsg = null;
            try {
                // Re-initialising on every call resets the cipher, so each message is decrypted
                // independently.
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
                final byte[] plainText = cipher.doFinal(Base64.decode(message, Base64.DEFAULT));
                // Uses the platform default charset for the plaintext.
                decryptMsg = new String(plainText);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
            return decryptMsg;
        }
        return null;
    }
}
