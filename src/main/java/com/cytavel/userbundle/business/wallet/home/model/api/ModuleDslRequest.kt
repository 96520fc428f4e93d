/*
 * Request tagged "user.wallet.data" with current and origin area and city codes plus latitude and
 * longitude. All are nullable but default to empty strings.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.wallet.data")
class ModuleDslRequest(
    var cityCode: String? = "",
    var adCode: String? = "",
    var originAdCode: String? = "",
    var originCityCode: String? = "",
    var lat: String? = "",
    var lng: String? = ""
) : BaseRequest2()
