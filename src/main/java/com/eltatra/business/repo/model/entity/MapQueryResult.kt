package com.eltatra.business.repo.model.entity

/**
 * One page of maps from the map option query.
 */
class MapQueryResult {
    var data: List<UserMapItemData>? = null
}
