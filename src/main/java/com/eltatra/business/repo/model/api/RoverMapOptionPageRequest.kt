/*
 * Paged query for the user's maps. The defaults ask for page 1 of 20 items, map types 1 and 2,
 * status 1, and options 1 and 19.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 获取用户的路书和piost
 */
@ActionValue("user.map.queryOptionPage")
class RoverMapOptionPageRequest : BaseRequest2() {
    var queryCityType: Int = 0
    var frontCityGuid: String? = null
    var mapTypes: ArrayList<Int> = arrayListOf(1, 2)
    var status: Int = 1
    var options: ArrayList<Int> = arrayListOf(1, 19)
    var pageNum: Int = 1
    var pageSize: Int = 20
}
