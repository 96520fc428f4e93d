package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 获取足迹详情信息
 */
@ActionValue("rover.track.queryOptionByGuid")
class RoverTrackDetailRequest : BaseRequest2() {
    /**
     * 足迹的guid
     */
    var guid: String? = null

    /**
     * 查询的选项
     */
    var options: List<Int>? = null
}
