package com.eltatra.business.repo.model.entity

import com.eltatra.business.map.model.PointItem

/**
 * One page of a map's content: its points.
 */
class MapContentResultData {
    var data: ArrayList<PointItem>? = null
}
