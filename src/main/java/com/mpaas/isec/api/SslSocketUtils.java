/*
 * Builds TLS sockets, socket factories and trust managers from certificates held in SslConfig or a
 * ModuleConfig, with optional two-way (client certificate) authentication. init should run first:
 * it stores the application Context and registers the BouncyCastle crypto and JSSE providers that
 * the provider lookups below need. There are two paths. createSocket assembles an SSLContext in
 * process from Base64 trusted certificates and the keys in a DoubleVerifyConfig.
 * createSocketWithCerts and the getSocketFactory methods instead pass the protocol, the
 * certificates and, for two-way mode, the sign.pfx and enc.pfx assets to TLSAndroidUtils. Shared
 * state is the static Context plus whatever SslConfig returns at call time.
 */
package com.mpaas.isec.api;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.bouncycastle.jsse.provider.BouncyCastleJsseProvider;
import cn.com.infosec.mobile.tls.TLSAndroidUtils;

import com.mpaas.isec.IsecLogger;
import com.mpaas.isec.socket.SslLayeredSocketFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SslSocketUtils {
    /**
     * Set only by init; createDefaultSocketFactory, getSocketFactory and
     * getSocketFactoryFromConfig throw IllegalAccessException while it is null, and the PFX paths
     * read assets through it.
     */
    private static Context context;

    protected static void init(Context context2) {
        context = context2;
        // Register BouncyCastle, replacing an installed provider older than 1.62
        Provider tempProvider = Security.getProvider(ApiConstants.SECURITY_PROVIDER);
        if (tempProvider != null) {
            // Example: an installed provider at version 1.61 is removed and replaced, while one at
            // 1.62 or later is kept unchanged; Security.addProvider ignores a name already
            // installed, so a repeated init adds no duplicates.
            if (tempProvider.getVersion() < 1.62d) {
                Security.removeProvider(ApiConstants.SECURITY_PROVIDER);
                Security.addProvider(new BouncyCastleProvider());
            }
        } else {
            Security.addProvider(new BouncyCastleProvider());
        }
        Security.addProvider(new BouncyCastleJsseProvider(ApiConstants.SECURITY_PROVIDER));
    }

    /**
     * Requires at least one trusted certificate in SslConfig; a fresh SSLContext is built on every
     * call, so configuration changes apply to the next socket.
     */
    public static SSLSocket createSocket(Socket socket, String host, int port, boolean autoClose) throws IllegalAccessException, IOException, CertificateException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException, UnrecoverableKeyException {
        if (SslConfig.getTrustedCerts() == null || SslConfig.getTrustedCerts().length == 0) {
            throw new IllegalAccessException("no certs data,please config certs first!!");
        }
        return wrapSocket(buildSocketFactory(), socket, host, port, autoClose);
    }

    /**
     * Same precondition as createSocket, but the factory comes from createDefaultSocketFactory,
     * which uses TLSAndroidUtils and, in two-way mode, the PFX assets rather than
     * DoubleVerifyConfig keys.
     */
    public static SSLSocket createSocketWithCerts(Socket socket, String host, int port, boolean autoClose) throws IllegalAccessException, IOException, GeneralSecurityException {
        if (SslConfig.getTrustedCerts() == null || SslConfig.getTrustedCerts().length == 0) {
            throw new IllegalAccessException("no certs data,please config certs first!!");
        }
        SSLSocketFactory socketFactory = createDefaultSocketFactory();
        IsecLogger.log("[getSocketFactory]", "finish init sslContext from pfx");
        return wrapSocket(socketFactory, socket, host, port, autoClose);
    }

    /**
     * Layers TLS over an already connected socket; with autoClose true, closing the returned
     * SSLSocket also closes the underlying one.
     */
    private static SSLSocket wrapSocket(SSLSocketFactory sslSocketFactory, Socket socket, String host, int port, boolean autoClose) throws IOException {
        IsecLogger.log("[getSocketFactory]", "start create sslSocket");
        return (SSLSocket) sslSocketFactory.createSocket(socket, host, port, autoClose);
    }

    /**
     * Builds the trust store, and in two-way mode a client key store, from scratch on each call.
     * One-way mode, or two-way mode with no DoubleVerifyConfig, leaves keyManagers null for
     * SSLContext.init.
     */
    private static SSLSocketFactory buildSocketFactory() throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException, UnrecoverableKeyException, IllegalAccessException {
        char[] encKeyPwd;
        char[] signKeyPwd;
        KeyManager[] keyManagers = null;
        String[] trusts = SslConfig.getTrustedCerts();
        CertificateFactory trustCertFactory = CertificateFactory.getInstance(ApiConstants.CERT_INSTANCE);
        KeyStore trustKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // A null stream creates an empty in-memory store; entries are added below and never
        // written anywhere.
        trustKeyStore.load((InputStream) null, (char[]) null);
        for (int i = 0; i < trusts.length; i++) {
            // Each array element is Base64 text (flag 2, NO_WRAP) of one X.509 certificate, stored
            // under an alias from its index: three certificates give ca0, ca1 and ca2. One
            // malformed element aborts the whole build.
            trustKeyStore.setCertificateEntry("ca" + i, (X509Certificate) trustCertFactory.generateCertificate(new ByteArrayInputStream(Base64.decode(trusts[i], 2))));
            IsecLogger.log("[getSocketFactory]", "get trust:" + trusts[i]);
        }
        if (SslConfig.isTwoWayVerify()) {
            IsecLogger.log("[getSocketFactory]", "start double check config");
            // Algorithm comes from SslConfig.getPasswordAlgorithm(); asking for the provider by
            // the name BCJSSE makes this throw NoSuchProviderException if no such provider is
            // registered.
            KeyManagerFactory keyFact = KeyManagerFactory.getInstance(SslConfig.getPasswordAlgorithm(), "BCJSSE");
            DoubleVerifyConfig pfx = SslConfig.getCallback();
            // Checks run in the order encPrivateKey, encCert, signCert, signPrivateKey, and the
            // first null field throws; a null callback skips client keys entirely.
            if (pfx != null) {
                if (pfx.encPrivateKey == null) {
                    throw new IllegalAccessException("config double verify without encrypt cert private key!!");
                } else if (pfx.encCert == null) {
                    throw new IllegalAccessException("config double verify without encrypt cert!!");
                } else if (pfx.signCert == null) {
                    throw new IllegalAccessException("config double verify without sign cert!!");
                } else if (pfx.signPrivateKey == null) {
                    throw new IllegalAccessException("config double verify without signCert cert private key");
                } else {
                    if (!TextUtils.isEmpty(pfx.keyPassword)) {
                        signKeyPwd = pfx.keyPassword.toCharArray();
                    } else {
                        signKeyPwd = null;
                    }
                    X509Certificate signTrust = parseCertificate(pfx.signCert);
                    X509Certificate encTrust = parseCertificate(pfx.encCert);
                    // BKS store backed by a new BouncyCastleProvider instance, apart from the
                    // globally registered one; it gets two entries, each a private key with a
                    // one-certificate chain.
                    KeyStore clientKs = KeyStore.getInstance(ApiConstants.KEYSTORE_SUFFIX_BKS, new BouncyCastleProvider());
                    clientKs.load((InputStream) null, (char[]) null);
                    clientKs.setKeyEntry(pfx.signKeyAlias, pfx.signPrivateKey, signKeyPwd, new Certificate[]{signTrust});
                    if (!TextUtils.isEmpty(pfx.keyPassword)) {
                        encKeyPwd = pfx.keyPassword.toCharArray();
                    } else {
                        encKeyPwd = null;
                    }
                    IsecLogger.log("[getSocketFactory]", "double check sign config- cert:" + pfx.signCert);
                    clientKs.setKeyEntry(pfx.encKeyAlias, pfx.encPrivateKey, encKeyPwd, new Certificate[]{encTrust});
                    IsecLogger.log("[getSocketFactory]", "double check encrypt config- cert:" + pfx.encCert);
                    // The client key store holds both the sign and encryption keys; its key
                    // managers are passed to the SSLContext below.
                    keyFact.init(clientKs, signKeyPwd);
                    keyManagers = keyFact.getKeyManagers();
                }
            }
        }
        // Protocol comes from SslConfig.getSslProtocol(); keyManagers stays null unless the
        // two-way branch finished, in which case it carries the client key store.
        SSLContext sslContext = SSLContext.getInstance(SslConfig.getSslProtocol(), "BCJSSE");
        // The trust manager factory uses the X509 algorithm, is initialized from the ca-aliased
        // store above, and gets a new SecureRandom per context.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(ApiConstants.CERT_FORMAT, "BCJSSE");
        trustManagerFactory.init(trustKeyStore);
        sslContext.init(keyManagers, trustManagerFactory.getTrustManagers(), new SecureRandom());
        IsecLogger.log("[getSocketFactory]", "init sslContext");
        return sslContext.getSocketFactory();
    }

    /**
     * Initializes the platform default key manager factory with no key store and returns its first
     * X509KeyManager; the three checked failures are wrapped in KeyManagementException so callers
     * handle one type.
     */
    private static final KeyManager getDefaultKeyManager() throws KeyManagementException {
        try {
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(null, null);
            return findX509KeyManager(keyManagerFactory.getKeyManagers());
        } catch (NoSuchAlgorithmException e) {
            throw new KeyManagementException(e);
        } catch (UnrecoverableKeyException e) {
            throw new KeyManagementException(e);
        } catch (KeyStoreException e) {
            throw new KeyManagementException(e);
        }
    }

    /**
     * Returns the first X509KeyManager in array order; an array with none, including an empty one,
     * throws with the managers listed in the message.
     */
    private static final X509KeyManager findX509KeyManager(KeyManager[] kms) throws KeyManagementException {
        for (KeyManager kmi : kms) {
            if (kmi instanceof X509KeyManager) {
                return (X509KeyManager) kmi;
            }
        }
        throw new KeyManagementException("Failed to find an X509KeyManager in " + Arrays.toString(kms));
    }

    /**
     * Builds the same ca0, ca1 trust store as buildSocketFactory and returns the first trust
     * manager from the BCJSSE factory, cast to X509TrustManager. Expects
     * SslConfig.getTrustedCerts() to be non-null and needs no Context.
     */
    public static X509TrustManager getTrustManager() throws CertificateException, NoSuchProviderException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        String[] trusts = SslConfig.getTrustedCerts();
        CertificateFactory trustCertFactory = CertificateFactory.getInstance(ApiConstants.CERT_INSTANCE);
        KeyStore trustKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustKeyStore.load((InputStream) null, (char[]) null);
        for (int i = 0; i < trusts.length; i++) {
            trustKeyStore.setCertificateEntry("ca" + i, (X509Certificate) trustCertFactory.generateCertificate(new ByteArrayInputStream(Base64.decode(trusts[i], 2))));
        }
        TrustManagerFactory tm = TrustManagerFactory.getInstance(ApiConstants.CERT_FORMAT, "BCJSSE");
        tm.init(trustKeyStore);
        IsecLogger.log("[getTrustManager]", "init trustManager");
        return (X509TrustManager) tm.getTrustManagers()[0];
    }

    /**
     * Decodes Base64 text with flag 2 and parses one X.509 certificate; bad encoding or a payload
     * that is not a certificate throws instead of returning null.
     */
    private static X509Certificate parseCertificate(String certificate) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance(ApiConstants.CERT_INSTANCE).generateCertificate(new ByteArrayInputStream(Base64.decode(certificate, 2)));
    }

    /**
     * Global-config counterpart of getSocketFactoryFromConfig. Checks run in order: a missing
     * Context throws, an unconfigured SslConfig returns null, one-way mode builds from protocol
     * and trusted certificates, and two-way mode needs PFX passwords.
     */
    private static SSLSocketFactory createDefaultSocketFactory() throws IllegalAccessException, IOException, GeneralSecurityException {
        if (context == null) {
            throw new IllegalAccessException("ISec ssl has not init!!,please init first!");
        } else if (!SslConfig.isConfigured()) {
            // Null, not an exception, signals that nothing has been configured.
            return null;
        } else {
            String[] trustedCerts = SslConfig.getTrustedCerts();
            if (!SslConfig.isTwoWayVerify()) {
                return TLSAndroidUtils.createSSLSocketFactory(SslConfig.getSslProtocol(), trustedCerts);
            }
            // Two-way mode without a PFX config falls through to the IllegalAccessException below.
            if (SslConfig.getPfxBiConfig() != null) {
                IsecLogger.log("[getSocketFactory]", "start init sslContext from pfx");
                String signKeyStorePassword = SslConfig.getPfxBiConfig().signKeyStorePassword;
                String signKeyPassword = SslConfig.getPfxBiConfig().signKeyPassword;
                String encKeyStorePassword = SslConfig.getPfxBiConfig().encKeyStorePassword;
                String encKeyPassword = SslConfig.getPfxBiConfig().encKeyPassword;
                AssetManager am = context.getAssets();
                // AssetManager.open throws IOException if either asset is absent; each file goes
                // to TLSAndroidUtils with its own store password and key password.
                return TLSAndroidUtils.createSSLSocketFactory(SslConfig.getSslProtocol(), trustedCerts, am.open(ApiConstants.SIGN_FILE_NAME), signKeyStorePassword, signKeyPassword, am.open(ApiConstants.ENC_FILE_NAME), encKeyStorePassword, encKeyPassword);
            }
            throw new IllegalAccessException("pfx has not configured, please config first");
        }
    }

    /**
     * Resolves a per-source ModuleConfig through SslConfig.getConfig and delegates; a null result
     * falls back to the global SslConfig settings.
     */
    public static SSLSocketFactory getSocketFactory(ConfigSource source) throws IllegalAccessException, IOException, GeneralSecurityException {
        if (context != null) {
            return getSocketFactoryFromConfig(SslConfig.getConfig(source));
        }
        throw new IllegalAccessException("ISec ssl has not init!!,please init first!");
    }

    /**
     * Same decision sequence as createDefaultSocketFactory, read from the module's fields so each
     * module can carry its own protocol, certificates and PFX passwords; the asset names stay the
     * shared sign.pfx and enc.pfx.
     */
    public static SSLSocketFactory getSocketFactoryFromConfig(ModuleConfig moduleConfig) throws IllegalAccessException, IOException, GeneralSecurityException {
        if (context == null) {
            throw new IllegalAccessException("ISec ssl has not init!!,please init first!");
        } else if (moduleConfig == null) {
            return createDefaultSocketFactory();
        } else {
            String[] trustedCerts = moduleConfig.trustedCerts;
            if (!moduleConfig.isTwoWayVerify) {
                return TLSAndroidUtils.createSSLSocketFactory(moduleConfig.sslProtocol, trustedCerts);
            }
            if (moduleConfig.pfxBiConfig != null) {
                IsecLogger.log("[getSocketFactory]", "start init sslContext from pfx");
                String signKeyStorePassword = moduleConfig.pfxBiConfig.signKeyStorePassword;
                String signKeyPassword = moduleConfig.pfxBiConfig.signKeyPassword;
                String encKeyStorePassword = moduleConfig.pfxBiConfig.encKeyStorePassword;
                String encKeyPassword = moduleConfig.pfxBiConfig.encKeyPassword;
                AssetManager am = context.getAssets();
                return TLSAndroidUtils.createSSLSocketFactory(moduleConfig.sslProtocol, trustedCerts, am.open(ApiConstants.SIGN_FILE_NAME), signKeyStorePassword, signKeyPassword, am.open(ApiConstants.ENC_FILE_NAME), encKeyStorePassword, encKeyPassword);
            }
            throw new IllegalAccessException("pfx has not configured, please config first");
        }
    }

    /**
     * Delegates directly; needs neither init nor the stored Context.
     */
    public static TrustManager createTrustManager(String[] trustedCerts) throws GeneralSecurityException, IOException {
        return TLSAndroidUtils.createTrustManager(trustedCerts);
    }

    /**
     * Passes the given Context, not the one stored by init, along with the module config and the
     * wrapped factory.
     */
    public static LayeredSocketFactory createLayeredSocketFactory(ModuleConfig moduleConfig, LayeredSocketFactory factory, Context context2) throws IllegalAccessException, GeneralSecurityException, IOException {
        return new SslLayeredSocketFactory(moduleConfig, factory, context2);
    }
}
