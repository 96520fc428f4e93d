/*
 * Adds the server name and session ticket TLS extensions to Android SSL sockets.
 * enableTlsExtensions is the entry point: above API level 25 it first uses the setters of a shared
 * SSLCertificateSocketFactory, and when that is not possible or throws, it uses reflection on the
 * platform's OpenSSLSocketImpl class. The factory, that class and the two reflected methods are
 * cached in static fields after the first successful lookup. setConfig only changes the factory's
 * trusted certificates if it runs before the factory is first built.
 */
package com.mpaas.isec.socket;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.mpaas.isec.IsecLogger;
import com.mpaas.isec.api.ModuleConfig;
import com.mpaas.isec.api.SslConfig;
import com.mpaas.isec.api.SslSocketUtils;

import java.lang.reflect.Method;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

public class SSLSocketUtil {

    private static final String TAG = "SSLSocketUtil";
    private static final int SDK_THRESHOLD = 25;

    private static SSLCertificateSocketFactory sslCertificateSocketFactory;
    private static Method setHostnameMethod;
    private static Method setUseSessionTicketsMethod;
    private static Class<?> openSslSocketClass;
    /**
     * Read when the shared factory is first built; null means the global SslConfig certificates
     * are used.
     */
    private static ModuleConfig config;

    public static void setConfig(ModuleConfig cfg) {
        config = cfg;
    }

    /**
     * 线程安全的获取单例SSLCertificateSocketFactory对象
     *
     * @return SSLCertificateSocketFactory
     */
    public final static SSLCertificateSocketFactory getSslCertificateSocketFactory() {
        // The unlocked check serves the common case, and the second check under the class lock
        // keeps two threads from both building a factory.
        if (sslCertificateSocketFactory != null) {
            return sslCertificateSocketFactory;
        }

        synchronized (SSLSocketUtil.class) {
            if (sslCertificateSocketFactory != null) {
                return sslCertificateSocketFactory;
            }

            try {
                // getDefault(12000) sets a 12-second handshake timeout, then the default trust
                // managers are replaced by one built from the chosen certificate names; once
                // cached, later setConfig calls no longer change what this factory trusts.
                sslCertificateSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(12000);
                String[] trustedCerts = config == null ? SslConfig.getTrustedCerts() : config.trustedCerts;

                TrustManager[] trustManagers = {SslSocketUtils.createTrustManager(trustedCerts)};
                sslCertificateSocketFactory.setTrustManagers(trustManagers);

                return sslCertificateSocketFactory;
            } catch (Throwable ex) {
                IsecLogger.error(TAG, "getSSLCertificateSocketFactory fail. exception: " + ex.toString());
            }
        }

        // Reached only when building threw, so callers must handle a null factory.
        IsecLogger.error(TAG, "[getSSLCertificateSocketFactory] sslCertificateSocketFactory is null.");

        return null;
    }

    public final static void enableTlsExtensions(SSLSocket sslSocket, String host) {
        if (sslSocket == null) {
            IsecLogger.error(TAG, "[enableTlsExtensions] Illegal socket param. socket is null.");
            return;
        }

        if (sslSocket.isClosed() || sslSocket.isInputShutdown() || sslSocket.isOutputShutdown()) {
            IsecLogger.error(TAG, "[enableTlsExtensions] Illegal socket param. socket is closed.");
            return;
        }

        // Example: on API 26 the factory setters are tried first and V1 runs only if they return
        // false; on API 25 or lower V1 runs directly.
        if (Build.VERSION.SDK_INT > SDK_THRESHOLD) {
            if (enableTlsExtensionsV2(sslSocket, host)) {
                return;
            }
        }

        enableTlsExtensionsV1(sslSocket, host);
    }

    /**
     * Returns false when no factory can be built and on any throwable from the setters, so the
     * caller falls back to reflection.
     */
    private static boolean enableTlsExtensionsV2(SSLSocket socket, String host) {
        SSLCertificateSocketFactory factory = getSslCertificateSocketFactory();
        if(factory == null) {
            IsecLogger.error(TAG, "[enableTlsExtensionsV2] sslCertificateSocketFactory is null.");
            return false;
        }

        try {
            // 设置SSL的ServerName属性
            factory.setHostname(socket, host);
            // 开启可重置TLS缓存
            factory.setUseSessionTickets(socket, true);

            return true;
        } catch (Throwable e) {
            IsecLogger.warn(TAG, "[enableTlsExtensionsV2] enableTlsExtensionsV2 fail. Exception：" + e.toString() ,e);
            return false;
        }
    }

    private static void enableTlsExtensionsV1(SSLSocket socket, String host) {
        Class<?> localOpenSslSocketClass = SSLSocketUtil.getOpenSslSocketClass();
        if(localOpenSslSocketClass == null) {
            IsecLogger.error(TAG, "[enableTlsExtensionsV1] localOpenSslSocketClass is null. ");
            return;
        }

        // Sockets that are not instances of the OpenSSL class are left as they are, without a log
        // entry.
        if (localOpenSslSocketClass.isInstance(socket)) {
            try {
                // 开启可重置TLS缓存属性
                Method setUseSessionTicketsMethod = getSetUseSessionTicketsMethod();
                if(setUseSessionTicketsMethod != null) {
                    setUseSessionTicketsMethod.invoke(socket, true);
                }

                // 添加 hostname 域的扩展属性
                Method setHostnameMethod = getSetHostnameMethod();
                if(setHostnameMethod != null) {
                    setHostnameMethod.invoke(socket, host);
                }
            } catch (Throwable e) {
                IsecLogger.error(TAG, "This isn't Android 2.3 or better. getMethodSetHostname exception:" + e.toString());
            }
        }
    }

    /**
     * Caches the method after the first successful lookup, and a failed lookup leaves the field
     * null so the next call retries. Callers must first confirm the socket class was found,
     * because getMethod on a null class throws NullPointerException, which this catch does not
     * handle.
     */
    private static final Method getSetHostnameMethod() {
        if(setHostnameMethod != null) {
            return setHostnameMethod;
        }

        try {
            setHostnameMethod = getOpenSslSocketClass().getMethod("setHostname", String.class);
        } catch (NoSuchMethodException e) {
            IsecLogger.error(TAG, "This isn't Android 2.3 or better. getMethodSetHostname exception:" + e.toString());
        }

        return setHostnameMethod;
    }

    /**
     * Same caching and retry rule as the hostname setter, for the session ticket setter.
     */
    private static final Method getSetUseSessionTicketsMethod() {
        if(setUseSessionTicketsMethod != null) {
            return setUseSessionTicketsMethod;
        }

        try {
            setUseSessionTicketsMethod = getOpenSslSocketClass().getMethod("setUseSessionTickets", boolean.class);
        } catch (NoSuchMethodException e) {
            IsecLogger.error(TAG, "This isn't Android 2.3 or better. getMethodSetUseSessionTickets exception:" + e.toString());
        }

        return setUseSessionTicketsMethod;
    }

    private static final Class<?> getOpenSslSocketClass() {
        if(openSslSocketClass != null) {
            return openSslSocketClass;
        }

        synchronized (SSLSocketUtil.class) {
            if(openSslSocketClass != null) {
                return openSslSocketClass;
            }

            try {
                try {
                    // The Conscrypt class name is tried first and the older Harmony name only if
                    // it is missing; if neither loads, the error is logged, the field stays null
                    // and the next call looks again.
                    openSslSocketClass = Class.forName("com.android.org.conscrypt.OpenSSLSocketImpl");
                } catch (ClassNotFoundException ignored) {
                    openSslSocketClass = Class.forName("org.apache.harmony.xnet.provider.jsse.OpenSSLSocketImpl");
                }
            } catch (Exception e) {
                IsecLogger.error(TAG, "This isn't an Android runtime, exception:" + e.toString());
            }
        }

        return openSslSocketClass;
    }
}
