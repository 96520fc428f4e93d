/*
 * Builds TLS sockets for a single HttpsURLConnection, using the connection's Host request header
 * instead of the connect host for SNI and certificate checks. Only the layered createSocket does
 * real work. It drops the plain socket, opens a new TLS socket to the same address and port, sets
 * SNI, and then verifies the session with the platform default hostname verifier. Every other
 * createSocket overload returns null, and both cipher-suite lists are empty.
 */
package com.cytavel.httpdns

import android.net.SSLCertificateSocketFactory
import android.os.Build
import android.util.Log
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

class SniSocketFactory(private val conn: HttpsURLConnection) : SSLSocketFactory() {

    private val logTag = HttpsSniHelper::class.java.simpleName
    private val hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

    /**
     * If the request has no Host header, the host argument is used for SNI and verification.
     */
    override fun createSocket(plainSocket: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        var serverHost = conn.getRequestProperty("Host")
        if (serverHost == null) {
            serverHost = host
        }
        Log.i(logTag, "customized createSocket. host: $serverHost")
        // The address must be read before any close, because the TLS socket reconnects to this
        // same address rather than layering over the plain socket.
        val address = plainSocket.inetAddress
        if (autoClose) {
            // we don't need the plainSocket
            plainSocket.close()
        }
        // create and connect SSL socket, but don't do hostname/certificate verification yet
        val sslSocketFactory = SSLCertificateSocketFactory.getDefault(0) as SSLCertificateSocketFactory
        val ssl: SSLSocket
        val rawSocket = sslSocketFactory.createSocket(address, port)

        ssl = rawSocket as SSLSocket
        // Turns on every protocol the socket supports, not just the defaults.
        ssl.enabledProtocols = ssl.supportedProtocols

        // enable TLSv1.1/1.2 if available
        // enable SNI and session ticket
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Setting hostname does both SNI and ticket request
            Log.i(logTag, "Setting SNI hostname")
            sslSocketFactory.setHostname(ssl, serverHost)
        } else {
            Log.d(logTag, "No documented SNI support on Android <4.2, trying with reflection")
            try {
                // On older platforms SNI is set through reflection. If that fails, the failure is
                // only logged and the handshake goes ahead without SNI.
                val m = ssl.javaClass.getMethod("setHostname", String::class.java)
                m.invoke(ssl, serverHost)
            } catch (e: Exception) {
                Log.w(logTag, "SNI not useable", e)
            }
        }

        // verify hostname and certificate
        val session = ssl.session

        // Verification happens after the handshake, so a certificate that does not match the Host
        // value ends the call with an exception instead of a socket.
        if (!hostnameVerifier.verify(serverHost, session)) throw SSLPeerUnverifiedException(
            "Cannot verify hostname: $serverHost"
        )

        Log.i(logTag, "Established " + session.protocol + " connection with " + session.peerHost + " using " + session.cipherSuite)
        return ssl
    }

    /**
     * The unlayered forms return null, so this factory is usable only through the layered
     * createSocket.
     */
    @Throws(IOException::class)
    override fun createSocket(): Socket? {
        return null
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket? {
        return null
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket? {
        return null
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket? {
        return null
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket? {
        return null
    }


    /**
     * No cipher suites are advertised.
     */
    override fun getDefaultCipherSuites(): Array<String> {
        return arrayOf()
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return arrayOf()
    }

}
