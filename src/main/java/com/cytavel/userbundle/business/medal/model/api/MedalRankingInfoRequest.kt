/*
 * Request for user rank info; the city code and user id start null and nothing here fills them.
 */
package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("aquarius.user.userRankInfo")
class MedalRankingInfoRequest : BaseRequest2() {
    var cityCode: String? = null
    var userNewId: String? = null

}
