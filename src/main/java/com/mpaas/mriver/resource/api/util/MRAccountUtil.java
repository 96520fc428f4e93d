/*
 * Resolves the current user id and maps ids to and from an encrypted form, keeping every result in
 * process-wide caches. The user id comes from the account service, then the log context, then a
 * fixed fallback. Both conversion methods first read the mriver_need_encrypted_userid config and
 * return the input unchanged unless it is "yes". Otherwise they check their cache, then try the
 * registered MREncryptedProxy, then fall back to the storage encryptor, and keep the input itself
 * if that throws.
 */
package com.mpaas.mriver.resource.api.util;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.android.phone.mobilesdk.storage.encryption.AlipaySecurityEncryptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mriver用户信息相关的工具类。
 *
 */
public class MRAccountUtil {
    /**
     * Returned by getUserId when neither source yields a non-empty id, so getUserId never returns
     * null or empty.
     */
    private static String fallbackUserId = "dummy_userid";

    /**
     * Maps plain id to encrypted id. Concurrent maps let the static caches be read and filled from
     * several threads. Entries are never removed, so a result holds for the life of the process.
     */
    private static Map<String, String> encryptedUserIds = new ConcurrentHashMap<>();
    /**
     * Maps encrypted id to plain id. Both conversion methods fill it, so decrypting an id that was
     * just encrypted is a cache hit.
     */
    private static Map<String, String> decryptedUserIds = new ConcurrentHashMap<>();

    public static String getUserId() {
        RVAccountService accountService = RVProxy.get(RVAccountService.class);
        String userid = null;
        if (accountService != null) {
            userid = accountService.getUserId();
        }

        // An empty id from the account service is handled the same way as a missing service.
        if (TextUtils.isEmpty(userid)) {
            userid = LoggerFactory.getLogContext().getUserId();
        }

        return TextUtils.isEmpty(userid) ? fallbackUserId : userid;
    }

    public static String getEncryptedUserId() {
        return getEncryptedUserId(getUserId());
    }

    public static String getEncryptedUserId(String uid) {  // 获取加密UserId
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // Encryption is off when no config service is registered or the value is anything but
        // "yes" ignoring case. For example, "YES" turns it on and "true" does not.
        boolean skipEncrypt = configService == null || !"yes".equalsIgnoreCase(configService.getConfig("mriver_need_encrypted_userid", ""));
        if (skipEncrypt) {
            return uid;
        }

        String encryptedUserId = encryptedUserIds.get(uid);
        // ConcurrentHashMap.get throws on a null key, so uid must be non-null once encryption is
        // on.
        if (!TextUtils.isEmpty(encryptedUserId)) {
            return encryptedUserId;
        }

        long start = System.currentTimeMillis();

        MREncryptedProxy encryptedProxy = RVProxy.get(MREncryptedProxy.class);
        if (encryptedProxy != null) {
            encryptedUserId = encryptedProxy.encrypt(uid);
        }

        // Reached when there is no proxy or it returned empty. If the encryptor throws, the plain
        // uid is cached as its own encrypted form.
        if (TextUtils.isEmpty(encryptedUserId)) {
            try {
                encryptedUserId = AlipaySecurityEncryptor.encrypt(uid);
            } catch (Throwable e) {
                RVLogger.w("MRAccountUtil", "", e);
                encryptedUserId = uid;
            }
        }

        RVLogger.d("MRAccountUtil", "getEncryptedUserId: " + uid + " " + encryptedUserId + " cost = " + (System.currentTimeMillis() - start));
        encryptedUserIds.put(uid,encryptedUserId);
        decryptedUserIds.put(encryptedUserId,uid);

        return encryptedUserId;
    }


    public static String getUnEncryptedUserId(String uid) {  //获取解密UserId
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        boolean skipEncrypt = configService == null || !"yes".equalsIgnoreCase(configService.getConfig("mriver_need_encrypted_userid", ""));
        if (skipEncrypt) {
            return uid;
        }

        String decryptedUserId = decryptedUserIds.get(uid);
        if (!TextUtils.isEmpty(decryptedUserId)) {
            return decryptedUserId;
        }


        long start = System.currentTimeMillis();

        MREncryptedProxy encryptedProxy = RVProxy.get(MREncryptedProxy.class);
        if (encryptedProxy != null) {
            decryptedUserId = encryptedProxy.decrypt(uid);
        }

        if (TextUtils.isEmpty(decryptedUserId)) {
            try {
                decryptedUserId = AlipaySecurityEncryptor.decryptString(uid);
            } catch (Throwable e) {
                RVLogger.w("MRAccountUtil", "", e);
                decryptedUserId = uid;
            }
        }

        RVLogger.d("MRAccountUtil", "getDecryptedUserId: " + decryptedUserId + " " + uid + " cost = " + (System.currentTimeMillis() - start));
        decryptedUserIds.put(uid,decryptedUserId);
        return decryptedUserId;
    }
}
