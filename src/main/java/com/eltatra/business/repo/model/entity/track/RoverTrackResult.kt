package com.eltatra.business.repo.model.entity.track

/**
 * The tracks of a map.
 */
class RoverTrackResult {
    var data: List<RoverTrackItem>? = null
}
