/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using a fixed key and IV, so
 * the same text always gives the same Base64 output. encrypt turns UTF-8 bytes into unwrapped
 * Base64 and decrypt reverses this. Any failure, such as null text, malformed Base64 or bad
 * padding, is logged and returns null, so callers must check for null.
 */
package com.evbelor.student.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of the stored user file as Base64 text; null when the text cannot be handled.
 */
public class AES {

    /**
     * Sixteen ASCII characters give a 16-byte key, which selects AES-128.
     */
    private static final byte[] KEY = "evbelorStudentK1".getBytes(StandardCharsets.UTF_8);
    /**
     * CBC needs an IV of one 16-byte block.
     */
    private static final byte[] IV = "evbelorUserIv016".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String text) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String text) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each call makes a new Cipher, so calls share no cipher state.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
