/*
 * Encrypts and decrypts the text exchanged during box discovery. The key spec is built once, in a
 * lazily created singleton. Each call makes its own Cipher, because Cipher objects keep state and
 * are not thread-safe, so the shared instance can be used from several threads.
 */
package com.peltetec.tv.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The discovery cipher: AES/ECB/PKCS5Padding, UTF-8 text, Base64 (NO_WRAP) cipher text.
 */
public class AESEncoder {

    // 16-byte key shared with the NAS boxes
    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static AESEncoder instance = null;

    private final SecretKeySpec keySpec;

    private AESEncoder() {
        keySpec = new SecretKeySpec(KEY.getBytes(UTF_8), "AES");
    }

    /**
     * synchronized so that two threads can't create separate instances on first use.
     */
    public static synchronized AESEncoder getInstance() {
        if (instance == null) {
            instance = new AESEncoder();
        }
        return instance;
    }

    public String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // Example: a 5-byte text pads to one 16-byte block, which Base64 writes as 24
            // characters.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null on any failure, so callers must check the result before sending it.
            return null;
        }
    }

    /**
     * Returns null when the text is not Base64 or does not decrypt with the key.
     */
    public String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // trim drops surrounding whitespace, such as a trailing newline, before Base64
            // decoding.
            return new String(cipher.doFinal(Base64.decode(cipherText.trim(), Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
