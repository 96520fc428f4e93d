/*
 * Lists the business lines that consume location, each with a string value for reporting.
 */
package com.cytavel.mapbundle.ubt

enum class LocationConsumeBusLine(val value: String) {
    UNKNOWN(""),
    PH_MIDDLE("PH_MIDDLE"),
    HITCH("HITCH"),
    ECO("ECO"),
    CONTEXT_AWARE("CONTEXT_AWARE"),
    PLATFORM("PLATFORM"),
    APP_BASE("APP_BASE"),
    BIKE("BIKE")
}
