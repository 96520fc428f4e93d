// Stand-in for cn.com.infosec.mobile.tls.TLSAndroidUtils of the infosec GM-TLS SDK, which no registry serves.
package cn.com.infosec.mobile.tls;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factories that trust the given certificates (each a PEM text or the path of a
 * certificate file), with the platform's JSSE; the client-certificate form adds the sign key store
 * (BKS). Protocols the platform lacks (the GM ones) fail with NoSuchAlgorithmException.
 */
public final class TLSAndroidUtils {
    private TLSAndroidUtils() {
    }

    public static SSLSocketFactory createSSLSocketFactory(String protocol, String[] trustedCerts) throws GeneralSecurityException, IOException {
        SSLContext context = SSLContext.getInstance(protocol);
        context.init(null, new TrustManager[]{createTrustManager(trustedCerts)}, null);
        return context.getSocketFactory();
    }

    public static SSLSocketFactory createSSLSocketFactory(String protocol, String[] trustedCerts,
                                                          InputStream signKeyStore, String signStorePassword, String signKeyPassword,
                                                          InputStream encKeyStore, String encStorePassword, String encKeyPassword)
            throws GeneralSecurityException, IOException {
        KeyStore sign = KeyStore.getInstance("BKS", new BouncyCastleProvider());
        sign.load(signKeyStore, signStorePassword == null ? null : signStorePassword.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(sign, signKeyPassword == null ? null : signKeyPassword.toCharArray());
        SSLContext context = SSLContext.getInstance(protocol);
        context.init(kmf.getKeyManagers(), new TrustManager[]{createTrustManager(trustedCerts)}, null);
        return context.getSocketFactory();
    }

    public static X509TrustManager createTrustManager(String[] trustedCerts) throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (int i = 0; trustedCerts != null && i < trustedCerts.length; i++) {
            String cert = trustedCerts[i];
            try (InputStream in = cert.startsWith("-----BEGIN")
                    ? new ByteArrayInputStream(cert.getBytes(StandardCharsets.US_ASCII)) : new FileInputStream(cert)) {
                for (Certificate c : factory.generateCertificates(in)) {
                    store.setCertificateEntry("trusted-" + i + "-" + store.size(), c);
                }
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new GeneralSecurityException("no X509 trust manager");
    }
}
