/*
 * Shared names for the SSL helpers: the provider name, certificate and key-store types, and the
 * two PFX asset file names.
 */
package com.mpaas.isec.api;

public final class ApiConstants {
    static final String SECURITY_PROVIDER = "BC";
    static final String CERT_INSTANCE = "X.509";
    static final String KEYSTORE_SUFFIX_BKS = "BKS";
    static final String CERT_FORMAT = "X509";
    static final String SIGN_FILE_NAME = "sign.pfx";
    static final String ENC_FILE_NAME = "enc.pfx";
}
