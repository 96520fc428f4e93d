package com.cytavel.advertbundle.interact.callback

/**
 * Passed to AdvertCheckHandler.onCheck.
 */
interface AdvertAvailability {
    fun isAvailable(): Boolean
}
