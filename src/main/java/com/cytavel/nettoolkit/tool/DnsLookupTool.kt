package com.cytavel.nettoolkit.tool

import com.cytavel.nettoolkit.entity.DnsLookup
import java.net.Inet6Address
import java.net.InetAddress

/** Resolves a host name through the system resolver. */
object DnsLookupTool {

    /** Each address of the host, with the time the whole lookup took; none when it does not resolve. */
    @JvmStatic
    fun lookup(host: String): List<DnsLookup> {
        val start = System.currentTimeMillis()
        val addresses = try {
            InetAddress.getAllByName(host)
        } catch (e: Exception) {
            return emptyList()
        }
        val time = System.currentTimeMillis() - start
        return addresses.map { DnsLookup(host, it.hostAddress, if (it is Inet6Address) "AAAA" else "A", time) }
    }
}
