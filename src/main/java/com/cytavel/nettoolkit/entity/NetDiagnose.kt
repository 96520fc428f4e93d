package com.cytavel.nettoolkit.entity

/**
 * One network diagnosis report: the app and device it ran on, the local network, and the results of
 * the TCP connects, pings, route trace and outer address lookup against the remote domain.
 */
class NetDiagnose {
    var application_code: String? = null
    var application_name: String? = null
    var application_version: String? = null
    var user_id: String? = null
    var machine_id: String? = null
    var remote_domain: String? = null
    var operator: String? = null
    var iso_country_code: String? = null
    var mobile_country_code: String? = null
    var mobile_network_code: String? = null
    var system_version: String? = null
    var machine_type: String? = null
    var networking_type: String? = null
    var local_ip: String? = null
    var local_gateway: String? = null
    var local_dns: String? = null
    var dns_resolution_results: String? = null
    var tcp_connect: List<TcpConnect>? = null
    var ping: List<String>? = null
    var traceroute: List<String>? = null
    var outipdata: OutIp? = null
}
