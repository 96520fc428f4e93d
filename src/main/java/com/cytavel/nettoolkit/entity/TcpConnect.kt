package com.cytavel.nettoolkit.entity

/** The TCP connects to one address of a host: each try's time in ms (null: timed out) and their average. */
data class TcpConnect(
    var ip: String? = null,
    var times: List<Long?> = emptyList(),
    var average: Long? = null
)
