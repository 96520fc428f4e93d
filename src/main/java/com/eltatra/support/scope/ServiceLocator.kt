package com.eltatra.support.scope

import java.util.concurrent.ConcurrentHashMap

/**
 * The module's registry of data services: the application delegate registers a service under a
 * name ("USERRELATION_DATESERVICE") and screens look it up by that name. Unknown names give null.
 */
object ServiceLocator {

    /**
     * The base every data service registered here implements; it names its module.
     */
    interface RecommendSpotController {
        fun getModuleName(): String
    }

    private val services = ConcurrentHashMap<String, Any>()

    /** The one locator, for callers that reach it through an instance. */
    val instance: ServiceLocator
        get() = this

    /** Registers [service] under [name], replacing any earlier one. */
    fun register(name: String, service: Any) {
        services[name] = service
    }

    fun getService(name: String): Any? = services[name]

    fun queryDataService(name: String): Any? = getService(name)
}
