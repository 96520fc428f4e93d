// Stands in for the blueshield trusted-terminal SDK (com.alipay.blueshield), which no registry serves.
package com.alipay.blueshield;

/** Encrypts and decrypts with the app key's static key. */
public interface IStaticCryptoModule {
    byte[] encryptBase64(int algorithm, String appKey, byte[] content, String authCode);

    byte[] decryptBase64(int algorithm, String appKey, byte[] content, String authCode);

    String encryptStringBase64(int algorithm, String appKey, String content, String authCode);

    String decryptStringBase64(int algorithm, String appKey, String content, String authCode);
}
