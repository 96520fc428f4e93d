// Stand-in for com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor of the mPaaS storage SDK, which no registry serves.
package com.alipay.android.phone.mobilesdk.storage.encryption;

import android.content.Context;

/** Encrypts stored values with this install's key (the same encryptor as AlipaySecurityEncryptor). */
public final class TaobaoSecurityEncryptor {
    private TaobaoSecurityEncryptor() {
    }

    public static String encrypt(Context context, String plain) {
        return AlipaySecurityEncryptor.encrypt(plain);
    }

    public static String decrypt(Context context, String encrypted) {
        return AlipaySecurityEncryptor.decryptString(encrypted);
    }
}
