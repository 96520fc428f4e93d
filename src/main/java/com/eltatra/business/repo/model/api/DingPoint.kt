package com.eltatra.business.repo.model.api

/**
 * A located point of a pinned object.
 */
class DingPoint {
    var objectId: String? = null
    var objectType: Int? = null
    var name: String? = null
    var address: String? = null
    var lat: Double? = null
    var lon: Double? = null
}
