package com.cytavel.mapbundle.routesearch.entity

/**
 * Length (metres) and time (seconds) of the first route found.
 */
class SearchResult {
    private var distance: Float = 0f
    private var duration: Long = 0L

    fun setDistance(distance: Float) {
        this.distance = distance
    }

    fun getDistance(): Float = distance

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun getDuration(): Long = duration
}
