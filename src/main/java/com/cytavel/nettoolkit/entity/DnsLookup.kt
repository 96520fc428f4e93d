package com.cytavel.nettoolkit.entity

/** One address a host name resolved to: its kind ("A" or "AAAA") and the time the lookup took (ms). */
data class DnsLookup(
    var host: String? = null,
    var ip: String? = null,
    var type: String? = null,
    var time: Long = 0
)
