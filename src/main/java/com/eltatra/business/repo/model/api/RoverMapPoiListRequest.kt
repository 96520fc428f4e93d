package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * One page of the points marked on a map.
 */
@ActionValue("user.map.poi.list")
class RoverMapPoiListRequest : BaseRequest2() {
    var mapId: String? = null
    var pageNum: Int = 1
    var pageSize: Int = 20
}
