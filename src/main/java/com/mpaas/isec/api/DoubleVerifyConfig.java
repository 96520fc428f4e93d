/*
 * Holds the client sign and encryption key pairs, as private keys plus Base64 X.509 certificate
 * strings. SslSocketUtils reads these package-private fields directly to build a two-way TLS key
 * store.
 */
package com.mpaas.isec.api;

import java.security.PrivateKey;

public class DoubleVerifyConfig {
    PrivateKey signPrivateKey;
    PrivateKey encPrivateKey;
    String signCert;
    String encCert;
    String signKeyAlias;
    String encKeyAlias;
    /**
     * Used for both key entries; null or empty stores each entry with a null password.
     */
    String keyPassword;

    public void setSignPrivateKey(PrivateKey signtPrivateKey) {
        this.signPrivateKey = signtPrivateKey;
    }

    public void setEncPrivateKey(PrivateKey encPrivateKey) {
        this.encPrivateKey = encPrivateKey;
    }

    public void setSignCert(String cert) {
        this.signCert = cert;
    }

    public void setEncCert(String cert) {
        this.encCert = cert;
    }

    public void setKeyPassword(String keyPassword) {
        this.keyPassword = keyPassword;
    }
}
