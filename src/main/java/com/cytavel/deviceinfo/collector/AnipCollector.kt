package com.cytavel.deviceinfo.collector

/**
 * Collects the installed-app list for ad targeting. Apps may not list other packages without the
 * query permission, so nothing is collected.
 */
object AnipCollector {

    @JvmStatic
    fun collect(): List<Map<String, String>>? = null
}
