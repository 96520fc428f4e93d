/*
 * Request model for the "rover.object.ding" action, holding a map, a user and a list of content
 * items.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("rover.object.ding")
class RoverDingRequest : BaseRequest2() {
    /**
     * 地图ID:路书id
     */
    var mapId: String? = null

    /**
     * 地图类型 默认3
     */
    var mapType: Int = 3

    /**
     * 用户ID
     */
    var userId: String = ""

    /**
     * Starts as an empty list rather than null, so callers can add items directly.
     */
    var contents: ArrayList<DingContentItem> = ArrayList()
}
