package com.cytavel.nettoolkit.entity

/** The device's address as the internet sees it, and where that address is. */
data class OutIp(
    var ip: String? = null,
    var country: String? = null,
    var region: String? = null,
    var city: String? = null,
    var isp: String? = null
)
