// Stand-in for the mPaaS security SDK's provider interface (com.mpaas.security.provider), which no registry serves.
package com.mpaas.security.provider;

import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;

/** Signing and encryption for the network and storage layers. */
public interface SecurityProvider {
    SignResult sign(SignRequest signRequest);

    String signAsString(SignRequest signRequest);

    SignResult signFallback(SignRequest signRequest);

    byte[] encrypt(byte[] content);

    byte[] encryptNoop(byte[] content);

    byte[] encryptWithKey(byte[] content, String key);

    byte[] decrypt(byte[] content);

    byte[] decryptNoop(byte[] content);

    byte[] decryptWithKey(byte[] content, String key);

    String getDefaultToken();

    String encryptString(String content);

    String decryptString(String content);
}
