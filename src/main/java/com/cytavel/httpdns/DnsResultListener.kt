/*
 * Callback through which CytaVelDns reports each resolved IP and whether it came from the cache.
 */
package com.cytavel.httpdns

interface DnsResultListener {
    fun onResolved(ip: String?, hostname: String, fromCache: Boolean)
}
