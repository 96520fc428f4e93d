/*
 * Holds the database name and version. DnsTable names this class as its database.
 */
package com.cytavel.httpdns.dbflow

class DbConfig {
    companion object {
        const val databaseName = "dns"

        const val databaseVersion = 1
    }
}
