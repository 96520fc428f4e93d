/*
 * Wraps a ScanEnvironment and exposes it read-only as environment.
 */
package com.cytavel.platform.scan.kernal.config

//扫描初始通用配置
class ScanConfig(scanEnvironment: ScanEnvironment) {
    val environment: ScanEnvironment
        get() = environmentHolder

    private val environmentHolder = scanEnvironment
}
