package com.cytavel.magiccube.net;

import javax.net.ssl.SSLSocketFactory;

/**
 * The TLS socket factory that the card engine's HTTP client takes in debug mode (for example one
 * that trusts a debugging proxy). None is set by default, so the client keeps the system's.
 */
public final class SslFactoryProvider {
    private static SSLSocketFactory sslSocketFactory;

    private SslFactoryProvider() {
    }

    public static void setSslSocketFactory(SSLSocketFactory factory) {
        sslSocketFactory = factory;
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }
}
