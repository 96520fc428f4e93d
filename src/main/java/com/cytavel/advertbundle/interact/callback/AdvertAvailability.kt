package com.cytavel.advertbundle.interact.callback

/**
 * Passed to AdvertCheckHandler.handle.
 */
interface AdvertAvailability {
    fun isAvailable(): Boolean
}
