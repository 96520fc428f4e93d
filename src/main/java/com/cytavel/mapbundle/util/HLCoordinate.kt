/*
 * A mutable latitude/longitude pair, with both defaulting to 0.0.
 */
package com.cytavel.mapbundle.util

data class HLCoordinate(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
)
