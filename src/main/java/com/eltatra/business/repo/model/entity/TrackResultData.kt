package com.eltatra.business.repo.model.entity

/**
 * One page of the user's tracks.
 */
class TrackResultData {
    var data: List<TrackItemData>? = null
}
