package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 获取首页路书
 */
@ActionValue("home.nested.search")
class RoverSearchRequest : BaseRequest2() {

    /**
     * 获取路书
     */
    var masterHomeSearch: MasterHomeSearch? = null

    /**
     * 足迹
     */
    var trackHomeSearch: TrackHomeSearch? = null

    /**
     * 游记列表
     */
    var userMapPageSearch: UserMapPageSearch? = null
}
