/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode and PKCS5 padding. decrypt reads the IV
 * back from the first 16 bytes, so it only reads text made by encrypt with the same key. Any
 * crypto failure is wrapped in IllegalStateException.
 */
package com.pelronor.bcpcs.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a 16-character key. Each encryption takes a fresh random IV, stored in front of
 * the cipher text; the whole is Base64 text.
 */
public class SafeAESTool {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String key, String text) {
        try {
            // A CBC IV is one 16-byte AES block, and a new IV on each call makes equal texts
            // encrypt differently.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // For a 5-byte text, padding gives 16 bytes of cipher text, so out is 16 + 16 = 32
            // bytes before Base64.
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String key, String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            // A wrong key or changed text usually fails the padding check and surfaces as
            // IllegalStateException.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key's UTF-8 bytes are the AES key itself, so they must be 16, 24 or 32 bytes long;
        // any other length throws on init.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
