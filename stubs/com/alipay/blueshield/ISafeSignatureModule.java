// Stands in for the blueshield trusted-terminal SDK (com.alipay.blueshield), which no registry serves.
package com.alipay.blueshield;

/** Signs a text with the app key under a signing algorithm code. */
public interface ISafeSignatureModule {
    String signString(int algorithm, String appKey, String content);
}
