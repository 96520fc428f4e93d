/*
 * Batch query by a list of guids. Both guidList and options start null and are left for the caller
 * to set.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 根据guid列表查询目的地详情和选项
 */
@ActionValue("rover.frontCity.queryOptionByGuids")
class RoverQueryOptionByGuids : BaseRequest2() {
    var guidList: List<String>? = null
    var options: List<Int>? = null
}
