// Stand-in for com.alipay.android.phone.mobilesdk.storage.encryption.AlipaySecurityEncryptor of the mPaaS storage SDK,
// which no registry serves.
package com.alipay.android.phone.mobilesdk.storage.encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored values with this install's own AES key (made once, kept in the app's private preferences).
 * The same text always gives the same cipher text (the IV is an HMAC of the text), so encrypted keys can be looked up.
 */
public final class AlipaySecurityEncryptor {
    private static SecretKeySpec sKey;

    private AlipaySecurityEncryptor() {
    }

    private static synchronized SecretKeySpec key() {
        if (sKey == null) {
            SharedPreferences sp = ProcessUtils.getContext().getSharedPreferences("mp_storage_key", Context.MODE_PRIVATE);
            String stored = sp.getString("k", null);
            byte[] raw;
            if (stored == null) {
                raw = new byte[16];
                new SecureRandom().nextBytes(raw);
                sp.edit().putString("k", Base64.encodeToString(raw, Base64.NO_WRAP)).apply();
            } else {
                raw = Base64.decode(stored, Base64.NO_WRAP);
            }
            sKey = new SecretKeySpec(raw, "AES");
        }
        return sKey;
    }

    /** Base64 of IV and AES-CBC cipher text; null in, null out. */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] text = plain.getBytes(StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(key());
            byte[] iv = new byte[16];
            System.arraycopy(mac.doFinal(text), 0, iv, 0, 16);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] body = c.doFinal(text);
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The plain text of what encrypt gave; null when it can't be read with this install's key. */
    public static String decryptString(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] all = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, 16));
            return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
