/*
 * Holds a process-wide, replaceable scan config whose default environment returns a fixed base URL
 * and resets nothing.
 */
package com.cytavel.platform.scan.kernal.config

object ScanConfigHolder {
    var config = ScanConfig(object: ScanEnvironment {
        override fun getBaseUrl(): String {
            return "https://api.scanservice.example/api"
        }

        override fun reset() {}
    })
}
