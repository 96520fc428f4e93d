/*
 * Apache HttpClient layered socket factory that adds TLS to HTTP connections. It prefers the isec
 * socket factory built from the given ModuleConfig, or from SslConfig when the config is null, and
 * otherwise uses a delegate factory. createSocket over an existing socket chooses isec per host
 * and port, runs the handshake, and counts handshake failures per endpoint so that an endpoint
 * which keeps failing moves to the delegate. connectSocket opens a new connection instead, and
 * both paths close the socket and rethrow when host name verification fails.
 */
package com.mpaas.isec.socket;

import android.content.Context;

import com.mpaas.control.feature.FeatureSwitch;
import com.mpaas.isec.IsecLogger;
import com.mpaas.isec.api.ConfigSource;
import com.mpaas.isec.api.ModuleConfig;
import com.mpaas.isec.api.SslConfig;
import com.mpaas.isec.api.SslSocketUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SslLayeredSocketFactory implements LayeredSocketFactory {

    /**
     * Null when SslSocketUtils yields no factory; each use checks this and falls back to
     * delegateFactory.
     */
    private final javax.net.ssl.SSLSocketFactory sslSocketFactory;
    private X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
    /**
     * Handshake failures per host and port; no method here removes an entry, so counts only grow.
     */
    private HashMap<ConfigSource, Integer> failureCounts = new HashMap();
    private ModuleConfig config;
    private LayeredSocketFactory delegateFactory;
    private Context context;

    public SslLayeredSocketFactory(ModuleConfig cfg, LayeredSocketFactory delegateFactory, Context context) throws IllegalAccessException, GeneralSecurityException, IOException {
        config = cfg;
        sslSocketFactory = SslSocketUtils.getSocketFactoryFromConfig(config);

        // A supplied config takes precedence, and its verifier must implement X509HostnameVerifier
        // or this cast throws ClassCastException.
        if(config != null) {
            hostnameVerifier = (X509HostnameVerifier) config.hostnameVerifier;
        } else {
            hostnameVerifier = (X509HostnameVerifier) SslConfig.getHostnameVerifier();
        }
        this.context = context;
        this.delegateFactory = delegateFactory;
    }

    @Override
    public Socket createSocket(Socket socket, String s, int port, boolean b) throws IOException, UnknownHostException {
        ConfigSource configSource = new ConfigSource(s, port);
        Integer failureCount = failureCounts.get(configSource);
        // Example with limit 3: no entry or a count of 0 to 3 keeps isec, and after four recorded
        // failures this endpoint uses the delegate. isec also needs allowIsec, a non-null factory
        // and a feature switch value of 0.
        int failedTimes = config == null ? SslConfig.getAllowFailedTimes() : config.allowFailedTimes;
        boolean allowIsec = config == null ? SslConfig.isAllowIsec() : config.allowIsec;
        boolean shouldUseIsec = allowIsec && sslSocketFactory != null && (failureCount == null || failureCount <= failedTimes);
        SSLSocket sslSocket = null;
        if (shouldUseIsec && FeatureSwitch.getSwitchValue(context, 16, "1") == 0) {
            sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, s, port, b);
        }
        boolean isIsecScence = true;
        // fall back to the delegate factory when isec is not used
        if (sslSocket == null) {
            isIsecScence = false;
            sslSocket = (SSLSocket) delegateFactory.createSocket(socket, s, port, b);
            SSLSocketUtil.enableTlsExtensions(sslSocket, s);
        }
        // The underlying socket gets a 15-second read timeout for the handshake, and finally
        // restores the old value even on failure; an original 0, meaning no timeout, becomes 15000
        // and then 0 again.
        int timeout = socket.getSoTimeout();
        setSoTimeoutSafely(socket, 15000);
        try {
            sslSocket.startHandshake();

            if (isIsecScence) {
                IsecLogger.info("IsecSSLSocketFactory", "ssl hand shake with isec suc");
            }
        } catch (IOException e) {
            IsecLogger.info("IsecSSLSocketFactory", "ssl hand shake with isec failed");
            // A handshake IOException counts against this endpoint on the delegate path as well;
            // the socket is closed first and the original exception is rethrown.
            recordFailure(configSource);
            // close the socket before re-throwing the exception
            try {
                sslSocket.close();
            } catch (Exception x) { /*ignore*/ }
            throw e;
        } finally {
            setSoTimeoutSafely(socket, timeout);
        }

        boolean isDebugMode = IsecLogger.isDebugMode(context);
        boolean isAllowDebugPastVerify = config == null ? SslConfig.isAllowDebugPastVerify() : config.allowDebugPastVerify;
        // Host name checking is skipped only when debug mode and the bypass switch are both on.
        if(isDebugMode && isAllowDebugPastVerify) {
            return sslSocket;
        }

        try {
            hostnameVerifier.verify(s, sslSocket);
        } catch (IOException iox) {
            // close the socket before re-throwing the exception
            try {
                sslSocket.close();
            } catch (Exception x) { /*ignore*/ }
            throw iox;
        }

        return sslSocket;
    }

    /**
     * Synchronized so that concurrent failures are all counted; the first failure stores 1.
     */
    private synchronized void recordFailure(ConfigSource configSource) {
        Integer failureCount = failureCounts.get(configSource);
        if (failureCount == null) {
            failureCounts.put(configSource, 1);
        } else {
            failureCounts.put(configSource, failureCount + 1);
        }
    }

    @Override
    public Socket createSocket() throws IOException {
        if (sslSocketFactory == null) {
            return delegateFactory.createSocket();
        }
        return sslSocketFactory.createSocket();
    }

    @Override
    public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams httpParams) throws IOException, UnknownHostException, ConnectTimeoutException {
        if (host == null) {
            throw new IllegalArgumentException("Target host may not be null.");
        }
        if (httpParams == null) {
            throw new IllegalArgumentException("Parameters may not be null.");
        }
        // A passed socket must be an SSLSocket or the cast throws; null gets a new unconnected
        // socket from createSocket().
        SSLSocket sslsock = socket != null ? (SSLSocket) socket : (SSLSocket) createSocket();

        // This static setting affects every instance and, if the shared factory is not built yet,
        // chooses its trusted certificates.
        SSLSocketUtil.setConfig(config);
        // 在Android 2.3及以上版本，启用TLS扩展
        SSLSocketUtil.enableTlsExtensions(sslsock, host);

        // Binds only for a local address or a positive port; a negative port given with an address
        // becomes 0, so the system chooses the port.
        if ((localAddress != null) || (localPort > 0)) {

            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }

            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            sslsock.bind(isa);
        }

        int connTimeout = HttpConnectionParams.getConnectionTimeout(httpParams);
        int soTimeout = HttpConnectionParams.getSoTimeout(httpParams);

        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        sslsock.connect(remoteAddress, connTimeout);

        sslsock.setSoTimeout(soTimeout);

        try {
            hostnameVerifier.verify(host, sslsock);
        } catch (IOException iox) {
            // close the socket before re-throwing the exception
            try {
                sslsock.close();
            } catch (Exception x) { /*ignore*/ }
            throw iox;
        }

        return sslsock;
    }

    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        if (socket == null) {
            throw new IllegalArgumentException("Socket may not be null.");
        }
        // This instanceof check is in line with createSocket() above.
        if (!(socket instanceof SSLSocket)) {
            throw new IllegalArgumentException("Socket not created by this factory.");
        }
        // This check is performed last since it calls the argument object.
        if (socket.isClosed()) {
            throw new IllegalArgumentException("Socket is closed.");
        }
        return true;
    }

    /**
     * Logs and swallows any failure and skips closed sockets, so a timeout change never aborts the
     * handshake.
     */
    private void setSoTimeoutSafely(Socket socket, int timeout) throws SocketException {
        try {
            if (socket.isClosed()) {
                return;
            }
            socket.setSoTimeout(timeout);
        } catch (Exception e) {
            IsecLogger.error("IsecSSLSocketFactory", "setSoTimeout exception : " + e.toString());
        }
    }
}
