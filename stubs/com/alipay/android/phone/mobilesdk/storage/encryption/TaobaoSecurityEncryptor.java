// Stand-in for com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor of the mPaaS storage SDK, which no registry serves.
package com.alipay.android.phone.mobilesdk.storage.encryption;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Encrypts stored values with this install's key (the same encryptor as AlipaySecurityEncryptor), or with a given key. */
public final class TaobaoSecurityEncryptor {
    private TaobaoSecurityEncryptor() {
    }

    public static String encrypt(Context context, String plain) {
        return AlipaySecurityEncryptor.encrypt(plain);
    }

    public static String decrypt(Context context, String encrypted) {
        return AlipaySecurityEncryptor.decryptString(encrypted);
    }

    public static byte[] encrypt(Context context, byte[] plain) {
        String out = AlipaySecurityEncryptor.encrypt(Base64.encodeToString(plain, Base64.NO_WRAP));
        return out == null ? null : out.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] decrypt(Context context, byte[] encrypted) {
        String out = AlipaySecurityEncryptor.decryptString(new String(encrypted, StandardCharsets.UTF_8));
        return out == null ? null : Base64.decode(out, Base64.NO_WRAP);
    }

    /** AES-CBC under the SHA-256 of the key, a random IV in front. */
    public static byte[] encrypt(Context context, byte[] plain, String key) {
        try {
            byte[] iv = new byte[16];
            new java.security.SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
            byte[] body = c.doFinal(plain);
            byte[] out = new byte[16 + body.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(body, 0, out, 16, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decrypt(Context context, byte[] encrypted, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(encrypted, 0, 16));
            return c.doFinal(encrypted, 16, encrypted.length - 16);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(k, 0, 16, "AES");
    }
}
