package com.cytavel.httpdns

import javax.net.ssl.HttpsURLConnection

/**
 * Sets up an HTTPS connection whose URL holds a resolved IP: TLS then uses the Host header for
 * SNI and certificate checks (see SniSocketFactory).
 */
object HttpsSniHelper {
    @JvmStatic
    fun prepare(conn: HttpsURLConnection, host: String) {
        conn.setRequestProperty("Host", host)
        conn.sslSocketFactory = SniSocketFactory(conn)
    }
}
