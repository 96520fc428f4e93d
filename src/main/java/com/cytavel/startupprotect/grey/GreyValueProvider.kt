package com.cytavel.startupprotect.grey

/**
 * Where a degrade switch reads its remote value (config center, A/B test, ...).
 */
interface GreyValueProvider {
    fun getString(message: StartupGreyMessage, defaultValue: String): String?

    fun getBoolean(message: StartupGreyMessage, defaultValue: Boolean): Boolean?

    fun getNumber(message: StartupGreyMessage, defaultValue: Number): Number?
}
