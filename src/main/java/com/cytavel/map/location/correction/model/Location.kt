package com.cytavel.map.location.correction.model

/**
 * A fix as the correction step hands it back: position in degrees, horizontal accuracy in
 * metres, course in degrees, speed in m/s, and the fix time text.
 */
data class Location(
    val lon: Double,
    val lat: Double,
    val hAcc: Double,
    val course: Double,
    val speed: Double,
    val time: String
)
