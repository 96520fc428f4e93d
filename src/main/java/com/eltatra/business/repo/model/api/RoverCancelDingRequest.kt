/*
 * Request for the action rover.object.cancelDing, carrying map and user identifiers plus a mutable
 * DingContentItem list that starts empty for each new instance.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("rover.object.cancelDing")
class RoverCancelDingRequest : BaseRequest2() {

    open var mapType: Int? = null
    var mapId: String? = null
    var userId: String? = null
    var objects = ArrayList<DingContentItem>()


}
