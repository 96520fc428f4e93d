/*
 * Request for one page of the medal ranking; all three fields are strings defaulting to empty, so
 * paging values travel as text.
 */
package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("aquarius.user.medalRankList")
class MedalRankingListRequest : BaseRequest2() {
    var cityCode: String = ""
    var pageSize: String = ""
    var fromIndex: String = ""
}
