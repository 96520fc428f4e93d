package com.cytavel.map.location.correction

import com.cytavel.map.location.correction.model.Location
import java.util.ArrayDeque

/**
 * Location correction step. It keeps the latest saved fixes (putLocation); no correction engine
 * ships in this build, so updateAndCorrectLocation hands the fix back unchanged.
 */
object HLMLCPositionUpdate {

    private const val MAX_HISTORY = 20

    private val history = ArrayDeque<Map<String, String>>()

    /**
     * Saves one fix given as text values (lon, lat, hAcc, bearing, speed, time).
     */
    @JvmStatic
    fun putLocation(location: Map<String, String>) {
        synchronized(history) {
            history.addLast(HashMap(location))
            while (history.size > MAX_HISTORY) {
                history.removeFirst()
            }
        }
    }

    fun updateAndCorrectLocation(
        lon: Double,
        lat: Double,
        hAcc: Float,
        course: Float,
        speed: Float,
        time: String
    ): Location {
        return Location(lon, lat, hAcc.toDouble(), course.toDouble(), speed.toDouble(), time)
    }
}
