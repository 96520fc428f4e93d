package com.cytavel.adapter.compose

/**
 * Receives a module's data, possibly null, and refresh notifications.
 */
interface ModuleDataCallback {

    fun withData(moduleData: Any?)

    fun onDataRefresh()
}
