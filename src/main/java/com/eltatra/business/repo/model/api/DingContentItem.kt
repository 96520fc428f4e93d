package com.eltatra.business.repo.model.api

/**
 * One object pinned (or un-pinned) on the user's map, with its points.
 */
class DingContentItem {
    var objectId: String? = null
    var objectType: Int? = null
    var name: String? = null
    var points: ArrayList<DingPoint>? = null
}
