/*
 * Request for a rover point by guid. questionIds and options start as fixed code lists, and
 * because both are mutable they can be replaced or edited in place.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 获取路书详情接口
 */
@ActionValue("rover.point.queryOptionByGuid")
class RoverPointDetailRequest : BaseRequest2() {
    var guid: String? = null
    var userId: String? = null
    var mapId: String? = null
    var questionIds = arrayListOf<Int>(1, 2, 3, 4, 5, 10, 12, 13)
    var options = arrayListOf<Int>(1, 2, 13, 14, 17, 18, 1001, 1004)
    /**
     * 图片链接类型，默认1
     */
    var mediaUrlType: Int = 1
}
