/*
 * Request for the action home.hotpoi.list; its single field, cityCode, defaults to an empty
 * string, not null.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 首页热门poi
 */
@ActionValue("home.hotpoi.list")
class HotPoiListRequest : BaseRequest2() {

    var cityCode: String = ""
}
