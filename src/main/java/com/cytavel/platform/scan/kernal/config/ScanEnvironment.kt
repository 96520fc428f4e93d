/*
 * Supplies the scan service base URL and a reset hook for scan configuration.
 */
package com.cytavel.platform.scan.kernal.config

//配置扫描环境
interface ScanEnvironment {
    fun getBaseUrl(): String
    fun reset()
}
