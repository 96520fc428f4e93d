/*
 * Request for the "user.map.poi.list" action, keyed only by a nullable mapId.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 获取poi更多信息
 */
@ActionValue("user.map.poi.list")
class RoverPoiDetailRequest : BaseRequest2() {
    var mapId: String? = null
}
