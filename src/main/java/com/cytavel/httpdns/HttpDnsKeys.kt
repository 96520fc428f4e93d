package com.cytavel.httpdns

/**
 * Secret keys of the two HttpDns accounts. The keys are not part of the sources: they are read
 * from the system properties "httpdns.key.first" and "httpdns.key.second", empty when unset.
 */
object HttpDnsKeys {
    @JvmStatic
    fun getFirstKey(): String = System.getProperty("httpdns.key.first") ?: ""

    @JvmStatic
    fun getSecondKey(): String = System.getProperty("httpdns.key.second") ?: ""
}
